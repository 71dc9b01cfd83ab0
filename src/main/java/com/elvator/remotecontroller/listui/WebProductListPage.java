/*
 * Fetches the appliance product list from the server, stores it locally with its key definitions
 * and screen layouts, and lists the products. Picking one opens WebVendorListPage. The request
 * sends device identity headers. Its response supplies the token that the other pages send as
 * their TOKEN header. Products with a count above zero are kept. For each, a layout is read from a
 * bundled asset chosen by keywords in its name, and its key definitions are collected.
 * insertProducts then writes everything in one pass. mRemoteItems is static, so a filled list is
 * reused by later page instances without another request.
 */
package com.elvator.remotecontroller.listui;

import android.os.Build;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;
import com.elvator.common.Util;
import com.elvator.remotecontroller.R;
import com.elvator.remotecontroller.RemoteControllerApplication;
import com.elvator.remotecontroller.dao.DaoSession;
import com.elvator.remotecontroller.dao.KeyDefine;
import com.elvator.remotecontroller.dao.KeyDefineDao;
import com.elvator.remotecontroller.dao.LayoutElement;
import com.elvator.remotecontroller.dao.LayoutElementDao;
import com.elvator.remotecontroller.dao.Product;
import com.elvator.remotecontroller.dao.ProductDao;
import com.elvator.remotecontroller.view.NetworkRequestDefaultCallback;
import com.elvator.remotecontroller.view.NetworkRequestDialog;
import com.elvator.support.CommonList;
import com.elvator.support.CommonListActivity;
import com.elvator.support.Fusion;
import com.elvator.support.Log;

import java.util.ArrayList;
import java.util.List;

public class WebProductListPage extends CommonList {

	private static final String RequestWebUrl = "dmrc/getProductList.do";

	/**
	 * Static, so every instance shares it; once filled, a new page lists it straight away.
	 */
	private static List<Product> mRemoteItems = new ArrayList<Product>();
	/**
	 * Key definitions and layouts gathered across all kept products, written out by
	 * insertProducts.
	 */
	private List<KeyDefine> mProductKeyDefine = new ArrayList<KeyDefine>();
	private List<LayoutElement> mLayouts = new ArrayList<LayoutElement>();

	private boolean mIsRequested = false;

	public WebProductListPage(CommonListActivity activity) {
		super(activity);
	}

	/**
	 * Products are inserted or replaced in a transaction. The key definition and layout tables are
	 * emptied first, so afterwards they hold the gathered lists and nothing older.
	 */
	private void insertProducts() {
		DaoSession daoSession = RemoteControllerApplication.getDaoSession();

		ProductDao productDao = daoSession.getProductDao();
		KeyDefineDao keyDefineDao = daoSession.getKeyDefineDao();
		LayoutElementDao layoutDao = daoSession.getLayoutElementDao();

		productDao.insertOrReplaceInTx(mRemoteItems);
		Log.d("插入预定义的按键信息 " + mProductKeyDefine.size());

		keyDefineDao.deleteAll();
		keyDefineDao.insertOrReplaceInTx(mProductKeyDefine);

		layoutDao.deleteAll();
		layoutDao.insertOrReplaceInTx(mLayouts);
	}

