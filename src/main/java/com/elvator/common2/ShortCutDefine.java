/*
 * Holds fixed tables that tie key combinations on the device to shortcut functions, and converts
 * between three forms of a key: its saved string key, its label resource id and its table index.
 * Three parallel 47-entry arrays (keys, label ids, default function ids) and the constructor-built
 * default launch strings share one index. Each table lookup scans them linearly up to
 * NOAIN_KEY_INDEX_MAX before falling back to hard-coded volume-key cases. A separate
 * SparseIntArray, filled by init() from the constructor, maps each selectable option label to its
 * numeric function id. Several defaults and option mappings depend on the running SDK level or on
 * a device check in Util.
 */
package com.elvator.common2;

import android.content.Context;
import android.util.SparseIntArray;

import com.elvator.common.R;
import com.elvator.common.Util;

/**
 * 点名手机定义的快捷功能类
 */
public class ShortCutDefine {
	/**快捷键总数*/
	public int NOAIN_KEY_INDEX_MAX = 47;
	/**以STLongPress开头代表的是正常按键的的值是17到28*/
	public static final int NOAIN_KEY_INDEX_LONG_PRESS_0 = 17;
	/**
	 * Each long-press constant equals the index of its "STLongPressKeyN" entry in
	 * ALPS_DM_SHORTCUT_KEYS, right after the 17 answer-key entries, e.g.
	 * NOAIN_KEY_INDEX_LONG_PRESS_3 = 20 selects "STLongPressKey3".
	 */
	public static final int NOAIN_KEY_INDEX_LONG_PRESS_1 = 18;
	public static final int NOAIN_KEY_INDEX_LONG_PRESS_2 = 19;
	public static final int NOAIN_KEY_INDEX_LONG_PRESS_3 = 20;
	public static final int NOAIN_KEY_INDEX_LONG_PRESS_4 = 21;
	public static final int NOAIN_KEY_INDEX_LONG_PRESS_5 = 22;
	public static final int NOAIN_KEY_INDEX_LONG_PRESS_6 = 23;
	public static final int NOAIN_KEY_INDEX_LONG_PRESS_7 = 24;
	public static final int NOAIN_KEY_INDEX_LONG_PRESS_8 = 25;
	public static final int NOAIN_KEY_INDEX_LONG_PRESS_9 = 26;
	public static final int NOAIN_KEY_INDEX_LONG_PRESS_STAR = 27;
	public static final int NOAIN_KEY_INDEX_LONG_PRESS_POUND = 28;

	/**
	 * ALPS_DM_KEY_INDEX_MAX counts the 17 answer-key entries at the head of the key tables, and
	 * each index constant below is that entry's position. So ALPS_DM_KEY_INDEX_CALL_LONG_PRESS
	 * (16) picks "STPhoneAnswerKeyLongPress", which getAlpsDmShortCutKeyByKeyCodeIndex also
	 * returns for any negative index.
	 */
	public static final int ALPS_DM_KEY_INDEX_MAX = 17;
	public static final int ALPS_DM_KEY_INDEX_0 = 0;
	public static final int ALPS_DM_KEY_INDEX_1 = 1;
	public static final int ALPS_DM_KEY_INDEX_2 = 2;
	public static final int ALPS_DM_KEY_INDEX_3 = 3;
	public static final int ALPS_DM_KEY_INDEX_4 = 4;
	public static final int ALPS_DM_KEY_INDEX_5 = 5;
	public static final int ALPS_DM_KEY_INDEX_6 = 6;
	public static final int ALPS_DM_KEY_INDEX_7 = 7;
	public static final int ALPS_DM_KEY_INDEX_8 = 8;
	public static final int ALPS_DM_KEY_INDEX_9 = 9;
	public static final int ALPS_DM_KEY_INDEX_STAR = 10;
	public static final int ALPS_DM_KEY_INDEX_POUND = 11;
	public static final int ALPS_DM_KEY_INDEX_UP = 12;
	public static final int ALPS_DM_KEY_INDEX_DOWN = 13;
	public static final int ALPS_DM_KEY_INDEX_LEFT = 14;
	public static final int ALPS_DM_KEY_INDEX_RIGHT = 15;
	public static final int ALPS_DM_KEY_INDEX_CALL_LONG_PRESS = 16;

	public static final int KEYTYPE_UNDEFINED = 0;
	public static final int KEYTYPE_CLICK = 1;
	public static final int KEYTYPE_DOUBLE_CLICK = 2;
	public static final int KEYTYPE_LONG_PRESS = 3;
	public static final int KEYTYPE_PRESS = 4;
	public static final int KEYTYPE_RELEASE = 5;
	public static final int KEYTYPE_RELEASE_F = 6;
	public static final int KEYTYPE_RELEASE_F1 = 7;
	public static final int KEYTYPE_RELEASE_F2 = 8;

	/**
	 * Maps an option label resource id to its SHORTCUT_* function id; it stays empty until init()
	 * runs, and a later put for the same label replaces the earlier value.
	 */
	private SparseIntArray optionStrIdToValue = new SparseIntArray();

