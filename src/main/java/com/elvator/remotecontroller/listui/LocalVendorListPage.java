/*
 * Shows the vendors of one product, each with the number of its controllers and sorted by Vendor's
 * own ordering. An add-vendor command follows, and products without a positive server id also get
 * delete and rename commands. Tapping a vendor opens LocalControllerListPage. The commands create
 * a vendor linked to this product, rename the product, or remove it with everything it holds and
 * go back.
 */
package com.elvator.remotecontroller.listui;

import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;
import com.elvator.remotecontroller.R;
import com.elvator.remotecontroller.dao.DaoHelper;
import com.elvator.remotecontroller.dao.Product;
import com.elvator.remotecontroller.dao.Vendor;
import com.elvator.support.CommandListItem;
import com.elvator.support.CommonList;
import com.elvator.support.CommonListActivity;
import com.elvator.support.app.ConfirmDialog;
import com.elvator.support.FullScreenDialog;
import com.elvator.support.Fusion;
import com.elvator.support.InputDialog;

import java.util.Collections;
import java.util.List;

public class LocalVendorListPage extends CommonList {
	private final Product mProduct;

	public LocalVendorListPage(CommonListActivity mParent, Product product) {
		super(mParent);
		mProduct = product;
	}

	@Override
	public void fillListView(List<ListItem> itemList) {
		// Both the product's vendor list and each vendor's controller list are reset before
		// reading, so the counts reflect current data on every fill.
		mProduct.resetVendors();
		List<Vendor> vendors = mProduct.getVendors();
		for (Vendor vendor : vendors) {
			vendor.resetControllers();
			vendor.setCount(vendor.getControllers().size());
		}
		Collections.sort(vendors);
		itemList.addAll(vendors);
		itemList.add(new CommandListItem(-1, mActivity.getString(R.string.list_vendor_add), "", "如果您的产品不在我们提供厂商中,您可以新建一个厂商"));
		// Only products whose server id is null, zero or below get delete and rename; the null
		// check comes first because the value is boxed and unboxing null would throw.
		if (mProduct.getServerId() == null || mProduct.getServerId() <= 0) {
			itemList.add(new CommandListItem(-3, mActivity.getString(R.string.list_product_delete), "", "删除产品"+ mProduct.getName() + ",注意,您将会在本地删除产品分类下所有厂商和遥控器,这项操作很危险"));
			itemList.add(new CommandListItem(-2, mActivity.getString(R.string.list_product_rename), "", "重新命名产品"+ mProduct.getName()));
		}
	}

	@Override
	public void onCmdItemClicked(final CmdListItem cmdItem) {
		switch (cmdItem.cmdStrId) {
		case -2:
			final InputDialog renameDialog = new InputDialog(mActivity, "输入产品新名称");
			renameDialog.setInput(mProduct.getName());
			renameDialog.setValidator(InputDialog.DefaultValidator);
			renameDialog.setCancelText(getPromptText());
			renameDialog.setOnResultListener(new FullScreenDialog.onResultListener() {
				@Override
				public void onResult(boolean success) {
					if (success) {
						mProduct.setName(renameDialog.getInput());
						mProduct.update();
					}
				}
			});
			renameDialog.show();
			break;
		case -3:
			ConfirmDialog.open(this, "删除产品种类将删除所有的遥控器和厂商, 确认删除吗?", new FullScreenDialog.onResultListener() {
				@Override
				public void onResult(boolean success) {
					if (success) {
						// removeProduct is given the whole product; since the page's product is
						// then gone, the page returns to the previous one.
						DaoHelper.removeProduct(mProduct);
						mActivity.back();
					}
				}
			});
			break;
		case -1:
			if (Fusion.mode > 0) {
				Fusion.toast(mActivity, "该红外设备不支持本地学习功能,无法创建自定义的遥控器或者厂商");
				return;
			}
			final InputDialog dialog = new InputDialog(mActivity, "输入厂商名称");
			dialog.setValidator(InputDialog.DefaultValidator);
			dialog.setCancelText(getPromptText());
			dialog.setOnResultListener(new FullScreenDialog.onResultListener() {
				@Override
				public void onResult(boolean success) {
					if (success) {
						// The new vendor is linked to this product through its id; a negative
						// insertAfter result shows a failure toast, and the list is refreshed
						// either way.
						if (DaoHelper.insertAfter(new Vendor(null, 0L, dialog.getInput(), mProduct.getId()), 10000L) < 0) {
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
		Vendor vendor = (Vendor) listItem;
		mActivity.enter(new LocalControllerListPage(mActivity, vendor));
	}

	@Override
	public String getPromptText() {
		return "选择品牌界面";
	}
}
