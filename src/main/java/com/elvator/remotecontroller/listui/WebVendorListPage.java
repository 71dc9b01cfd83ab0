/*
 * Builds a vendor list page for one product. It offers an auto-match command that fetches every
 * controller for the product and lets the user pick one to download, and a learn-match command
 * that records an infrared signal from the plugged device and keeps only controllers whose stored
 * waveform resembles it. fillListView starts the vendor request once, guarded by mIsRequested.
 * Each request callback fills mRemoteItems or mControllers and then calls refreshListView, except
 * the learned path, which opens a new page instead.
 */
package com.elvator.remotecontroller.listui;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;
import com.elvator.common.SessionManager;
import com.elvator.remotecontroller.R;
import com.elvator.remotecontroller.RemoteControllerApplication;
import com.elvator.remotecontroller.air.AirCondition;
import com.elvator.remotecontroller.dao.Controller;
import com.elvator.remotecontroller.dao.Key;
import com.elvator.remotecontroller.dao.Product;
import com.elvator.remotecontroller.dao.Vendor;
import com.elvator.remotecontroller.view.AutoMatchDialog;
import com.elvator.remotecontroller.view.NetworkRequestDefaultCallback;
import com.elvator.remotecontroller.view.NetworkRequestDialog;
import com.elvator.support.CommandListItem;
import com.elvator.support.CommonList;
import com.elvator.support.CommonListActivity;
import com.elvator.support.app.ConfirmDialog;
import com.elvator.support.FullScreenDialog;
import com.elvator.support.Fusion;
import com.elvator.support.Log;
import com.elvator.voice.VoiceProtocol;
import com.elvator.voice.VoiceRaid;
import com.elvator.voice.VoiceRaidCommand;
import com.elvator.voice.VoiceRaidLearnCommand;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WebVendorListPage extends CommonList implements VoiceRaidCommand.OnExecuteListener {
	
	/**
	 * Relative endpoint paths, turned into full URLs by Fusion.getServerURL at request time.
	 */
	private static final String RequestWebUrl											= "dmrc/getVendorList.do";
	private static final String RequestControllerListWebUrl								= "dmrc/getControllerListByProductId.do";
	private static final String RequestControllerWebUrl									= "dmrc/getController.do";
	
	private final Product mProduct;
	
	private List<Vendor> mRemoteItems													= new ArrayList<Vendor>();
	private List<Controller> mControllers												= new ArrayList<Controller>();
	
	/**
	 * Set when the vendor request starts, so fillListView fetches automatically only once and
	 * afterwards offers the refresh command instead.
	 */
	private boolean mIsRequested														= false;
	
	public WebVendorListPage(CommonListActivity activity, Product product) {
		super(activity);
		
		this.mProduct = product;
	}
	
	private void downloadController(final Controller controller) {
		
		// The controller id and token go as headers; handleDownload returns whatever
		// importToDatabase returns for the received file, and handleResult ignores the outcome.
		NetworkRequestDialog requestDialog = new NetworkRequestDialog(mActivity, R.string.request_controller);
		
		requestDialog.setHeader("CONTROLLERID", controller.getId() + "");
		requestDialog.setHeader("TOKEN", Fusion.TOKEN);
		requestDialog.request(Fusion.getServerURL(WebVendorListPage.RequestControllerWebUrl),
				new NetworkRequestDefaultCallback() {

					@Override
					public boolean handleDownload(File downloadFile) {
						return controller.importToDatabase(downloadFile);
					}

					@Override
					public void handleResult(boolean success) {
					}
				});
	}
	
	
	/**
	 * 判断匹配度 ,现在的模式是小范围浮动,可根据不同情况进行是否微调
	 * 误差范围在20%以内
	 */
	private boolean isMatch( List<Integer> matcherData ,List<Integer> data) {
		// The method recurses with the arguments swapped so that matcherData is never the longer
		// list; equal sizes go straight on.
		Log.d( "远程的数据  ="+ JSON.toJSONString(data) );
		//确定哪个是短的 哪个是长的
		int startData = 0 ;
		if( matcherData.size()>data.size() ) {
			return isMatch(data, matcherData);
		}else {
			startData = matcherData.size();
		}
		
		int lastDataLen = -1 ;
		
		String startString = Fusion.getWaveFeature(matcherData);
		String dataString =  Fusion.getWaveFeature(data);
		Log.d("--------------------------------------------------");
		Log.d( startString );
		Log.d( dataString );
		
		// Both lists must first agree in shape: the shorter list's feature string has to occur
		// inside the longer one's.
		if (!dataString.contains(startString)) {
			return false;
		}
		
		// The character position where the feature string occurs is then used as the offset into
		// data when comparing values.
		lastDataLen=dataString.indexOf(startString);
		//计算误差
		for (int i = 0; i < startData; i++) {
			
			int l1 = matcherData.get(i);
			//取的是相同位置的数据进行比较,可以考虑以后向左或向右进行微调
			int l2 = data.get(i+lastDataLen);
			int a = Math.abs(l1-l2); 
			//误差允许20%
			int limit = l1/5;
			// Each value may differ by up to a fifth of matcherData's value, using integer
			// division: l1=100 gives limit 20, so l2=115 passes and l2=125 fails; l1=4 gives limit
			// 0, which needs an exact match.
			if(a>limit) {
				return false;
			}
		}

		return true;
	}
	
	private void requestControllerList(final List<Integer> wav) {
		
		// A null wav means auto-match, so every controller is kept; a non-null wav means learned
		// data, so controllers are filtered by waveform.
		int titleId = wav != null ? R.string.request_controller_learn_list : R.string.request_controller_list;
		
		NetworkRequestDialog requestDialog = new NetworkRequestDialog(mActivity, titleId);
		
		requestDialog.setHeader("PRODUCTID", String.valueOf(mProduct.getServerId()));
		requestDialog.setHeader("TOKEN", Fusion.TOKEN);
		NetworkRequestDefaultCallback callback=new NetworkRequestDefaultCallback() {
			@Override
			public boolean handleResponse(JSONObject response) {
				try {
					JSON responseArray = response.getJSONArray("response");
					if (responseArray != null) {
						List<Controller> remoteItems = JSON.parseArray(
								responseArray.toString(), Controller.class);
						Log.d("学习到的数据  =" + JSON.toJSONString(wav));
						if (!Fusion.isEmpty(remoteItems)) {
							// mControllers is replaced only when a non-empty list arrives;
							// otherwise it keeps its earlier contents and the method still returns
							// false.
							mControllers.clear();
							mControllers.addAll(remoteItems);
							for (Iterator<Controller> iter = mControllers
									.iterator(); iter.hasNext();) {
								Controller controller = iter.next();
								// Server fields are copied into the local fields: model becomes
								// the name, id becomes serverId, mkey becomes the match key, and
								// the air flag comes from the type code.
								controller.setName(controller.getModel());
								controller.setServerId(controller.getId());
								controller
										.setMatchKey(controller.getMkey());

								controller.setAir(AirCondition
										.isAirCondition(controller
												.getTypeCode()));
								// 用户通过优化学习获取 , 需要则进行比较
								if (wav != null && !isMatch(controller, wav)) {
									// Removing through the iterator lets rejected controllers be
									// dropped while the loop is still walking the list.
									iter.remove();
								}
							}

						}

						// If none came back or none are left, returning false makes handleResult
						// run with success false.
						return !Fusion.isEmpty(remoteItems) && !Fusion.isEmpty(mControllers);
					}
				} catch (JSONException ex) {
					// A malformed response falls through to false, the same as an empty one.
					ex.printStackTrace();
				}
				return false;
			}

			@Override
			public void handleResult(boolean success) {
				if (success) {
					
					if (wav == null) {
						AutoMatchDialog dialog = new AutoMatchDialog(mActivity, mControllers);
						dialog.setCancelText(getPromptText());
						dialog.setOnResultListener(new FullScreenDialog.onResultListener() {
							
							@Override
							public void onResult(boolean ok) {
								if (ok) {
									int ind =dialog.getIndex(); 
									Log.d("选择下载"+ind+"/"+mControllers.size());
									// The bounds check keeps an index from the dialog that does
									// not point into the list from triggering a download.
									if (ind >= 0 && ind < mControllers.size()) {
										downloadController(mControllers.get(ind));
									}
								}
							}
						});
						dialog.show();
					} else {
						if (!Fusion.isEmpty(mControllers)) {
							SessionManager.getInstance().speakNowToEnd("匹配到" + mControllers.size() + "条遥控器");
							// On the learned path the filtered list opens its own page, and the
							// return skips refreshListView.
							mActivity.enter(new WebControllerListPage(mActivity, mControllers));
							return;
						}else {	
							Log.d("找到符合条件的 :  "+mControllers.size());
						}
					}
				} else {
					
					// Only the learned path speaks a failure message; a failed auto-match only
					// refreshes the list.
					if (wav != null) {
						Fusion.syncTTS("没有识别到符合您遥控器特征的红外码.");
					}
					
				}

				refreshListView();
			}
		};
		
		requestDialog.request(Fusion.getServerURL(RequestControllerListWebUrl),
				callback
				);
	}
	
	private void requestVendorList() {
		// The flag is set before the request, so a refresh that happens while the request is
		// pending or after it fails does not start a second automatic fetch.
		mIsRequested = true;
		
		NetworkRequestDialog requestDialog = new NetworkRequestDialog(mActivity, R.string.request_vendor_list);
		
		requestDialog.setHeader("PRODUCTID", String.valueOf(mProduct.getServerId()));
		requestDialog.setHeader("TOKEN", Fusion.TOKEN);
		requestDialog.request(Fusion.getServerURL(RequestWebUrl),
				new NetworkRequestDefaultCallback() {
					@Override
					public boolean handleResponse(JSONObject response) {
						try {
							JSON responseArray = response.getJSONArray("response");
							if (responseArray != null) {
								List<Vendor> remoteItems = JSON.parseArray(responseArray.toString(), 
										Vendor.class);
								if (!Fusion.isEmpty(remoteItems)) {
									mRemoteItems.clear();
									mRemoteItems.addAll(remoteItems);
									
									for (Vendor vendor : mRemoteItems) {
										// serverId takes the server's id before the vendors are
										// saved with insertOrReplaceInTx.
										vendor.setServerId(vendor.getId());
									}
									
									RemoteControllerApplication.getDaoSession().getVendorDao().insertOrReplaceInTx(mRemoteItems);
									return true;
								}
							}
						} catch (JSONException ex) {
							ex.printStackTrace();
						}								
						return false;
					}

					@Override
					public void handleResult(boolean success) {
						// The list is refreshed whether the request succeeded or not; on failure
						// fillListView then shows the error toast and the refresh command.
						refreshListView();
					}
		});
	}
	
	private void sendLearnRequest() {
		VoiceRaidLearnCommand command = new VoiceRaidLearnCommand();
		
		// Passing this routes the device's reply to onExecute.
		command.setOnExecuteListener(this);
		command.setPrompt(mActivity, "正在学习模式...", "正在学习,请将其他遥控器对准设备并且学习");
		//默认用户学习的情况就是 使用 第一个索引的数据
		command.execute(0);
	}
	
	@Override
	public void fillListView(List<ListItem> items) {
		// Command ids -13, -11 and -2 are the cases that onCmdItemClicked switches on.
		items.add(new CommandListItem(-13, 
				mActivity.getString(R.string.list_controller_match), "", "开始自动匹配,将您的遥控器对准家电,听到家电响应后,按照提示进行手动选取"));
		String keyDescription =  mProduct.getKeyDescription();
		// The learn command appears only when Fusion.mode is 0 and the product has a key
		// description.
		if (Fusion.mode == 0&&!Fusion.isEmpty(keyDescription)) {
			items.add(new CommandListItem(-11, 
					mActivity.getString(R.string.list_controllerlearn_match), "请使用您已有遥控器上的"+keyDescription+"键 进行识别", "将您的普通遥控器对准红外遥控设备,手机震动后按下普通遥控器的电源键,手机成功获取您的按键信息后开始自动识别您的遥控器"));
		}
		if (mRemoteItems.size() > 0) {
			items.addAll(mRemoteItems);
		} else if (!mIsRequested) {
			// The first fill only starts the request and adds no vendors; the vendors show up
			// after the callback refreshes the list.
			requestVendorList();
		} else {
			Fusion.toast(mActivity, "获取厂商列表失败,您可以稍后再试,或者刷新列表");
			items.add(new CmdListItem(-2, "刷新列表"));
		}
	}

	@Override
	public void onCmdItemClicked(CmdListItem cmdItem) {
		switch (cmdItem.cmdStrId) {
		case 	-11:{
			//判断支持的模式
			if (Fusion.mode>0) {
				Fusion.toast(mActivity, "该红外设备不支持本地学习功能,无法进行识别功能");
				return;
			}
			
			if(!VoiceRaid.getInstance().isPlugin()) {
				Fusion.syncTTS("没有检测到红外设备,请插入红外设备");
				return;
			}
			sendLearnRequest();
			break;
		}
		case -13: {{
				
			if(!VoiceRaid.getInstance().isPlugin()) {
				Fusion.syncTTS("没有检测到红外设备,请插入红外设备");
				return;
			}
				// For any product whose name is not exactly that literal, fetching every
				// controller needs the user's confirmation first; for that name the fetch starts
				// at once.
				if (!mProduct.getName().equals("空调")) {
					ConfirmDialog.open(this,
							"不指定厂商,则适配所有厂商下的遥控器,适配过程通常要持续很长时间,同时如果您当前使用的是数据网络,那么这会产生约500K的网络流量,是否继续", new FullScreenDialog.onResultListener() {
								@Override
								public void onResult(boolean newValue) {
									if(newValue) {
										requestControllerList(null);
									}
								}
							});
		
				}else {
					requestControllerList(null);
				}
			}
			break;
		}
		case -2: {
			requestVendorList();
			break;
		}
		}
	}
	

	@Override
	public void onDataItemClicked(ListItem listItem) {

		// Data items on this page come only from mRemoteItems, so the cast to Vendor holds.
		Vendor vendor = (Vendor)listItem;
		
		mActivity.enter(new WebControllerListPage(mActivity, vendor));
	}

	@Override
	public void onExecute(VoiceRaidCommand command) {
		byte response[] = command.getResponse();
		// A null response means the command failed, and its error message is shown instead.
		if (response == null) {
			Fusion.toast(mActivity, command.getErrorMessage());
			return;
		} else {
			
			// Only learn replies are handled: the raw data is converted to a waveform and starts
			// the filtered controller request.
			if (command.getId() == VoiceProtocol.DATA_LEARN) {
				byte[] rawData = VoiceProtocol.getLearnRawData(response);
				
				Fusion.toast(mActivity, "学习 " + (rawData == null ? "失败" : "成功"));
				if (rawData != null) {
					requestControllerList(Key.convertRawToWav(rawData));
				}
			}
		}
	}

	@Override
	public String getPromptText() {
		// Also used as the cancel text of the auto-match dialog.
		return "请选择家电品牌";
	}

	//用户确认数据是不是 一样
	private boolean isMatch(Controller controller ,List<Integer> matcherData){
		Key key = controller.getMatchKey();
		// A controller with no match key is dropped without any message.
		if(key==null ) {//异常数据不进行提示
			return false;
		}
		boolean isMatch=false;
		try {
			String data = key.getInfraredWav();
	 		// Any failure while parsing the stored waveform or comparing it is swallowed, and the
	 		// controller counts as not matching.
	 		List<Integer> remoteData = JSON.parseArray(data,Integer.class);
			isMatch= isMatch( matcherData, remoteData );
		} catch (Exception e) {
		}
		
		return isMatch;
	}

}