	/**
	 * Reads a JSON array of layout elements from an asset and tags each with the product id.
	 * Returns false on any exception, such as a missing asset or bad JSON, and then adds nothing
	 * to mLayouts.
	 */
	private boolean parseLayout(long productid, String file) {
		DaoSession daoSession = RemoteControllerApplication.getDaoSession();
		LayoutElementDao dao = daoSession.getLayoutElementDao();

		// Empties the stored layout table on every call; insertProducts later fills it from
		// mLayouts.
		dao.deleteAll();

		try {
			List<LayoutElement> elements = JSONArray.parseArray(Fusion.getContent(mActivity
					.getAssets().open(file)), LayoutElement.class);
			for (LayoutElement element : elements) {
				element.setProductId(productid);
			}
			mLayouts.addAll(elements);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;

	}

	private boolean parseProductLayout(Product product) {
		final String name = product.getName();
		int productid = (int) product.getId().intValue();

		// Keywords are tested in this order and the first match wins: a name containing both the
		// TV and set-top-box keywords gets tv.layout. A name with none of them gets no layout and
		// returns false.
		if (name.contains("电视")) {
			return parseLayout(productid, "tv.layout");
		} else if (name.contains("风扇")) {
			return parseLayout(productid, "fan.layout");
		} else if (name.contains("IPTV")) {
			return parseLayout(productid, "iptv.layout");
		} else if (name.contains("投影")) {
			return parseLayout(productid, "projector.layout");
		} else if (name.contains("机顶盒")) {
			return parseLayout(productid, "stb.layout");
		} else if (name.contains("DVD")) {
			return parseLayout(productid, "dvd.layout");
		} else if (name.contains("音箱")) {
			return parseLayout(productid, "speaker.layout");
		} else if (name.contains("玩具")) {
			return parseLayout(productid, "toy.layout");
		} else if(name.contains("空调")){
			return parseLayout(productid, "air.layout");
		}

		return false;
	}

	private void requestProductList() {
		mIsRequested = true;
		NetworkRequestDialog dialog = new NetworkRequestDialog(mActivity, R.string.request_product_list);

		// No token is sent here, because this response is what supplies it.
		dialog.setHeader("MAC", Fusion.acquireMAC(mActivity));
		dialog.setHeader("IMEI", Fusion.acquireIMEI(mActivity));
		dialog.setHeader("MODEL", Util.getBuildKey());
		dialog.setHeader("OSVERSION", String.valueOf(Build.VERSION.SDK_INT));
		dialog.setHeader("SWVERSION", Fusion.getVersionName(mActivity));

		dialog.request(Fusion.getServerURL(RequestWebUrl), new NetworkRequestDefaultCallback() {
			public boolean handleResponse(JSONObject response) {
				try {
					// Stored in Fusion.TOKEN, which the vendor and controller list requests send
					// as their TOKEN header.
					Fusion.TOKEN = response.getString("token");
					JSONArray responseArray = response.getJSONArray("response");
					if (responseArray != null) {

						List<Product> tmpProducts = JSONArray.parseArray(
								responseArray.toString(), Product.class);

						// A null or empty parsed list returns false and leaves the previous
						// products in place.
						if (!Fusion.isEmpty(tmpProducts)) {
							mRemoteItems.clear();

							for (Product product : tmpProducts) {
								// Products with a count of zero or less are neither listed nor
								// stored, and get no layout or key definitions.
								if (product.getCount() > 0) {
									mRemoteItems.add(product);
									product.setServerId(product.getId());

									parseProductLayout(product);
									mProductKeyDefine.addAll(product.parseRemoteKeyDefines());
								}
							}

							// The database is written only after every kept product has been
							// parsed.
							insertProducts();

							return true;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return false;
			}

			public void handleResult(boolean success) {
				WebProductListPage.this.refreshListView();
			}
		});
	}

	public void fillListView(List<ListItem> list) {

		Log.d("number of ListItem " + mRemoteItems.size());

		if (mRemoteItems.size() > 0) {
			for (final Product item : mRemoteItems) {
				list.add(item);
			}
		} else {
			if (!mIsRequested) {
				requestProductList();
			} else {
				Fusion.toast(mActivity, "获取产品列表失败,您可以稍后再试,或者刷新列表");
				list.add(new CmdListItem(-2, "刷新列表"));
			}
		}
	}

	@Override
	public void onCmdItemClicked(final CmdListItem item) {
		// The only command row this page adds is the refresh row (-2), so any command click
		// requests the list again.
		requestProductList();
	}

	public void onDataItemClicked(ListItem item) {
		Product product = (Product) item;

		// Moves on to the vendors of the chosen product.
		mActivity.enter(new WebVendorListPage(mActivity, product));
	}

	@Override
	public String getPromptText() {
		return "请选择家电类型";
	}
}
