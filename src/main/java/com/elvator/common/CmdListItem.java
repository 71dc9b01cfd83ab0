/*
 * Describes one entry of a command list: its title, optional intro, descriptions, icon, and hooks
 * for live text and touch actions. Every constructor chains to the no-argument one, which clears
 * actionDirectly and iTouchAction. It then splits the title at a full-width colon into title and
 * intro, and keeps the default empty description when none is given. The overriding getters supply
 * the inherited ListItem display and speech, and fastjson's serialize=false keeps them out of JSON
 * output.
 */
package com.elvator.common;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.elvator.common.view.CommonListDfItem;

/**
 * 列表项基类： 用来描述列表项的基本信息
 * */
public class CmdListItem extends ListItem {
	
	/**
	 * Returned by notToReportSerialNum() below.
	 */
	public boolean notToReportSerialNum = false;//不需要报序号
	
	public int cmdStrId;
	public String cmdStr;
	public String detailedIntro; //详细说明
	public int iconResourceId = CommonListDfItem.ICON_ID_DEFAULT;
	public String cmdDes = "";
	public String cmdDes2;
	/**
	 * When set, its text replaces the whole composed speech string.
	 */
	public InstantUpdateInterface iInstantUpdate = null;
	public TouchActionInterface iTouchAction;
	

	/**
	 * 如果名称包含冒号，那么冒号分隔后前面作为标题，后面作为详细说明
	 * */
	private void initCmdStr(String cmdStr) {
		if ( null == cmdStr ) {
			return;
		}
		// Splits at the full-width colon and uses the parts only when there are exactly two:
		// "音量：调大" gives the title "音量" and the intro "调大". Three parts, or "a：", which split trims
		// to one part, leave the whole string as the title.
		String[] arr = cmdStr.split("：");
		if ( arr.length == 2 ) {
			this.cmdStr = arr[0];
			this.detailedIntro = arr[1];
		}
		else {
			this.cmdStr = cmdStr;
		}
	}

	private void initCmdDes(String cmdDes) {
		// A null description keeps the default empty string rather than null.
		if ( null == cmdDes ) {
			return;
		}
		this.cmdDes = cmdDes;
	}

	
	public CmdListItem() {  
		super();
		this.actionDirectly = false;
		this.iTouchAction = null;
	}
	public CmdListItem(int cmdStrId, String cmdStr) {  
		// Chaining to this() first lets the assignments that follow override the defaults set
		// there.
		this();
		this.cmdStrId = cmdStrId;
		initCmdStr(cmdStr);
	}
	
	public CmdListItem(int cmdStrId, String cmdStr, String cmdDes) {  
		this();
		this.cmdStrId = cmdStrId;
		initCmdStr(cmdStr);
		initCmdDes(cmdDes);
	}

	public CmdListItem(int cmdStrId, String cmdStr, String cmdDes, String cmdDes2) {  
		this();
		this.cmdStrId = cmdStrId;
		initCmdStr(cmdStr);
		initCmdDes(cmdDes);
		this.cmdDes2 = cmdDes2;
	}

	public CmdListItem(int cmdStrId, String cmdStr, String cmdDes, int iconRid) {  
		this();
		this.cmdStrId = cmdStrId;
		initCmdStr(cmdStr);
		initCmdDes(cmdDes);
		this.iconResourceId = iconRid;
	}
	
	public CmdListItem(int cmdStrId, String cmdStr, boolean actionDirectly) {  
		this();
		this.cmdStrId = cmdStrId;
		initCmdStr(cmdStr);
		this.actionDirectly = actionDirectly;
	}
	
	public CmdListItem(int cmdStrId, String cmdStr, boolean actionDirectly, boolean notToReportSerialNum) {  
		this();
		this.cmdStrId = cmdStrId;
		initCmdStr(cmdStr);
		this.actionDirectly = actionDirectly;
		this.notToReportSerialNum = notToReportSerialNum;
	}

	@JSONField(serialize=false)
	protected String getItem() {
		return cmdStr;
	}
	
	@JSONField(serialize=false)
	public String getDetailedIntro() {
		return detailedIntro;
	}

	@JSONField(serialize=false)
	protected String getDescription() {
		return cmdDes;
	}

	@JSONField(serialize=false)
	protected String getDescription2() {
		return cmdDes2;
	}

	@JSONField(serialize=false)
	protected String getSpeakString()
	{
		if (null != this.iInstantUpdate) {
			return this.iInstantUpdate.getUpdatedString();
		}
		
		// Adds each description, prefixed with ",[n2]", only when it is non-empty: title Call with
		// cmdDes "" and cmdDes2 "Home" gives "[n0]Call,[n2]Home".
		StringBuilder speakStr = new StringBuilder();
		speakStr.append("[n0]");
		speakStr.append(cmdStr);
		if ( TextUtils.isEmpty(cmdDes) == false ) {
			speakStr.append(",[n2]");
			speakStr.append(cmdDes);
		}
		if (TextUtils.isEmpty(cmdDes2) == false) {
			speakStr.append(",[n2]");
			speakStr.append(cmdDes2);
		}
		return speakStr.toString();
	}

	@Override
	public boolean notToReportSerialNum() {
		return notToReportSerialNum;
	}

	@Override
	protected int getIconResourceId() {
		return this.iconResourceId;
	}

	public interface InstantUpdateInterface {
		public String getUpdatedString();
	}

	public interface TouchActionInterface {
		void doSomething(CmdListItem item);
	}
}