	/**
	 * Function ids are not assigned in declaration order and have gaps, but every value here is
	 * distinct. 0 is also what the SparseIntArray lookup returns for an unmapped label, so an
	 * unmapped option reads the same as SHORTCUT_UNDEFINED.
	 */
	public final static int SHORTCUT_UNDEFINED = 0;
	public final static int SHORTCUT_OPENCLOSE_REVERT_COUNTER = 1; // 打开/关闭手蘑菇
	public final static int SHORTCUT_REPORT_TIME_AND_REVERT_COUNTER = 3; // 报时
	public final static int SHORTCUT_SUSPENDCONTINUE_REVERT_COUNTER = 50; // 暂停/继续手蘑菇
	public final static int SHORTCUT_OPENCLOSE_DMPHONEAPP = 5; // 打开/关闭手机神助手
	public final static int SHORTCUT_POPUP_MENU = 6; // 弹出菜单
	public final static int SHORTCUT_OPEN_VIRTUAL_WINDOW = 7; // 打开虚拟小窗口
	public final static int SHORTCUT_OPENCLOSE_VOICE = 4; // 静音/还原音量
	public final static int SHORTCUT_START_RECORD = 8; // 开始/终止录音
	public final static int SHORTCUT_SWITCH_SCREEN_DIM_STATE = 10; // 切换关闭屏幕状态
	public final static int SHORTCUT_START_VOICE_ASSISTANT = 9; // 打开查询模式
	public final static int SHORTCUT_LAUNCH_DMVOICE = 40; // 启动点名语音
	public final static int SHORTCUT_LAUNCH_MM_FRIEND_CENTER = 41;
	public final static int SHORTCUT_OPEN_RED_PACKAGE = 42;
	public final static int SHORTCUT_OPEN_NOTIFICATION_BAR = 11; // 打开/关闭通知栏
	public final static int SHORTCUT_LAUNCH_DM_APP = 12; // 启动点名应用程序
	public final static int SHORTCUT_LAUNCH_SYSTEM_APP = 13; // 启动系统应用程序
	public final static int SHORTCUT_CALL_SOMEONE = 54; // 打电话给联系人
	public final static int SHORTCUT_REPEAT_ALL = 34; // 重听
	public final static int SHORTCUT_REPEAT_ALL_FROM_CURRENT = 35; // 从头重听当前
	public final static int SHORTCUT_LAUNCH_IFLYTEK_YUDIAN = 14; // 启动讯飞语点
	public final static int SHORTCUT_START_PAUSE_DMMUSIC = 15; // 启动/暂停点名语音的音乐播放
	public final static int SHORTCUT_START_PAUSE_DMBOOK = 16; // 启动/暂停点名伴读电子书
	public final static int SHORTCUT_FOCUS_FIRST_EDITTEXT = 17; // 焦点跳到第一个输入框
	public final static int SHORTCUT_FOCUS_LAST_EDITTEXT = 57; // 焦点跳到最后一个输入框
	public final static int SHORTCUT_OPEN_RECENT_APPS = 18; // 打开/关闭最近在使用的程序
	public final static int SHORTCUT_IMAGE_TRANSLATION = 19; // 图片/按钮翻译
	public final static int SHORTCUT_LIST_SCROLL_LAST_PAGE = 20; // 列表上一页
	public final static int SHORTCUT_LIST_SCROLL_NEXT_PAGE = 21; // 列表下一页
	public final static int SHORTCUT_MOVE_FOCUS_TOP = 22;// 焦点跳到页面顶部
	public final static int SHORTCUT_MOVE_FOCUS_BOTTOM = 23; // 焦点跳到页面底部
	public final static int SHORTCUT_REPORT_ALL_CONTENT = 24; // 播报全部内容
	public final static int SHORTCUT_REPORT_FROM_CURRENT = 25; // 播报当前及下面内容
	public final static int SHORTCUT_START_UNIVERSAL_GESTURE = 61; // 启动第三方辅助功能捕获手势
	public final static int SHORTCUT_THIRDAPP_HANDUP_ACTIVITION = 62; // 第三方辅助功能接管暂停屏幕聚焦的快捷方式
	public final static int SHORTCUT_CONTENT_CHANGED_PROMPT = 63; // 内容变化时提示对应快捷方式
	public final static int SHORTCUT_SIMULATE_LONGPRESS = 55; // 模拟长按屏幕

	public final static int SHORTCUT_LAUNCH_SYSTEM_SETTINGS = 37; // 启动系统设置
	public final static int SHORTCUT_SCREENCAP_AND_SHARE = 26; // 截屏并分享
	public final static int SHORTCUT_OPENCLOSE_DATA_NETWORK = 31; // 打开/关闭流量网络
	public final static int SHORTCUT_OPENCLOSE_WIFI = 32; // 打开/关闭wifi
	public final static int SHORTCUT_STARTSTOP_RECORD = 33; // 开始/关闭录音
	public final static int SHORTCUT_NOTIFY_STATE = 36; // 通知
	public final static int SHORTCUT_TOGGLE_TP_STATE = 43; // 关闭触摸屏
	public final static int SHORTCUT_TOGGLE_FLASHLIGHT = 44;// 打开/关闭手电筒
	public final static int SHORTCUT_TOGGLE_BLUETOOTH_ENABLE = 45; // 启用/关闭蓝牙
	public final static int SHORTCUT_TOGGLE_LOCATIONSERVICE_ENABLE = 46; // 启用/关闭位置服务

	public static final int SHORTCUT_RECOGNIZE = 49;// #识别

	public final static int SHORTCUT_SUPER_READING = 66;// #超级阅读

	public final static int SHORTCUT_OPEN_CLOSE_FMRADIO = 51;// #打开/关闭FM收音机
	public final static int SHORTCUT_NEXT_FREQUENCY_FMRADIO = 52;// #下一个频率
	public final static int SHORTCUT_TOGGLE_OUTPUT_FMRADIO = 53;// #切换输出
	public final static int SHORTCUT_PREVIOUS_FREQUENCY_FMRADIO = 56;// #上一个频率

	public final static int SHORTCUT_DMVOICE_NOTEPAD = 58;// #点名语音笔记

