/*
 * Defines the appliance categories a controller can belong to. Each category has a numeric id and
 * a display name, which is either a fixed literal or a string resource looked up through the
 * application context when asked for. getById turns a stored id back into a category and falls
 * back to AC. getLayouts picks an asset folder by the device language and parses that category's
 * JSON layout file into KooLayoutElement objects, returning null when anything fails.
 */
package com.elvator.rc;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.elvator.rc.dao.KooLayoutElement;
import com.elvator.remotecontroller.R;
import com.elvator.remotecontroller.RemoteControllerApplication;
import com.elvator.support.Log;
import com.elvator.support.RCFusion;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;

public enum ProductEnum {

    /**
     * Ids do not follow declaration order (AC is ordinal 0 but id 5, STB is ordinal 1 and id 1),
     * so persisted values must use getId(), not ordinal().
     */
    AC(5, R.string.air_conditioning), STB(1, R.string.set_top_box), TV(2, R.string.tv),
    /**
     * DVD uses the literal-name constructor, so its label stays "DVD" whatever the app language.
     */
    BOX(3, R.string.network_box), DVD(4, "DVD"),
    PRO(6, R.string.projectors), PA(7, R.string.amplifier),
    FAN(8, R.string.fan), SLR(9, R.string.slr_camera),
    LIGHT(10, R.string.on_off_bulb), AIR(11, R.string.air_purifier), WATER(12, R.string.water_heater);

    private final int id;
    private final String name;
    private final int nameResID;

    /**
     * Each constructor sets exactly one of name and nameResID and leaves the other at null or -1;
     * getName tells them apart by checking name for null.
     */
    private ProductEnum(int id, String name) {
        this.id = id;
        this.name = name;
        nameResID = -1;
    }

    private ProductEnum(int id, int nameResID) {
        this.id = id;
        this.nameResID = nameResID;
        name = null;
    }

    /**
     * Linear scan over all constants. An unknown id such as 0 or 13 returns AC rather than null,
     * so callers cannot tell a bad id from a real air conditioner.
     */
    public static ProductEnum getById(int id) {
        for (ProductEnum pe : values()) {
            if (pe.getId() == id) return pe;
        }
        return AC;
    }

    public int getId() {
        return id;
    }

    public List<KooLayoutElement> getLayouts() {
        try {
            Context context = RemoteControllerApplication.getContext();
            // Only the language code is compared, so any Korean locale picks koo_ko, any English
            // locale picks koo_en, and every other language uses koo.
            String lang = context.getResources().getConfiguration().locale.getLanguage();
            InputStream is;
            // The file name is the constant name lowercased with Locale.ROOT, for example WATER
            // becomes water.layout; a locale-sensitive lowercase could turn LIGHT into a different
            // spelling under Turkish rules and miss the asset.
            if (TextUtils.equals(lang, "ko"))
                is = context.getAssets().open("koo_ko/" + name().toLowerCase(Locale.ROOT) + ".layout");
            else if (TextUtils.equals(lang, "en"))
                is = context.getAssets().open("koo_en/" + name().toLowerCase(Locale.ROOT) + ".layout");
            else
                is = context.getAssets().open("koo/" + name().toLowerCase(Locale.ROOT) + ".layout");
            return JSON.parseArray(RCFusion.getContent(is), KooLayoutElement.class);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("使用通用的layout");
        }
        return null;
    }

    public String getName() {
        // The resource is resolved on every call, so the label follows the current app language.
        if (name != null) return name;
        return RemoteControllerApplication.getContext().getString(nameResID);
    }
}
