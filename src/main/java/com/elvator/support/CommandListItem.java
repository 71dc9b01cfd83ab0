package com.elvator.support;

import android.text.TextUtils;

import com.elvator.common.CmdListItem;

/**
 * A command row whose help text is spoken after it while help mode is on.
 */
public class CommandListItem extends CmdListItem {
	public CommandListItem(int id, String title) {
		super(id, title);
	}

	public CommandListItem(int id, String title, String description) {
		super(id, title, description);
	}

	public CommandListItem(int id, String title, String description, String help) {
		super(id, title, description);
		this.detailedIntro = help;
	}

	@Override
	protected String getSpeakString() {
		String speak = super.getSpeakString();
		if (RCFusion.HELP_MODE && iInstantUpdate == null && !TextUtils.isEmpty(detailedIntro)) {
			speak += "," + detailedIntro;
		}
		return speak;
	}
}
