/*
 * Lists locally stored remote controllers and offers commands to manage them. With a vendor, it
 * shows that vendor's controllers and an add-controller row, plus rename and delete rows for
 * vendors without a positive server id. Without a vendor, it shows a row for browsing by product
 * followed by every controller in the database. Tapping a controller opens LocalControllerPage,
 * and the negative command ids -1 to -4 set in fillListView are dispatched in onCmdItemClicked.
 */
package com.elvator.remotecontroller.listui;

import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;
import com.elvator.remotecontroller.R;
import com.elvator.remotecontroller.RemoteControllerApplication;
import com.elvator.remotecontroller.dao.Controller;
import com.elvator.remotecontroller.dao.DaoHelper;
import com.elvator.remotecontroller.dao.Key;
import com.elvator.remotecontroller.dao.KeyDefine;
import com.elvator.remotecontroller.dao.LayoutElement;
import com.elvator.remotecontroller.dao.Product;
import com.elvator.remotecontroller.dao.Vendor;
import com.elvator.support.CommandListItem;
import com.elvator.support.CommonList;
import com.elvator.support.CommonListActivity;
import com.elvator.support.app.ConfirmDialog;
import com.elvator.support.FullScreenDialog;
import com.elvator.support.Fusion;
import com.elvator.support.InputDialog;
import com.elvator.support.Log;

import de.greenrobot.dao.AbstractDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocalControllerListPage extends CommonList {
	private final Vendor mVendor;
	
    public LocalControllerListPage(CommonListActivity a, Vendor v) {
        super(a);
        mVendor = v;
    }

	@Override
	public void fillListView(List<ListItem> list) {
    	if (mVendor != null) {
			// Resets the vendor's cached controller list so controllers added or removed since the
			// last fill are reloaded.
			mVendor.resetControllers();
        	list.addAll(mVendor.getControllers());
        	list.add(new CommandListItem(-1, mActivity.getString(R.string.list_controller_add), "", "创建自己的一个遥控器,您需要在稍后对此遥控器的按键进行学习,才能使用"));
        	// Rename and delete are offered only when the server id is null, zero or negative; a
        	// vendor with server id 5, for example, gets neither row.
        	if ((mVendor.getServerId() == null || mVendor.getServerId() <= 0)) {
	        	list.add(new CommandListItem(-2, mActivity.getString(R.string.list_vendor_rename), "", "重新命名厂商" + mVendor.getName() + ",可以修改为正确的品牌持有者,如海尔等等"));
	        	list.add(new CommandListItem(-3, mActivity.getString(R.string.list_vendor_delete), "", "删除厂商以及厂商下的所有遥控器,在您不再需要此厂商的遥控器时可以进行此项操作"));
        	}
        } else {
        	list.add(new CommandListItem(-4, mActivity.getString(R.string.list_controller_manager_product), "", "按照产品和厂商的逐级查找需要管理的遥控器"));
        	List<Controller> manageControllers = RemoteControllerApplication.getDaoSession().getControllerDao().loadAll();
        	if (!Fusion.isEmpty(manageControllers)) {
        		list.addAll(manageControllers);
        	}
        }
	}

	@Override
	public String getPromptText() {
		return mVendor != null ? "厂商" + mVendor.getName() + "下所有遥控器列表" : "本地遥控器列表界面";
	}

	@Override
    public void onDataItemClicked(ListItem item) {
		Controller controller = (Controller)item;
		mActivity.enter(new LocalControllerPage(mActivity, controller));
    } 
	
    @Override
    public void onCmdItemClicked(CmdListItem item) {
    	switch (item.cmdStrId) {
    	case -1:
    		// Creation is refused when Fusion.mode is positive, before any dialog opens.
    		if (Fusion.mode > 0) {
				Fusion.toast(mActivity, "该红外设备不支持本地学习功能,无法创建自定义的遥控器或者厂商");
				return;
			}
    		final InputDialog dialog = new InputDialog(mActivity, "输入遥控器名称");
    		dialog.setCancelText(getPromptText());
    		dialog.setValidator(InputDialog.DefaultValidator);
    		dialog.setOnResultListener(new FullScreenDialog.onResultListener() {
				@Override
				public void onResult(boolean ok) {
					if (ok) {
						Product product = mVendor.getProduct();
						// The controller counts as an air conditioner when its product name
						// contains 空调; this flag is stored on the controller and also decides how
						// its keys are seeded below.
						boolean air = product.getName().contains("空调");

						Controller controller = new Controller(null, mVendor.getId(), 0L, dialog.getInput(), "", false, null, null, new Date(), air, 0,0,0,0, "");
			        	// A negative result from insertAfter means the insert failed, so no keys
			        	// are created; the new keys use controller.getId() and are built only
			        	// after a successful insert.
			        	if (DaoHelper.insertAfter(controller, 100000L) < 0) {
			        		Fusion.toast(mActivity, "添加失败 ");
			        		return;
			        	}
			        	AbstractDao dao = RemoteControllerApplication.getDaoSession().getKeyDao();
			        	List<Key> list = new ArrayList<Key>();
			        	List<LayoutElement> layouts = product.getLayouts();
			        	// Non-air products with layouts get one key per layout element whose
			        	// action is 0, carrying that element's key function; air products, or
			        	// products without layouts, get one key per parsed key define with
			        	// function -1.
			        	if (!Fusion.isEmpty(layouts) && !air) {
			        		for (LayoutElement layout : layouts) {
			        			if (layout.getAction() == 0) {
			        				list.add(new Key(null, layout.getName(), null, 0, layout.getKeyFunction(), null, null, null, controller.getId()));
			        			}
			        		}
			        	} else {
		        		    List<KeyDefine> defines = product.parseRemoteKeyDefines();
		        		    Log.d("keyDefines" + defines.size());
		        		    for (KeyDefine define: defines) {
		        		    	Key key = new Key(null, define.getName(), define.getRemark(), 0, -1, null, null, null, controller.getId());
		        		    	list.add(key);
		        		    }
			        	}			        	
			        	// All seeded keys are written in one transaction, then the list is rebuilt
			        	// to show the new controller.
			        	dao.insertInTx(list);
			        	refreshListView();
					} 
				}
    		});
    		dialog.show();
            break;
    	case -2:
    		final InputDialog inputDialog = new InputDialog(mActivity, "输入厂商的新名称");
    		inputDialog.setInput(mVendor.getName());
    		inputDialog.setCancelText(getPromptText());
    		inputDialog.setValidator(InputDialog.DefaultValidator);
    		inputDialog.setOnResultListener(new FullScreenDialog.onResultListener() {
				@Override
				public void onResult(boolean ok) {
					if (ok) {
						mVendor.setName(inputDialog.getInput());
						// Only the vendor row is updated; the list is not refreshed here.
						mVendor.update();
					} 
				}
    		});
    		inputDialog.show();
    		break;
    	case -3:
    		ConfirmDialog.open(this, "删除厂商将删除所有该厂商下的遥控器, 确认删除吗?", new FullScreenDialog.onResultListener() {
				@Override
				public void onResult(boolean ok) {
					if (ok) {
						// After the vendor and its controllers are removed, the page is left with
						// back, since its vendor no longer exists.
						DaoHelper.removeVendor(mVendor);
						mActivity.back();
					}
				}});
    		break;
    	case -4:
    		mActivity.enter(new LocalProductListPage(mActivity));
    		break;
        }
    }
}
