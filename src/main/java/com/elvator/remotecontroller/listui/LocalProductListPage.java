/*
 * Lists every locally stored product followed by an add-product command. Tapping a product opens
 * LocalVendorListPage for it. The add command creates a product from a typed name unless
 * Fusion.mode is positive, in which case it only shows a toast.
 */
package com.elvator.remotecontroller.listui;

import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;
import com.elvator.remotecontroller.R;
import com.elvator.remotecontroller.RemoteControllerApplication;
import com.elvator.remotecontroller.dao.DaoHelper;
import com.elvator.remotecontroller.dao.Product;
import com.elvator.support.CommandListItem;
import com.elvator.support.CommonList;
import com.elvator.support.CommonListActivity;
import com.elvator.support.FullScreenDialog;
import com.elvator.support.Fusion;
import com.elvator.support.InputDialog;

import java.util.List;

public class LocalProductListPage extends CommonList {

	public LocalProductListPage(CommonListActivity context) {
		super(context);
	}

	@Override
	public void fillListView(List<ListItem> itemList) {
		itemList.addAll(RemoteControllerApplication.getDaoSession().getProductDao().loadAll());
		itemList.add(new CommandListItem(-1, mActivity.getString(R.string.list_product_add), "", "如果在我们列出的产品中,没有合适的用来描述您的家电产品时,您可以自己创建一个"));
	}

	@Override
	public void onCmdItemClicked(CmdListItem item) {
		switch (item.cmdStrId) {
		case -1:
			if (Fusion.mode > 0) {
				Fusion.toast(mActivity, "该红外设备不支持本地学习功能,无法创建自定义的遥控器或者厂商");
				return;
			}
			final InputDialog dialog = new InputDialog(mActivity, "输入产品名称");
			dialog.setValidator(InputDialog.DefaultValidator);
			dialog.setCancelText(getPromptText());
			dialog.setOnResultListener(new FullScreenDialog.onResultListener() {
				@Override
				public void onResult(boolean success) {
					if (success) {
						// A negative result from insertAfter reports failure; the list is
						// refreshed in both cases, so a successful insert shows at once.
						if (DaoHelper.insertAfter(new Product(null, 0L, dialog.getInput(), "电源:关,开;"), 10000L) < 0) {
							Fusion.toast(mActivity, "添加失败");
						}
						refreshListView();
					}
				}
			});

			dialog.show();
			break;
		}
	}

	@Override
	public void onDataItemClicked(ListItem listItem) {
		// Only products are added as data rows in fillListView, so the cast holds.
		Product product = (Product) listItem;
		mActivity.enter(new LocalVendorListPage(mActivity, product));
	}

	@Override
	public String getPromptText() {
		return "请选择一个产品";
	}
}
