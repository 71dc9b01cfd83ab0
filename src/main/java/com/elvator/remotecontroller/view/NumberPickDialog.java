/*
 * Shows a full-screen number picker that steps its value with vertical scrolls, speaking and
 * displaying each new value. Stepping either cycles through an explicit list of allowed values,
 * wrapping at both ends, or, when no list is set, moves by one and clamps to the min..max pair.
 * setDefaultValue and both setRange overloads only store values, so call them before the dialog is
 * shown for the first displayed value to match; getValue returns the current value.
 */
package com.elvator.remotecontroller.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextSwitcher;

import com.elvator.common.SessionManager;
import com.elvator.remotecontroller.R;
import com.elvator.support.FullScreenDialog;
import com.elvator.support.Fusion;

public class NumberPickDialog extends FullScreenDialog {
	private TextSwitcher mText;
	private final String promptText;
	/**
	 * Current value, shown on creation and replaced on each scroll step.
	 */
	private int mDefaultValue = 5;
	private int min,max;
	/**
	 * When non-empty, takes priority over min/max and makes the picker cycle through these values.
	 */
	private int[] range;
	public NumberPickDialog(Context context, final String promptText) {
		super(context);
		this.promptText=promptText;
	}
	
	public int getValue() {
		return mDefaultValue;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm);
		mText = (TextSwitcher) findViewById(R.id.title);
		mText.setFactory(this);
		mText.setText(String.valueOf(mDefaultValue));
		compatIceCream(R.id.RelativeLayout);
	}

	@Override
	public void onScrollDown(int distanceY) {
		// List mode finds the current value and takes the previous entry; for example, in {1,3,5}
		// at index 0, (0-1+3)%3 = 2 gives 5. If the current value is not in the list, it stays
		// unchanged.
		if(!Fusion.isEmpty(range)){
			for(int i = 0;i < range.length;i++){
				if(range[i] == mDefaultValue){
					mDefaultValue = range[(i - 1 + range.length) % range.length];
					break;
				}
			}
		}else{
			// Range mode steps down by one and stops at min.
			mDefaultValue--;
			if(mDefaultValue < min){
				mDefaultValue = min;
			} 
		}
		SessionManager.getInstance().speakNow(String.valueOf(mDefaultValue));
		mText.setText(String.valueOf(mDefaultValue));
	}

	@Override
	public void onScrollUp(int distanceY) {
		if(!Fusion.isEmpty(range)){
			for(int i = 0;i < range.length;i++){
				if(range[i] == mDefaultValue){
					// Moves to the next entry, wrapping from the last back to the first, e.g. 5 in
					// {1,3,5} goes to 1.
					mDefaultValue = range[(i + 1) % range.length];
					break;
				}
			}
		}else{
			// Range mode steps up by one and stops at max.
			mDefaultValue++;
			if(mDefaultValue > max){
				mDefaultValue = max;
			}
		}
		SessionManager.getInstance().speakNow(String.valueOf(mDefaultValue));
		mText.setText(String.valueOf(mDefaultValue));
	}

	@Override
	public String optPromptText() {
		return promptText;
	}

	@Override
	public String optHelpText() {
		return "上下选择"+" ,"+"左划返回"+","+"右划确认";
	}

	public void setDefaultValue(int value) {
		mDefaultValue = value;
	}
	
	public void setRange(int min,int max){
		this.max=max;
		this.min=min;
	}
	public void setRange(int[] ranges){
		this.range=ranges;
	}
}
