/*
 * Shows the settings list and handles taps on its items, keeping each choice in the default
 * SharedPreferences and copying it into matching static fields on Fusion. fillListView builds the
 * rows from stored preferences and Fusion state; onCmdItemClicked switches on the tapped row's id,
 * opens a dialog or flips a flag, saves the result with commit() and then refreshes the list.
 * Three test results stored as booleans are turned into status text by getTestResult. Sending a
 * report needs all three tests to have been done first, and report sends them as 0/1 request
 * headers.
 */
package com.elvator.remotecontroller.listui;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.InputType;

import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;
import com.elvator.remotecontroller.R;
import com.elvator.remotecontroller.view.CompatibilityDialog;
import com.elvator.remotecontroller.view.NetworkRequestDefaultCallback;
import com.elvator.remotecontroller.view.NetworkRequestDialog;
import com.elvator.remotecontroller.view.NumberPickDialog;
import com.elvator.remotecontroller.view.SignalTestDialog;
import com.elvator.support.CommandListItem;
import com.elvator.support.CommonList;
import com.elvator.support.CommonListActivity;
import com.elvator.support.app.ConfirmDialog;
import com.elvator.support.FullScreenDialog.onResultListener;
import com.elvator.support.Fusion;
import com.elvator.support.InputDialog;
import com.elvator.support.Log;
import com.elvator.support.VolumeDialog;
import com.elvator.voice.VoiceRaid;

import java.util.List;

public class PreferencePage extends CommonList {
	/**
	 * Relative path; Fusion.getServerURL turns it into the full address used by report.
	 */
	private static final String RequestCompatibleWebUrl = "dmrc/uploadTestResultWithMac.do";
	/**
	 * Row ids passed to the list items in fillListView and read back as cmdStrId in
	 * onCmdItemClicked, so each value must stay unique.
	 */
	private static final int LIST_PREF_AUTHOR = 1;
	private static final int LIST_PREF_MIC_SENSITIVE = 2;
	private static final int LIST_PREF_VOICE_SENSITIVE = 3;
	private static final int LIST_PREF_VOICE_OPPO = 4;
	private static final int LIST_PREF_RAID_COMPATIBILITY = 5;
	private static final int LIST_PREF_PHONE_COMPATIBILITY = 6;
	private static final int LIST_PREF_RAID_SIGNAL = 7;
    private static final int LIST_PREF_REPORT = 8;
    private static final int LIST_PREF_WIZARD = 9;
    private static final int LIST_PREF_VOLUME = 16;
    private static final int LIST_PREF_VOICE_DEPLAY = 17;
    
	public int TestTotal = 10;
	
	public PreferencePage(CommonListActivity activity) {
		super(activity);
	}

