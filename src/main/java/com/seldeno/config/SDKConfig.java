/*
 * Holds a process-wide region flag st. init either sets st directly or, given -1, derives it from
 * the default locale's country, and isST then reports whether st equals 1.
 */
package com.seldeno.config;

import android.util.Log;

import com.hzy.tvmao.DeviceInfo;

import java.util.Locale;

/**
 * SDK配置文件
 */
public class SDKConfig {
    public static int st = 1;

    private static void configSt() {
        Log.d("SDKConfig", "manf is：" + DeviceInfo.manufacturer);
        // The match ignores case, so "cn" also yields 1.
        boolean isChina = Locale.getDefault().getCountry().equalsIgnoreCase("CN");
        st = isChina ? 1 : 0;
        Log.d("SDKConfig", "st=" + st);
    }


    public static boolean init(int st) {
        // 传入-1时按系统地区自动配置
        if (st == -1) {
            configSt();
        } else {
            SDKConfig.st = st;
        }
        return true;
    }

    /**
     * 是否是中国地区
     */
    public static boolean isST() {
        return st == 1;
    }
}