	/**
	 * The volume-key strings below equal the literals compared in getDefaultShortCutFuncIdByKey
	 * and getShortCutNameFromKey, and getSavedKeyFromStrId returns them. Changing one side without
	 * the others breaks the key/label round trip.
	 */
	public final static String SHORTCUT_KEY_DOUBLECLICK_VOLUME_UP = "STDoubleClickVolumeUp"; // 双击音量+
	public final static String SHORTCUT_KEY_DOUBLECLICK_VOLUME_DOWN = "STDoubleClickVolumeDown"; // 双击音量-
	public final static String SHORTCUT_KEY_LONGPRESS_VOLUME_UP = "STLongPressVolumeUp"; // 长按音量+
	public final static String SHORTCUT_KEY_LONGPRESS_VOLUME_DOWN = "STLongPressVolumeDown"; // 长按音量-
	public final static String SHORTCUT_KEY_PRESS_VOLUME_DOWN_UP_AT_THE_SAME_TIME = "STPressVolumeDownUpAtTheSameTime"; // 同时按下音量+和-
	/**
	 * "STPressKeyMM" and "STLongPressKeyF2" are in neither the key table nor the fallback
	 * branches, so getDefaultShortCutFuncIdByKey gives 0 for them and getShortCutNameFromKey gives
	 * the double-click volume-down label. The two F3 strings match table entries 29 and 30.
	 */
	public final static String SHORTCUT_KEY_TAP_F2 = "STPressKeyMM"; // #点按F2
	public final static String SHORTCUT_KEY_LONGPRESS_F2 = "STLongPressKeyF2"; // #长按F2
	public final static String SHORTCUT_KEY_KEY_LONGPRESS_F3 = "STLongPressKeyF3";// #长按F3
	public final static String SHORTCUT_KEY_DOUBLECLICK_F3 = "STDoubleClicKeyF3";// #双击F3

	/**
	 * Label ids for every configurable key: the five volume-key combinations first, then the same
	 * 47 labels as ALPS_DM_SHORTCUT_STR_ID in the same order.
	 */
	public final int[] allCommonShortCuts = { R.string.longpress_volume_up, // 长按音量+
			R.string.doubleclick_volume_up, R.string.longpress_volume_down, R.string.doubleclick_volume_down,
			R.string.press_volume_down_up_at_the_same_time, // 同时按下音量+和-
			R.string.answer_key_plus_0, R.string.answer_key_plus_1, R.string.answer_key_plus_2,
			R.string.answer_key_plus_3, R.string.answer_key_plus_4, R.string.answer_key_plus_5,
			R.string.answer_key_plus_6, R.string.answer_key_plus_7, R.string.answer_key_plus_8,
			R.string.answer_key_plus_9, R.string.answer_key_plus_star, R.string.answer_key_plus_pound,
			R.string.answer_key_plus_up, R.string.answer_key_plus_down, R.string.answer_key_plus_left,
			R.string.answer_key_plus_right, R.string.answer_key_long_press, R.string.long_press_key_0,
			R.string.long_press_key_1, R.string.long_press_key_2, R.string.long_press_key_3, R.string.long_press_key_4,
			R.string.long_press_key_5, R.string.long_press_key_6, R.string.long_press_key_7, R.string.long_press_key_8,
			R.string.long_press_key_9, R.string.long_press_key_star, R.string.long_press_key_pound,
			R.string.doubleclick_f3, R.string.longpress_f3, R.string.f3_key_plus_0, R.string.f3_key_plus_1,
			R.string.f3_key_plus_2, R.string.f3_key_plus_3, R.string.f3_key_plus_4, R.string.f3_key_plus_5,
			R.string.f3_key_plus_6, R.string.f3_key_plus_7, R.string.f3_key_plus_8, R.string.f3_key_plus_9,
			R.string.f3_key_plus_star, R.string.f3_key_plus_pound, R.string.f3_key_plus_up, R.string.f3_key_plus_down,
			R.string.f3_key_plus_left, R.string.f3_key_plus_right };

	/**
	 * Labels of the selectable functions in display order. getAllShortCutOptionsValue turns each
	 * into a function id through optionStrIdToValue, so the three st_undefined entries and
	 * st_show_app_shortcut_menu, which init never maps, all come out as 0.
	 */
	public final int[] allShortCutOptionsAlpsDm2016 = { R.string.st_openclose_revert_counter, // #打开/停止手蘑菇
			R.string.st_suspendcontinue_revert_counter, // #暂停/继续手蘑菇
			R.string.st_report_time_and_revertcounter, // #报时
			R.string.st_openclose_dmphoneapp, // #打开/关闭手机神助手
			R.string.st_popup_menu, // #弹出菜单
			R.string.st_open_virtual_window, // #打开辅助功能小窗口
			R.string.launch_dmvoice, // #启动点名语音
			R.string.st_switch_screen_dim_state, // #关闭屏幕/手势打点
			R.string.st_open_notification_bar, // #通知栏
			R.string.st_start_pause_dmmusic, // #点名音乐
			R.string.st_start_pause_dmbook, // #点名伴读电子书
			R.string.st_open_dm_apps, // #点名应用程序
			R.string.st_open_system_apps, // #系统应用程序
			R.string.st_focus_first_edittext, // #焦点跳到第一个输入框
			R.string.st_focus_last_edittext, // #焦点跳到最后一个输入框
			R.string.image_or_button_translation, // #图片/按钮翻译
			R.string.st_move_focus_top, // #焦点跳到页面顶部
			R.string.st_move_focus_bottom, // #焦点跳到页面底部
			R.string.st_repeat_all, // #播报全部内容
			R.string.st_repeat_remain, // #播报当前及下面内容
			R.string.st_screencap, // #截屏
			R.string.st_launch_system_settings, // 启动系统设置
			R.string.st_open_close_data_roaming, // 打开/关闭移动网络
			R.string.st_open_close_wifi, // 打开/关闭WIFI
			R.string.st_start_stop_dmrecord, // 开始/关闭录音
			R.string.st_notify_state, // 通知
			R.string.st_undefined, // #未定义
			R.string.st_undefined, // #未定义
			R.string.toggle_tp_state, // 关闭触摸屏
			R.string.toggle_flashlight, // 打开/关闭手电筒
			R.string.toggle_bluetooth_enable, // 启用/关闭蓝牙
			R.string.toggle_locationservice_enable, // 启用/关闭位置服务
			R.string.st_recognize, // #识别
			R.string.st_open_close_fmradio, // #打开/关闭FM收音机
			R.string.st_next_frequency_fmradio, // #下一个频率
			R.string.st_previous_frequency_fmradio, // #上一个频率
			R.string.st_toggle_audio_output_fmradio, // #切换输出
			R.string.st_call_someone, // #拨号
			R.string.st_dmvoice_notepad, // #点名语音笔记
			R.string.st_start_universal_gestures, // #第三方启动辅助功能
			R.string.st_third_app_handup_activation, // #第三方接管自动激活
			R.string.st_super_reading, // #超级阅读
			R.string.st_content_changed_prompt, // #内容变化时快捷方式
			R.string.st_show_app_shortcut_menu, // #应用快捷菜单
			R.string.st_undefined, // #未定义
	};

