/*
 * Lists a controller's keys that are not placed on its product's on-screen layout and sends the
 * matching infrared signal when one is tapped. For air-conditioner controllers the rows are built
 * from the controller's extra key functions, and each tap computes and sends a new air state.
 * Otherwise keys are grouped by name, and the first key of each group is shown unless it is
 * already in the layout. In that mode fillListView must run before onDataItemClicked, because it
 * is what fills mKeysGroup.
 */
package com.elvator.remotecontroller.listui;

import android.widget.Toast;

import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;
import com.elvator.remotecontroller.R;
import com.elvator.remotecontroller.RemoteControllerApplication;
import com.elvator.remotecontroller.dao.Controller;
import com.elvator.remotecontroller.dao.Key;
import com.elvator.remotecontroller.dao.KeyFunction;
import com.elvator.remotecontroller.dao.LayoutElement;
import com.elvator.remotecontroller.dao.Product;
import com.elvator.support.CommonList;
import com.elvator.support.CommonListActivity;
import com.elvator.support.Fusion;
import com.elvator.support.Log;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FavoriteOtherKeyListPage extends CommonList {
	private final Controller mController;
	private final List<LayoutElement> mLayouts;
	
	public FavoriteOtherKeyListPage(CommonListActivity a, Controller c) {
		super(a);
		mController = c;
		Product product = mController.getVendor().getProduct();
		// Layouts are reset before being read so the page works from a reloaded list instead of a
		// cached one.
		product.resetLayouts();
		mLayouts = product.getLayouts();
	}

	@Override
	public void fillListView(List<ListItem> list) {
		// getAir returns a Boolean, so the null check prevents an unboxing exception; null is
		// treated as not an air conditioner.
		if (mController.getAir() != null && mController.getAir()) {
			List<KeyFunction> funcs = mController.getExtraKey(mActivity);
			for (KeyFunction func : funcs) {
				Key key = new Key(0L, func.getName(), "", 0, func.value(), "", "", "", mController.getId());
				key.setNote(mController.getAirState(func));
				list.add(key);
			}
		} else {
	        mKeysGroup = mController.reloadKeysByGroup();
	        for (Map.Entry<String, List<Key>> entry: mKeysGroup.entrySet()) {
	        	List<Key> keys = entry.getValue();
	        	if (!Fusion.isEmpty(keys)) {
		        	Key key = keys.get(0);
		        	if (!LayoutElement.inLayout(mLayouts, key)) {
		        		list.add(key);
		        	}
	        	}
	        }
		}
        // When nothing qualifies, a single command row with the no-keys message is shown instead.
        if (list.isEmpty()) {
        	list.add(new CmdListItem(0, mActivity.getString(R.string.list_controller_nokeys)));
        }
	}

	@Override
	public String getPromptText() {
		return "遥控器" + mController.getName() + "其他按键列表";
	}

	private LinkedHashMap<String,List<Key>> mKeysGroup = null;
	
	@Override
    public void onDataItemClicked(ListItem item) {
		if (mController.getAir() != null && mController.getAir()) {
			Key key = (Key)item;
			String condition = mController.getAirState(key.getType().intValue());
			mController.sendAirCondition(condition, false);
			key.setNote(condition);
			refreshModel();
		} else {
			Controller controller = RemoteControllerApplication.getDaoSession().getControllerDao().load(mController.getId());
			Key key = (Key)item;
	    	// The lookup uses the key name against the groups from the last fillListView; a group
	    	// of one is sent directly from a freshly loaded controller, and a failed send shows a
	    	// toast.
	    	if (mKeysGroup.get(key.getName()).size() == 1) {
	    		if (!controller.sendKey(key, false)) {
					Toast.makeText(mActivity, "按键无效: 无数据", Toast.LENGTH_SHORT).show();
	    		}
	    	} else {
	    		// With several keys under one name, getNextKey picks which to send, given the
	    		// tapped key's type or -1 when it has none.
	    		int type = key.getType() == null ? -1 : key.getType();
	    		Key k = mController.getNextKey(key.getName(), type);
	    		if (k != null) {
	    			Log.d("发送按键 ： " + k.toString());
	    			mController.sendKey(k, false);
	    		}
	    	}
		}
    }
}
