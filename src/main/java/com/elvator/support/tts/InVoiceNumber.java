/*
 * Enum of three number-reading modes, each pairing an integer id with a string resource; constants
 * are found by id and give a localized name and a tagged speaking string.
 */
package com.elvator.support.tts;

import android.annotation.SuppressLint;
import android.content.Context;

import com.elvator.common.Util;
import com.elvator.support.R;

public enum InVoiceNumber implements IVoiceSetting {
  AUTO(0, R.string.automatic_determina),     //自动判断
  ALPHA(1, R.string.read_numbers_by_num),    //按数字朗读
  WORD(2, R.string.read_numbers_numeri);

  private final int id;
  private final int nameResId;

  private InVoiceNumber(int id, int nameResId) {
    this.id = id;
    this.nameResId = nameResId;
  }

  public static InVoiceNumber getById(int id) {
    for (InVoiceNumber _enum : values()) {
      if (_enum.getId() == id) {
        return _enum;
      }
    }
    // Unknown ids, such as 3, return null.
    return null;
  }

  @Override
  public int getId() {
    return id;
  }

  @Override
  public String getName() {
    Context currentContext = Util.currentContext;
    if (currentContext != null) {
      return currentContext.getString(nameResId);
    } else {
      // Without a context, the constant name, e.g. "WORD", is used.
      return name();
    }
  }

  @SuppressLint("DefaultLocale")
  @Override
  public String getSpeakingString() {
    // With no context, ALPHA gives "[n1]ALPHA,123".
    return String.format("[n%d]%s,123", getId(), getName());
  }
}