	/** 阿尔法点名设备默认定义**/
	public final String[] ALPS_DM_SHORTCUT_KEYS = {
			"STPhoneAnswerKeyPlus0",
			"STPhoneAnswerKeyPlus1",
			"STPhoneAnswerKeyPlus2",
			"STPhoneAnswerKeyPlus3",
			"STPhoneAnswerKeyPlus4",
			"STPhoneAnswerKeyPlus5",
			"STPhoneAnswerKeyPlus6",
			"STPhoneAnswerKeyPlus7",
			"STPhoneAnswerKeyPlus8",
			"STPhoneAnswerKeyPlus9",
			"STPhoneAnswerKeyPlusStar",
			"STPhoneAnswerKeyPlusPound",
			"STPhoneAnswerKeyPlusUp",
			"STPhoneAnswerKeyPlusDown",
			"STPhoneAnswerKeyPlusLeft",
			"STPhoneAnswerKeyPlusRight",
			"STPhoneAnswerKeyLongPress",
			// 以STLongPress开头的长按
			"STLongPressKey0",
			"STLongPressKey1",
			"STLongPressKey2",
			"STLongPressKey3",
			"STLongPressKey4",
			"STLongPressKey5",
			"STLongPressKey6",
			"STLongPressKey7",
			"STLongPressKey8",
			"STLongPressKey9",
			"STLongPressKeyStar",
			"STLongPressKeyPound",
			// F3
			"STDoubleClicKeyF3",
			"STLongPressKeyF3",
			"STF3KeyPlus0",
			"STF3KeyPlus1",
			"STF3KeyPlus2",
			"STF3KeyPlus3",
			"STF3KeyPlus4",
			"STF3KeyPlus5",
			"STF3KeyPlus6",
			"STF3KeyPlus7",
			"STF3KeyPlus8",
			"STF3KeyPlus9",
			"STF3KeyPlusStar",
			"STF3KeyPlusPound",
			"STF3KeyPlusUp",
			"STF3KeyPlusDown",
			"STF3KeyPlusLeft",
			"STF3KeyPlusRight",

	};

	/**
	 * Label ids parallel to ALPS_DM_SHORTCUT_KEYS and the ALPS_DM_DEFAULT_FUNC array below: index
	 * i in all three describes the same key. For example, index 17 is "STLongPressKey0",
	 * R.string.long_press_key_0 and SHORTCUT_NOTIFY_STATE. All three hold 47 entries, matching
	 * NOAIN_KEY_INDEX_MAX, and inserting into one without the others shifts every later pairing.
	 */
	public final int[] ALPS_DM_SHORTCUT_STR_ID = {
			R.string.answer_key_plus_0,
			R.string.answer_key_plus_1,
			R.string.answer_key_plus_2,
			R.string.answer_key_plus_3,
			R.string.answer_key_plus_4,
			R.string.answer_key_plus_5,
			R.string.answer_key_plus_6,
			R.string.answer_key_plus_7,
			R.string.answer_key_plus_8,
			R.string.answer_key_plus_9,
			R.string.answer_key_plus_star,
			R.string.answer_key_plus_pound,
			R.string.answer_key_plus_up, // 上
			R.string.answer_key_plus_down,
			R.string.answer_key_plus_left,
			R.string.answer_key_plus_right,
			R.string.answer_key_long_press, // 长按接听键

			R.string.long_press_key_0, // 长按0
			R.string.long_press_key_1,
			R.string.long_press_key_2,
			R.string.long_press_key_3,
			R.string.long_press_key_4,
			R.string.long_press_key_5,
			R.string.long_press_key_6,
			R.string.long_press_key_7,
			R.string.long_press_key_8,
			R.string.long_press_key_9,
			R.string.long_press_key_star,
			R.string.long_press_key_pound, // 长按#

			R.string.doubleclick_f3,
			R.string.longpress_f3,
			R.string.f3_key_plus_0, // F3+0
			R.string.f3_key_plus_1,
			R.string.f3_key_plus_2,
			R.string.f3_key_plus_3,
			R.string.f3_key_plus_4,
			R.string.f3_key_plus_5,
			R.string.f3_key_plus_6,
			R.string.f3_key_plus_7,
			R.string.f3_key_plus_8,
			R.string.f3_key_plus_9,
			R.string.f3_key_plus_star,
			R.string.f3_key_plus_pound,
			R.string.f3_key_plus_up, // F3+上
			R.string.f3_key_plus_down,
			R.string.f3_key_plus_left,
			R.string.f3_key_plus_right, // F3+右


	};

