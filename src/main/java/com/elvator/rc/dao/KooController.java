/*
 * Models one saved remote controller: its id, product category, name, vendor, favourite flag and
 * IR data blocks, serialized with fastjson and stored through LocalStorage. The non-serialized
 * displayMode decides how the controller is shown and spoken in lists. Key lookups search every IR
 * block. Sending, frequency and hasKeys read only the first block. enterLayoutUI opens a layout
 * screen when the product has a layout and a plain key list when it does not.
 */
package com.elvator.rc.dao;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.elvator.common.ListItem;
import com.elvator.rc.KooControllerLayoutActivity;
import com.elvator.rc.LocalStorage;
import com.elvator.rc.ProductEnum;
import com.elvator.rc.listui.KooOtherKeyListPage;
import com.elvator.remotecontroller.R;
import com.elvator.remotecontroller.RemoteControllerApplication;
import com.elvator.support.CommonListActivity;
import com.elvator.support.RCFusion;
import com.elvator.voice.IrRaid;
import com.seldeno.app.data.IrData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class KooController extends ListItem implements Serializable {

    private static final long serialVersionUID = 4780346740411254521L;

    /**
     * These values drive getItem and getDescription. displayMode is excluded from JSON, so a
     * deserialized controller starts at MODE_LOCAL (int default 0).
     */
    public static final int MODE_LOCAL = 0;
    public static final int MODE_REMOTE = 1;
    public static final int MODE_INDEX = 2;

    private int id;
    private ProductEnum product;
    private String name;
    private String vendorName;
    private boolean favourite;
    @JSONField(serialize = false, deserialize = false)
    private int displayMode;
    private List<IrData> irData;

    public KooController() {

    }

    public KooController(int id, String rcName, ProductEnum productEnum) {
        this.id = id;
        this.product = productEnum;
        this.name = rcName;
    }

    @Override
    protected String getItem() {
        // Requires name to be non-null. With id 42 and name "42", list mode shows "42" and index
        // mode shows "[" plus the product label plus "]42"; with name "Bedroom" it shows
        // "Bedroom(42)".
        if (getName().equals(String.valueOf(getId()))) {
            if (displayMode == MODE_INDEX) return "[" + product.getName() + "]" + getName();
            return getName();
        }
        return getName() + "(" + getId() + ")";
    }

    @Override
    protected String getDescription() {
        Context context = RemoteControllerApplication.getContext();
        StringBuilder sb = new StringBuilder();
        // MODE_INDEX leaves the description empty. Remote mode adds the downloaded label only when
        // LocalStorage already holds this id.
        if (displayMode == MODE_REMOTE) {
            if (LocalStorage.hasController(id)) {
                sb.append(context.getString(R.string.downloaded));
            }
        } else if (displayMode == MODE_LOCAL) {
            sb.append(getProduct().getName());
            sb.append(context.getString(R.string.remote_control));
        }
        return sb.toString();
    }

    @Override
    protected String getSpeakString() {
        StringBuilder builder = new StringBuilder();
        // The speech string starts with the "[n1]" marker. getDescription returns a StringBuilder
        // result and is never null, so the comma is always appended, even after an empty
        // description.
        builder.append("[n1]");
        builder.append(getItem());
        if (getDescription() != null) {
            builder.append(",");
            builder.append(getDescription());
        }
        return builder.toString();
    }

    /**
     * The JSON exclusion stops fastjson from writing this getter as an extra "airCondition"
     * property.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isAirCondition() {
        if (ProductEnum.AC.equals(getProduct())) return true;
        return false;
    }

    public void save() {
        LocalStorage.saveController(this);
    }

    public void enterLayoutUI(CommonListActivity listActivity) {
        // Falls back to the key list page when the product's layout is empty or failed to load.
        if (RCFusion.isEmpty(getLayouts(listActivity))) {
            listActivity.enter(new KooOtherKeyListPage(listActivity, this));
            return;
        }
        Intent intent = new Intent(listActivity, KooControllerLayoutActivity.class);
        // Only the id travels in the intent under "cid", so the target activity has to reload the
        // controller by id.
        intent.putExtra("cid", getId());
        listActivity.startActivity(intent);
    }

    /**
     * The longPress flag is not used. The carrier frequency comes from the first IR block, so
     * irData must hold at least one entry. The method returns true once the pulse has been handed
     * to IrRaid.
     */
    public boolean sendKey(IrData.IrKey key, boolean longPress) {
        if (key == null) return false;
        if (RCFusion.isEmpty(key.pulse)) return false;
        IrRaid ir = IrRaid.getInstance();
        ir.sendCIRWaveDirect(getIrData().get(0).fre, key.pulse);
        return true;
    }

    /**
     * Walks all IR blocks in order, skipping null blocks and null key lists, and returns the first
     * key whose fid matches or null if none does. irData itself must be non-null.
     */
    public IrData.IrKey getKeyById(int id) {
        for (IrData data : irData) {
            if (data == null || data.keys == null) continue;
            for (IrData.IrKey key : data.keys)
                if (key.fid == id)
                    return key;
        }
        return null;
    }

    @JSONField(serialize = false, deserialize = false)
    public List<IrData.IrKey> getAllKeys() {
        List<IrData.IrKey> allKeys = new ArrayList<>();
        for (IrData data : irData) {
            if (data == null || data.keys == null) continue;
            allKeys.addAll(data.keys);
        }
        return allKeys;
    }

    /**
     * Layouts come from the product category, so every controller of the same product shares one
     * layout.
     */
    public List<KooLayoutElement> getLayouts(Context context) {
        return product.getLayouts();
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean hasKeys() {
        // Air conditioners count as having keys when the first block has exts, and other products
        // when the first block has keys; keys held in later blocks are not considered.
        if (product.equals(ProductEnum.AC)) {
            if (RCFusion.isEmpty(irData)
                    || RCFusion.isEmpty(irData.get(0).exts))
                return false;
        } else {
            if (RCFusion.isEmpty(irData)
                    || RCFusion.isEmpty(irData.get(0).keys))
                return false;
        }
        return true;
    }

    /**
     * The true flag makes fastjson write indented JSON.
     */
    public String toJSONString() {
        return JSON.toJSONString(this, true);
    }

    @Override
    public String toString() {
        return "KooController{id=" + id + ", product=" + product + ", name='" + name + "', favourite=" + favourite
                + ", irData=" + irData + "}";
    }
}
