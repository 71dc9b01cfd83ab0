package com.elvator.remotecontroller;

import static org.junit.Assert.assertEquals;

import com.elvator.common.ListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class HomeTest {
	@Test
	public void homeListShowsCommandRows() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (ListItem i : a.getListItems()) System.out.println(i.getCommonTitle(a));
		assertEquals(4, a.getListItems().size());
	}
}