	/** 阿尔法点名设备默认功能定义 **/
	public final int[] ALPS_DM_DEFAULT_FUNC = {
			SHORTCUT_LAUNCH_SYSTEM_SETTINGS, // 接听键+0
			SHORTCUT_LAUNCH_DM_APP, // 接听键+1
			SHORTCUT_LAUNCH_DM_APP,
			SHORTCUT_LAUNCH_DM_APP,
			SHORTCUT_LAUNCH_DM_APP,
			SHORTCUT_LAUNCH_DM_APP,
			SHORTCUT_LAUNCH_DM_APP,
			SHORTCUT_UNDEFINED, // 接听键+7
			SHORTCUT_UNDEFINED,
			SHORTCUT_UNDEFINED,
			SHORTCUT_START_PAUSE_DMMUSIC, // 接听键+*
			SHORTCUT_START_PAUSE_DMBOOK, // 接听键+#
			SHORTCUT_REPEAT_ALL, // 接听键+上
			SHORTCUT_REPEAT_ALL_FROM_CURRENT, // 接听键+下
			SHORTCUT_UNDEFINED, // 接听键+左
			SHORTCUT_SUPER_READING, // 接听键+右
			SHORTCUT_LAUNCH_DMVOICE, // 长按接听键
			SHORTCUT_NOTIFY_STATE, // 长按0
			SHORTCUT_LAUNCH_DM_APP, // 长按1
			SHORTCUT_LAUNCH_DM_APP, // 长按2
			SHORTCUT_LAUNCH_DM_APP,
			SHORTCUT_LAUNCH_DM_APP,
			SHORTCUT_STARTSTOP_RECORD, // 长按5
			SHORTCUT_TOGGLE_FLASHLIGHT, // 长按6
			SHORTCUT_TOGGLE_BLUETOOTH_ENABLE, // 长按7
			SHORTCUT_OPENCLOSE_DATA_NETWORK, // 长按8
			SHORTCUT_OPENCLOSE_WIFI, // 长按9
			SHORTCUT_TOGGLE_LOCATIONSERVICE_ENABLE, // 长按*
			SHORTCUT_TOGGLE_TP_STATE, // 长按#
			SHORTCUT_POPUP_MENU, // 双击F3
			SHORTCUT_RECOGNIZE, // 长按F3
			SHORTCUT_UNDEFINED, // 长按F3 + 0
			SHORTCUT_OPEN_CLOSE_FMRADIO, // 长按F3 + 1
			SHORTCUT_NEXT_FREQUENCY_FMRADIO,
			SHORTCUT_PREVIOUS_FREQUENCY_FMRADIO,
			SHORTCUT_TOGGLE_OUTPUT_FMRADIO,
			SHORTCUT_SWITCH_SCREEN_DIM_STATE,
			SHORTCUT_SCREENCAP_AND_SHARE,
			SHORTCUT_OPEN_NOTIFICATION_BAR, // 长按F3 + 7
			SHORTCUT_IMAGE_TRANSLATION,
			SHORTCUT_CALL_SOMEONE, // 长按F3 + 9
			SHORTCUT_UNDEFINED, // 长按F3+ *号
			SHORTCUT_UNDEFINED, // 长按F3+ #号
			SHORTCUT_FOCUS_FIRST_EDITTEXT, // 长按F3+ 上
			SHORTCUT_FOCUS_LAST_EDITTEXT, // 长按F3+ 下
			SHORTCUT_MOVE_FOCUS_TOP, // 长按F3+ 左
			SHORTCUT_MOVE_FOCUS_BOTTOM // 长按F3+ 右
	};

	/**
	 * Default launch strings, parallel by index to ALPS_DM_SHORTCUT_KEYS, set in the constructor
	 * because the labels need a Context. Non-empty entries sit at indices 1 to 6 and 18 to 21,
	 * exactly the keys whose default function is SHORTCUT_LAUNCH_DM_APP.
	 */
	private final String[] ALPS_DM_DEFAULT_LAUNCH_APP_VAL;
	public final String LAUNCH_APP_KEY_SUFFIX = "App";
	public final String CALL_SOMEONE_KEY_SUFFIX = "CallSomeOne";

	/**
	 * Returns the field itself, not a copy, so a caller that writes into the array changes the
	 * options seen by every later call on this instance.
	 */
	public int[] getAllShortCutOptions() {
		return allShortCutOptionsAlpsDm2016;
	}

	/**
	 * The result has the same length and order as getAllShortCutOptions(), so result[i] is the
	 * function id of option label i. Labels that init left out yield 0, e.g. the FM radio labels
	 * when the device check in init was false.
	 */
	public int[] getAllShortCutOptionsValue() {
		int[] allShortCutOptions = getAllShortCutOptions();
		int[] result = new int[allShortCutOptions.length];
		for (int i = 0; i < allShortCutOptions.length; i++) {
			result[i] = getOptionValueFromOptionStrId(allShortCutOptions[i]);
		}
		return result;
	}

	/**
	 * Linear scan of the first NOAIN_KEY_INDEX_MAX keys; a match at index i returns the launch
	 * string at the same index, e.g. "STPhoneAnswerKeyPlus1" (index 1) gives the settings entry.
	 * An unknown key, a volume key or null returns "", since equals on a table key never matches
	 * null.
	 */
	public String getAlpsDm2016LaunchAppDefaultString(String key) {
		for (int i = 0; i < NOAIN_KEY_INDEX_MAX; i++) {
			if (ALPS_DM_SHORTCUT_KEYS[i].equals(key)) {
				return ALPS_DM_DEFAULT_LAUNCH_APP_VAL[i];
			}
		}
		return "";
	}

