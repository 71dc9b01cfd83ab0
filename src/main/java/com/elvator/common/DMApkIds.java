/*
 * Static lookup from package names to fixed numeric ids, plus a shared prefix string that callers
 * read through a null-safe getter.
 */
package com.elvator.common;

import java.util.HashMap;
import java.util.Map;

public class DMApkIds {

    public static int apkId;
    /**
     * Filled once by an instance initializer; the ids are not contiguous.
     */
    public final static  Map<String, Integer> apkIds = new HashMap<String, Integer>() {
        private static final long serialVersionUID = 1L;

        {
            put("com.elvator.acupointreference", 2);
            put("com.elvator.calendar.kc", 3);
            put("com.elvator.rmbread.kc", 5);
            put("com.elvator.phonepackage.kc", 7);
            put("com.elvator.book.kc", 8);
            put("com.elvator.music.kc", 12);
            put("com.elvator.news.kc", 13);
            put("com.elvator.browser.kc", 16);
            put("com.elvator.stock.kc", 21);
            put("com.elvator.desktop.kc", 22);
            put("com.elvator.lockscreen.kc", 23);
            put("com.elvator.inputmethod.kc", 25);
            put("com.elvator.accounting.kc", 27);
            put("com.elvator.remotecontroller", 28);
        }
    };

    public static String apkPrefix = null;

    /**
     * Returns -1 for any name missing from apkIds, including null, since HashMap accepts a null
     * lookup.
     */
    public static int getApkId(String apkName){
        Integer id = apkIds.get(apkName);
        return id != null ? id : -1;
    }

    /**
     * Returns an empty string while apkPrefix is null, so callers can concatenate without a null
     * check.
     */
    public static String getApkPrefix(){
        String prefix = apkPrefix;
        if(prefix == null){
            prefix = "";
        }
        return prefix;
    }

}