	/**
	 * A stored key yields pass or fail text, but only for the two compatibility keys. A missing
	 * key yields the questionnaire-not-done text for raid_signal_test and the not-tested text for
	 * any other key. A stored raid_signal_test key falls through to the empty string. The report
	 * branch relies on these exact strings.
	 */
	private String getTestResult(String options) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mActivity);
		if (pref.contains(options)) {
			boolean isPass = pref.getBoolean(options, false);
			if ("raid_compatibility_test".equals(options)) {
				return isPass ? "已经通过检测" : "未能通过检测";
			} else if ("phone_compatibility_test".equals(options)) {
				return isPass ? "已经通过检测" : "未能通过检测";
			}
		} else {
			if ("raid_signal_test".equals(options)) {
				return "尚未完成问卷";
			}else{
				return "尚未进行检测";
			}
		}
		return "";
	}

	/**
	 * Each stored test flag becomes 1 or 0 (a missing key counts as 0). These flags, the device
	 * build fields, the current audio settings and the contact number are all sent as request
	 * headers, not as a body.
	 */
	private void report(String phoneNum) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mActivity);
        int raidCompatibilityTest = pref.getBoolean("raid_compatibility_test", false) ? 1 : 0;
        int raidSignalTest = pref.getBoolean("raid_signal_test", false) ? 1 : 0;
        int deviceCompatibilityTest = pref.getBoolean("phone_compatibility_test", false) ? 1 : 0;
        NetworkRequestDialog nrd = new NetworkRequestDialog(mActivity, R.string.request_speaker_report);
        nrd.setHeader("TOKEN", Fusion.TOKEN);
        nrd.setHeader("MAC", Fusion.acquireMAC(mActivity));
        nrd.setHeader("MANUFACTURER", Build.MANUFACTURER);
        nrd.setHeader("PRODUCT", Build.PRODUCT);
        nrd.setHeader("MODEL", Build.MODEL);
        // SDK_INT is sent as a decimal string, for example "23".
        nrd.setHeader("OSVERSION", String.valueOf(Build.VERSION.SDK_INT));
        nrd.setHeader("OPPO", String.valueOf(Fusion.VOICE_OPPO ? 1 : 0));    
        nrd.setHeader("VOLUME", String.valueOf(Fusion.VOICE_VOLUME));
        nrd.setHeader("ROUTER", String.valueOf(deviceCompatibilityTest));
        nrd.setHeader("DATA", String.valueOf(raidCompatibilityTest));
        nrd.setHeader("SIGNAL", String.valueOf(raidSignalTest));
        nrd.setHeader("CONTACT", phoneNum);
        nrd.request(Fusion.getServerURL(RequestCompatibleWebUrl), new NetworkRequestDefaultCallback());
    }

	@Override
	public void fillListView(List<ListItem> list) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mActivity);
		String author = pref.getString("controller_author", Fusion.AUTHOR);
		// Read here so the row shows the stored switch state rather than Fusion.VOICE_OPPO.
		boolean switchChannel = pref.getBoolean("voice_switch_channel", false);
		Boolean helper = pref.getBoolean("controller_helper", false);
		list.add(new CommandListItem(LIST_PREF_WIZARD, mActivity.getString(R.string.list_settings_helper), helper ? "开启" : "关闭", "是否在每一项操作上均提供详细的帮助说明"));
		list.add(new CommandListItem(LIST_PREF_AUTHOR, mActivity.getString(R.string.list_settings_author), author, "提供您的姓名,在您上传遥控器后,他人下载时将会看到是由谁提供的遥控器, 在提交检测报告时,也作为提交者的姓名"));
		if (Fusion.mode == 0){
		    list.add(new CommandListItem(LIST_PREF_PHONE_COMPATIBILITY, mActivity.getString(R.string.list_settings_phone_compatibility), getTestResult("phone_compatibility_test"), "测试您的手机是否适合盲人朋友使用我们的红外设备"));
		    list.add(new CommandListItem(LIST_PREF_RAID_COMPATIBILITY, mActivity.getString(R.string.list_settings_raid_compatibility), getTestResult("raid_compatibility_test"), "测试红外设备在此手机上能否进行升级和学习"));
	        list.add(new CommandListItem(LIST_PREF_RAID_SIGNAL, mActivity.getString(R.string.list_settings_raid_signal), getTestResult("raid_signal_test"), "反馈能否成功使用红外设备遥控一台家电"));
	        list.add(new CommandListItem(LIST_PREF_REPORT, mActivity.getString(R.string.list_settings_report), "", "提供您对红外设备做的三项测试,这有利于我们提升产品的用户体验"));
	        list.add(new CommandListItem(LIST_PREF_VOLUME, mActivity.getString(R.string.list_settings_volume), "进入后,请使用耳机将手机音量调节至最大", "部分手机无法将音量调节至最大,请使用耳机在进入的界面上调节音量"));
		}
		if(Fusion.engine()){
			//audio
			list.add(new CmdListItem(LIST_PREF_VOICE_SENSITIVE, mActivity.getString(R.string.list_settings_voice_sensitive), String.valueOf(Fusion.VOICE_VOLUME)));
			list.add(new CmdListItem(LIST_PREF_VOICE_OPPO, mActivity.getString(R.string.list_settings_voice_oppo), !switchChannel ? "关闭" : "开启"));
			list.add(new CmdListItem(LIST_PREF_VOICE_DEPLAY, mActivity.getString(R.string.list_settings_voice_delay), String.valueOf(Fusion.ROUTE_DELAY)+"毫秒"));
		}

	}

	@Override
	public void onCmdItemClicked(final CmdListItem item) {
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mActivity);
		switch (item.cmdStrId) {
			case LIST_PREF_AUTHOR:
				final String author = pref.getString("controller_author", Fusion.AUTHOR);
				final InputDialog dialog = new InputDialog(mActivity, "输入您的姓名");
				dialog.setInput(author);
                dialog.setCancelText(getPromptText());
				dialog.setValidator(InputDialog.DefaultValidator);
				dialog.setOnResultListener(new onResultListener() {
					@Override
					public void onResult(boolean success) {
						if (success) {
							// Saved with commit() before the list is refreshed, so the row rebuilt
							// from preferences already shows the new name.
							pref.edit().putString("controller_author", dialog.getInput()).commit();
                            refreshListView();
							// Reads the value just saved; the old name is only the fallback if the
							// key is missing.
							Fusion.AUTHOR = pref.getString("controller_author", author);
						}
					}
				});
				dialog.show();
				break;
			case LIST_PREF_VOICE_SENSITIVE:{
			    NumberPickDialog pickDialog = new NumberPickDialog(mActivity,"选择音频音量百分比");
		        // The chosen value is also used as the STREAM_MUSIC volume index below, so this
		        // range limits what can be passed to setStreamVolume.
		        pickDialog.setRange(0, 15);
		        pickDialog.setDefaultValue(Fusion.VOICE_VOLUME);
		        pickDialog.setOnResultListener(new onResultListener() {
                    @Override
                    public void onResult(boolean success) {
                        if(success){
                            int volume = pickDialog.getValue();
                            pref.edit().putInt("voice_volume", volume).commit();
                            Fusion.VOICE_VOLUME =  volume;
    						AudioManager am = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
    						// A flags value of 0 sets the volume without showing the system volume
    						// UI.
    						am.setStreamVolume(AudioManager.STREAM_MUSIC, Fusion.VOICE_VOLUME, 0);
    						Log.d("当前音量:"+am.getStreamVolume(AudioManager.STREAM_MUSIC)+"   最大音量:"+am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                            refreshListView();
                        }
                    }
                });
                pickDialog.show();
			}
			break;
			case LIST_PREF_VOICE_OPPO:{
			    boolean switchChannel = pref.getBoolean("voice_switch_channel", false);
			    // Toggles the stored flag. For example, a missing key reads as false, so the first
			    // tap stores true and turns VOICE_OPPO on.
			    pref.edit().putBoolean("voice_switch_channel", !switchChannel).commit();
                Fusion.VOICE_OPPO = !switchChannel;
				refreshListView();
			}
			break;
			case LIST_PREF_RAID_COMPATIBILITY:{
				VoiceRaid voiceRaid = VoiceRaid.getInstance();
				// The test runs only while the device is detected. Its callback reads the stored
				// result again, so whatever the run saved under raid_compatibility_test is shown
				// on the row and spoken.
				if (voiceRaid.isPlugin()) {
					voiceRaid.adapter(mActivity, true, new VoiceRaid.OnAdapter() {
						@Override
						public void adapter() {
							item.cmdDes = getTestResult("raid_compatibility_test");
							Fusion.syncTTS(item.cmdDes);
							refreshModel();
						}
					});
				} else {
					Fusion.toast(mActivity, "没有检测到红外设备");
				}
			}
			break;
			case LIST_PREF_PHONE_COMPATIBILITY:{
			    CompatibilityDialog compatibilityDialog = new CompatibilityDialog(mActivity);
			    compatibilityDialog.setCancelText(getPromptText());
			    compatibilityDialog.setOnResultListener(new onResultListener() {
                    @Override
                    public void onResult(boolean success) {
                        // The outcome is stored whether success is true or false, so a false
                        // result is shown as failed instead of not tested.
                        pref.edit().putBoolean("phone_compatibility_test", success).commit();
                        item.cmdDes = getTestResult("phone_compatibility_test");
                        Fusion.syncTTS(item.cmdDes);
                        refreshModel();
                    }
                });
			    compatibilityDialog.show();
			}
            break;
			case LIST_PREF_RAID_SIGNAL:{
			    SignalTestDialog dialog2 = new SignalTestDialog(mActivity);
			    dialog2.setCancelText(getPromptText());
			    dialog2.setOnResultListener(new onResultListener() {
                    @Override
                    public void onResult(boolean success) {
                        pref.edit().putBoolean("raid_signal_test", success).commit();
                        item.cmdDes = getTestResult("raid_signal_test");
                        Fusion.syncTTS(item.cmdDes);
                        refreshModel();
                    }
                });
			    dialog2.show();
			}
            break;
			case LIST_PREF_REPORT:
				// All three tests must be done before a report is sent. For example, if
				// phone_compatibility_test has never been stored, getTestResult returns the
				// not-tested text, a toast names the missing test and no dialog opens. A stored
				// pass or fail lets it continue.
				if (getTestResult("phone_compatibility_test").equals("尚未进行检测")) {
				    Fusion.toast(mActivity,mActivity.getString(R.string.list_settings_phone_compatibility)+" 没有进行测试 ");
					return;
				}
				if (getTestResult("raid_compatibility_test").equals("尚未进行检测")) {
				    Fusion.toast(mActivity,mActivity.getString(R.string.list_settings_raid_compatibility)+" 没有进行测试 ");
					return;
				}
				if (getTestResult("raid_signal_test").equals("尚未完成问卷")) {
				    Fusion.toast(mActivity,"您还没有回答"+mActivity.getString(R.string.list_settings_raid_signal));
					return;
				}
				InputDialog phInputDialog=new InputDialog(mActivity, "在您完成适配之后,可以在此提交测试报告以方便我们提高用户体验,提交可能产生大约0.08K的流量, 请输入您的联系电话后提交");
				phInputDialog.setInput("");
				phInputDialog.setTextSize(24);
				// Phone input type, because the value is sent as the CONTACT header.
				phInputDialog.setInputType(InputType.TYPE_CLASS_PHONE);
				phInputDialog.setOnResultListener(new onResultListener() {
					@Override
					public void onResult(boolean success) {
						if (success) {
							String phoneNum = ((InputDialog)phInputDialog).getInput();
							report(phoneNum);
						}
					}
				});
				phInputDialog.show();
				break;
			case LIST_PREF_WIZARD:
				// Stored value and Fusion.HELP_MODE are flipped together, and the row text is
				// updated in place and spoken without rebuilding from preferences.
				Boolean helper = pref.getBoolean("controller_helper", false);
				helper = !helper;
				pref.edit().putBoolean("controller_helper", helper).commit();
				Fusion.HELP_MODE = helper;
				item.cmdDes = helper ? "开启" : "关闭";
				Fusion.syncTTS(item.cmdDes);
				refreshModel();
				break;
			case LIST_PREF_VOLUME:
			    // The volume screen needs the device to be plugged in; otherwise a confirm dialog
			    // asks for it and nothing else happens.
			    if (!VoiceRaid.getInstance().isPlugin()) {
			        ConfirmDialog.open(this, "您需要先插入耳机", null);
                    return;
                }
                VolumeDialog volumeDialog = new VolumeDialog(mActivity);
                volumeDialog.show();
                break;
			case LIST_PREF_VOICE_DEPLAY:{
                NumberPickDialog delayDialog = new NumberPickDialog(mActivity,"请设置通道切换延时");
                // The delay is shown in milliseconds in the row built by fillListView, so the
                // picker allows 20 to 300.
                delayDialog.setRange(20, 300);
                delayDialog.setDefaultValue(Fusion.ROUTE_DELAY);
                delayDialog.setOnResultListener(new onResultListener() {
                    @Override
                    public void onResult(boolean success) {
                        if(success){
                            pref.edit().putInt("voice_delay", delayDialog.getValue()).commit();
                            Fusion.ROUTE_DELAY =  delayDialog.getValue();
                            refreshListView();
                        }
                    }
                });
                delayDialog.show();
            }
            break;
			default:break;
		}
	}

	@Override
	public String getHelpText() {
		return "麦克风增益对麦克风音量较小的手机进行信号放大,但可能会导致正常的手机信号混乱.";
	}
	@Override
	public String getPromptText() {
		// Also used as the cancel text on this page's dialogs.
		return "设置界面";
	}
}