	/**
	 * A negative index is treated as the long press of the answer key (index 16). Values 0 through
	 * NOAIN_KEY_INDEX_MAX - 1 index straight into the key table, e.g. 29 gives
	 * "STDoubleClicKeyF3", and anything larger returns "".
	 */
	public String getAlpsDmShortCutKeyByKeyCodeIndex(int keyCodeIndex) {
		if (keyCodeIndex < 0) {
			return ALPS_DM_SHORTCUT_KEYS[ALPS_DM_KEY_INDEX_CALL_LONG_PRESS];
		} else if (keyCodeIndex < NOAIN_KEY_INDEX_MAX && keyCodeIndex >= 0) {
			return ALPS_DM_SHORTCUT_KEYS[keyCodeIndex];
		}
		return "";
	}

	/**
	 * Resolves the default function for a saved key string. The 47-entry table is checked first,
	 * then the volume-key cases, and anything else, null included, returns SHORTCUT_UNDEFINED.
	 */
	public int getDefaultShortCutFuncIdByKey(String string) {
		for (int i = 0; i < NOAIN_KEY_INDEX_MAX; i++) {
			if (ALPS_DM_SHORTCUT_KEYS[i].equals(string)) {
				return ALPS_DM_DEFAULT_FUNC[i];
			}
		}

		if ("STLongPressVolumeUp".equals(string)) {
			return SHORTCUT_OPENCLOSE_REVERT_COUNTER;
		} else if ("STDoubleClickVolumeUp".equals(string)) {
			return SHORTCUT_REPORT_TIME_AND_REVERT_COUNTER;
		} else if ("STLongPressVolumeDown".equals(string)) {
			// The long-press volume-down default depends on SDK level. 18 and up gives
			// SHORTCUT_SUSPENDCONTINUE_REVERT_COUNTER (50), 16 or 17 gives
			// SHORTCUT_OPENCLOSE_DMPHONEAPP (5), and 15 or lower gives SHORTCUT_POPUP_MENU (6).
			if (android.os.Build.VERSION.SDK_INT >= 18) {
				return SHORTCUT_SUSPENDCONTINUE_REVERT_COUNTER;
			} else if (android.os.Build.VERSION.SDK_INT > 15) {
				return SHORTCUT_OPENCLOSE_DMPHONEAPP;
			} else {
				return SHORTCUT_POPUP_MENU;
			}
		} else if ("STDoubleClickVolumeDown".equals(string)
				&& android.os.Build.VERSION.SDK_INT >= 14) {
			// Below SDK 14 the double-click volume-down key skips this branch and falls through to
			// SHORTCUT_UNDEFINED. The simultaneous press does the same below SDK 18.
			return SHORTCUT_OPEN_VIRTUAL_WINDOW;
		} else if ("STPressVolumeDownUpAtTheSameTime".equals(string)
				&& android.os.Build.VERSION.SDK_INT >= 18) {
			return SHORTCUT_OPENCLOSE_DMPHONEAPP;
		}
		return SHORTCUT_UNDEFINED;
	}

	/**
	 * Gives the same defaults as getDefaultShortCutFuncIdByKey but keyed by label resource id. It
	 * has two extra matches: st_start_record gives SHORTCUT_START_RECORD and
	 * st_switch_screen_dim_state gives SHORTCUT_SWITCH_SCREEN_DIM_STATE, and these are option
	 * labels rather than key labels.
	 */
	public int getDefaultShortCutFuncIdByStrId(int resId) {
		for (int i = 0; i < NOAIN_KEY_INDEX_MAX; i++) {
			if (resId == ALPS_DM_SHORTCUT_STR_ID[i]) {
				return ALPS_DM_DEFAULT_FUNC[i];
			}
		}

		// These volume-label branches repeat the SDK thresholds of getDefaultShortCutFuncIdByKey,
		// so the two methods agree only while both are edited together.
		if (resId == R.string.longpress_volume_up) {
			return SHORTCUT_OPENCLOSE_REVERT_COUNTER;
		} else if (resId == R.string.doubleclick_volume_up) {
			return SHORTCUT_REPORT_TIME_AND_REVERT_COUNTER;
		} else if (resId == R.string.st_start_record) {
			return SHORTCUT_START_RECORD;
		} else if (resId == R.string.st_switch_screen_dim_state) {
			return SHORTCUT_SWITCH_SCREEN_DIM_STATE;
		} else if (resId == R.string.longpress_volume_down) {
			if (android.os.Build.VERSION.SDK_INT >= 18) {
				return SHORTCUT_SUSPENDCONTINUE_REVERT_COUNTER;
			} else if (android.os.Build.VERSION.SDK_INT > 15) {
				return SHORTCUT_OPENCLOSE_DMPHONEAPP;
			} else {
				return SHORTCUT_POPUP_MENU;
			}
		} else if (resId == R.string.doubleclick_volume_down
				&& android.os.Build.VERSION.SDK_INT >= 14) {
			return SHORTCUT_OPEN_VIRTUAL_WINDOW;
		} else if (resId == R.string.press_volume_down_up_at_the_same_time
				&& android.os.Build.VERSION.SDK_INT >= 18) {
			return SHORTCUT_OPENCLOSE_DMPHONEAPP;
		}
		return SHORTCUT_UNDEFINED;
	}

	/**
	 * SparseIntArray.get returns 0 for a missing id, which equals SHORTCUT_UNDEFINED. An unmapped
	 * label, or any label looked up before init() has run, therefore reads the same as
	 * st_undefined.
	 */
	public int getOptionValueFromOptionStrId(int resValue) {
		return optionStrIdToValue.get(resValue);
	}

