/*
 * Base list item that builds the string to be spoken: getSpeakString returns an empty string when
 * Fusion.TTS_ALLOWED is false. Otherwise it emits the item text, with whole-text matches replaced
 * from PolyphMap, and then the optional description. Each part is preceded by bracketed markers
 * whose digit, 1 or 0, comes from the four flags.
 */
package com.elvator.remotecontroller.dao;

import com.elvator.common.ListItem;
import com.elvator.support.Fusion;

import java.io.Serializable;
import java.util.HashMap;

public abstract class DaoItem extends ListItem implements Serializable {
	private static final long serialVersionUID = 6318851211247226307L;
	/**
	 * Matched only against the whole item text; a partial match is left unchanged.
	 */
	private static final HashMap<String, String> PolyphMap = new HashMap<String, String>() {
		{
			put("美的", "美的[=di4]");
			put("乐华", "乐[=le4]华");
		}
	};
	/**
	 * Excluded from serialization; setSuffix turns null into an empty string.
	 */
	private transient String mSuffix = "";

	String adjustPolyphonic(String item) {
		for (String key:PolyphMap.keySet()) {
			if (key.equals(item)) {
				item = PolyphMap.get(key);
				break;
			}
		}
		
		return item;
	}
	
	@Override
	protected String getSpeakString() {
		if (!Fusion.TTS_ALLOWED)
			return "";
		
		String item = adjustPolyphonic(getItem());
		StringBuilder sb = new StringBuilder();
		sb.append(TitleChacter ? "[h1]" : "[h0]");
		sb.append(TitleNumberic ? "[n1]" : "[n0]");
		sb.append(item);
		// The description part, with its comma and markers, is added only when it is non-null.
		if (getDescription() != null) {
			sb.append(",");
			sb.append(SubTitleChacter ? "[h1]" : "[h0]");
			sb.append(SubTitleNumberic ? "[n1]" : "[n0]");
			sb.append(getDescription());
		}

		return sb.toString();
	}

	/**
	 * By default the title markers carry 1 and the subtitle markers carry 0.
	 */
	protected boolean TitleChacter = true;
	protected boolean TitleNumberic = true;
	protected boolean SubTitleChacter = false;
	protected boolean SubTitleNumberic = false;
	
	public String getSuffix() {
		return mSuffix;
	}

	public void setSuffix(String suffix) {
		if (suffix != null)
			mSuffix = suffix;
		else
			mSuffix = "";
	}
}
