package com.elvator.remotecontroller;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class HomeTest extends AppTest {
	@Test
	public void homeListShowsCommandRows() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(Arrays.asList("添加遥控器", "遥控器管理", "云同步", "关于"), titles(a));
	}

	@Test
	public void addRemoteDownloadsItToTheHomePage() {
		IrDb.tv(org.robolectric.RuntimeEnvironment.getApplication());
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(a, "添加遥控器");
		System.out.println(titles(a));
		click(a, "电视");
		System.out.println(titles(a));
		click(a, IrDb.TV_BRAND);
		System.out.println(titles(a));
		click(a, "2001");
		System.out.println(titles(a));
		click(a, "直接下载");
		System.out.println(titles(a));
		System.out.println(spoken());
	}
}