	/**
	 * Works as the inverse of getShortCutNameFromKey: a table label returns the key at the same
	 * index, and the four named volume labels return their constants. Every other id, whether
	 * doubleclick_volume_down or something unrelated, returns
	 * SHORTCUT_KEY_DOUBLECLICK_VOLUME_DOWN.
	 */
	public String getSavedKeyFromStrId(int resId) {
		for (int i = 0; i < NOAIN_KEY_INDEX_MAX; i++) {
			if (resId == ALPS_DM_SHORTCUT_STR_ID[i]) {
				return ALPS_DM_SHORTCUT_KEYS[i];
			}
		}

		if (resId == R.string.longpress_volume_up) {
			return SHORTCUT_KEY_LONGPRESS_VOLUME_UP;
		} else if (resId == R.string.doubleclick_volume_up) {
			return SHORTCUT_KEY_DOUBLECLICK_VOLUME_UP;
		} else if (resId == R.string.longpress_volume_down) {
			return SHORTCUT_KEY_LONGPRESS_VOLUME_DOWN;
		} else if (resId == R.string.press_volume_down_up_at_the_same_time) {
			return SHORTCUT_KEY_PRESS_VOLUME_DOWN_UP_AT_THE_SAME_TIME;
		} else {
			return SHORTCUT_KEY_DOUBLECLICK_VOLUME_DOWN;
		}
	}

	/**
	 * Maps a saved key to its label id by the same index scan. Unmatched keys, null included, fall
	 * to R.string.doubleclick_volume_down, so "STDoubleClickVolumeDown" passed through here and
	 * then getSavedKeyFromStrId comes back unchanged.
	 */
	public int getShortCutNameFromKey(String key) {
		for (int i = 0; i < NOAIN_KEY_INDEX_MAX; i++) {
			if (ALPS_DM_SHORTCUT_KEYS[i].equals(key)) {
				return ALPS_DM_SHORTCUT_STR_ID[i];
			}
		}

		if ("STLongPressVolumeUp".equals(key)) {
			return R.string.longpress_volume_up;
		} else if ("STLongPressVolumeDown".equals(key)) {
			return R.string.longpress_volume_down;
		} else if ("STDoubleClickVolumeUp".equals(key)) {
			return R.string.doubleclick_volume_up;
		} else if ("STPressVolumeDownUpAtTheSameTime".equals(key)) {
			return R.string.press_volume_down_up_at_the_same_time;
		} else {
			return R.string.doubleclick_volume_down;
		}
	}

	/**
	 * Fills optionStrIdToValue; calling it again re-puts the same pairs, since a put for an
	 * existing label overwrites it. Because of the SDK and device checks, the set of mapped labels
	 * differs between devices.
	 */
	public void init() {
		optionStrIdToValue.put(R.string.st_openclose_revert_counter, SHORTCUT_OPENCLOSE_REVERT_COUNTER);
		optionStrIdToValue.put(R.string.st_suspendcontinue_revert_counter, SHORTCUT_SUSPENDCONTINUE_REVERT_COUNTER);
		optionStrIdToValue.put(R.string.st_report_time_and_revertcounter, SHORTCUT_REPORT_TIME_AND_REVERT_COUNTER);
		optionStrIdToValue.put(R.string.st_openclose_dmphoneapp, SHORTCUT_OPENCLOSE_DMPHONEAPP);
		optionStrIdToValue.put(R.string.st_popup_menu, SHORTCUT_POPUP_MENU);
		optionStrIdToValue.put(R.string.st_open_virtual_window, SHORTCUT_OPEN_VIRTUAL_WINDOW);
		optionStrIdToValue.put(R.string.st_openclose_voice, SHORTCUT_OPENCLOSE_VOICE);
		optionStrIdToValue.put(R.string.st_start_record, SHORTCUT_START_RECORD);
		optionStrIdToValue.put(R.string.st_switch_screen_dim_state, SHORTCUT_SWITCH_SCREEN_DIM_STATE);
		optionStrIdToValue.put(R.string.launch_dmvoice, SHORTCUT_LAUNCH_DMVOICE);
		optionStrIdToValue.put(R.string.st_open_notification_bar, SHORTCUT_OPEN_NOTIFICATION_BAR);
		// The flashlight option is mapped only on SDK 23 and up; below that its label reads back
		// as 0.
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			optionStrIdToValue.put(R.string.toggle_flashlight, SHORTCUT_TOGGLE_FLASHLIGHT);
		}
		optionStrIdToValue.put(R.string.st_open_dm_apps, SHORTCUT_LAUNCH_DM_APP);
		optionStrIdToValue.put(R.string.st_open_system_apps, SHORTCUT_LAUNCH_SYSTEM_APP);
		optionStrIdToValue.put(R.string.st_start_pause_dmmusic, SHORTCUT_START_PAUSE_DMMUSIC);
		optionStrIdToValue.put(R.string.st_start_pause_dmbook, SHORTCUT_START_PAUSE_DMBOOK);
		optionStrIdToValue.put(R.string.st_focus_first_edittext, SHORTCUT_FOCUS_FIRST_EDITTEXT);
		optionStrIdToValue.put(R.string.st_focus_last_edittext, SHORTCUT_FOCUS_LAST_EDITTEXT);
		optionStrIdToValue.put(R.string.st_recent_apps, SHORTCUT_OPEN_RECENT_APPS);
		optionStrIdToValue.put(R.string.image_or_button_translation, SHORTCUT_IMAGE_TRANSLATION);
		optionStrIdToValue.put(R.string.st_list_scroll_last_page, SHORTCUT_LIST_SCROLL_LAST_PAGE);
		optionStrIdToValue.put(R.string.st_list_scroll_next_page, SHORTCUT_LIST_SCROLL_NEXT_PAGE);
		optionStrIdToValue.put(R.string.st_move_focus_top, SHORTCUT_MOVE_FOCUS_TOP);
		optionStrIdToValue.put(R.string.st_move_focus_bottom, SHORTCUT_MOVE_FOCUS_BOTTOM);
		// st_repeat_all and st_repeat_remain are put here and again further down. The later puts
		// win, so they read back as SHORTCUT_REPEAT_ALL (34) and SHORTCUT_REPEAT_ALL_FROM_CURRENT
		// (35), not 24 and 25.
		optionStrIdToValue.put(R.string.st_repeat_all, SHORTCUT_REPORT_ALL_CONTENT);
		optionStrIdToValue.put(R.string.st_repeat_remain, SHORTCUT_REPORT_FROM_CURRENT);
		optionStrIdToValue.put(R.string.st_screencap, SHORTCUT_SCREENCAP_AND_SHARE);
		optionStrIdToValue.put(R.string.st_launch_system_settings, SHORTCUT_LAUNCH_SYSTEM_SETTINGS);
		optionStrIdToValue.put(R.string.st_open_close_data_roaming, SHORTCUT_OPENCLOSE_DATA_NETWORK);
		optionStrIdToValue.put(R.string.st_open_close_wifi, SHORTCUT_OPENCLOSE_WIFI);
		optionStrIdToValue.put(R.string.st_start_stop_dmrecord, SHORTCUT_STARTSTOP_RECORD);
		optionStrIdToValue.put(R.string.st_repeat_all, SHORTCUT_REPEAT_ALL);
		optionStrIdToValue.put(R.string.st_repeat_remain, SHORTCUT_REPEAT_ALL_FROM_CURRENT);
		optionStrIdToValue.put(R.string.toggle_tp_state, SHORTCUT_TOGGLE_TP_STATE);
		optionStrIdToValue.put(R.string.toggle_bluetooth_enable, SHORTCUT_TOGGLE_BLUETOOTH_ENABLE);
		optionStrIdToValue.put(R.string.toggle_locationservice_enable, SHORTCUT_TOGGLE_LOCATIONSERVICE_ENABLE);
		optionStrIdToValue.put(R.string.st_recognize, SHORTCUT_RECOGNIZE);
		optionStrIdToValue.put(R.string.st_simulate_longpress, SHORTCUT_SIMULATE_LONGPRESS);
		// The FM radio and call-someone options are mapped only when Util.isElvator2018Device()
		// returns true. Otherwise they read back as 0.
		if (Util.isElvator2018Device()) {
			optionStrIdToValue.put(R.string.st_open_close_fmradio, SHORTCUT_OPEN_CLOSE_FMRADIO);
			optionStrIdToValue.put(R.string.st_next_frequency_fmradio, SHORTCUT_NEXT_FREQUENCY_FMRADIO);
			optionStrIdToValue.put(R.string.st_previous_frequency_fmradio, SHORTCUT_PREVIOUS_FREQUENCY_FMRADIO);
			optionStrIdToValue.put(R.string.st_toggle_audio_output_fmradio, SHORTCUT_TOGGLE_OUTPUT_FMRADIO);
			optionStrIdToValue.put(R.string.st_call_someone, SHORTCUT_CALL_SOMEONE);
		}
		optionStrIdToValue.put(R.string.st_dmvoice_notepad, SHORTCUT_DMVOICE_NOTEPAD);
		// The notification state and universal gesture options are mapped only from LOLLIPOP (SDK
		// 21) on.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			optionStrIdToValue.put(R.string.st_notify_state, SHORTCUT_NOTIFY_STATE);
			optionStrIdToValue.put(R.string.st_start_universal_gestures, SHORTCUT_START_UNIVERSAL_GESTURE);
		}
		optionStrIdToValue.put(R.string.st_third_app_handup_activation, SHORTCUT_THIRDAPP_HANDUP_ACTIVITION);
		optionStrIdToValue.put(R.string.st_super_reading, SHORTCUT_SUPER_READING);
		optionStrIdToValue.put(R.string.st_content_changed_prompt, SHORTCUT_CONTENT_CHANGED_PROMPT);
		// st_undefined is mapped explicitly to 0, the same value an absent entry yields.
		optionStrIdToValue.put(R.string.st_undefined, SHORTCUT_UNDEFINED);
	}

	/**
	 * Field initializers have already created optionStrIdToValue when this body runs. The body
	 * assigns the final launch-string table, then calls init(), so option lookups work as soon as
	 * construction returns.
	 */
	public ShortCutDefine(Context context) {
		// Each non-empty entry is a localized label joined by '#' to two more fields. The entries
		// line up with ALPS_DM_SHORTCUT_KEYS by position, e.g. position 18 pairs the phone-call
		// label with "STLongPressKey1".
		final String[] tempVals = {
				"",
				context.getString(R.string.mapp_settings) + "#com.elvator.phoneapp.kc#com.elvator.settings.SystemSettingActivity",
				context.getString(R.string.mapp_appmarket) + "#com.elvator.phoneapp.kc#com.elvator.market.AppMarket",
				context.getString(R.string.mapp_appsmanager) + "#com.elvator.desktop.kc#com.elvator.desktop.AppList",
				context.getString(R.string.mapp_filemanager) + "#com.elvator.toolbox.kc#com.elvator.filemanager.FileManagerActivity",
				context.getString(R.string.mapp_timer) + "#com.elvator.phoneapp.kc#com.elvator.clock.ClockActivity",
				context.getString(R.string.mapp_browser)
						+ "#com.elvator.browser.kc#com.elvator.browser.BrowserActivity", "", "", "", "", "", "",
				"", "", "", "", "",
				context.getString(R.string.mapp_phonecall)
						+ "#com.elvator.phonepackage.kc#com.elvator.phonepackage.PhoneCallActivity",
				context.getString(R.string.mapp_sms)
						+ "#com.elvator.phonepackage.kc#com.elvator.phonepackage.SmsActivity",
				context.getString(R.string.mapp_contact)
						+ "#com.elvator.phonepackage.kc#com.elvator.phonepackage.ContactActivity",
				context.getString(R.string.mapp_calllog)
						+ "#com.elvator.phonepackage.kc#com.elvator.phonepackage.CallHistoryActivity", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "" };
		ALPS_DM_DEFAULT_LAUNCH_APP_VAL = tempVals;
		init();
	}
}
