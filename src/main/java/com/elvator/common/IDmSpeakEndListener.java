package com.elvator.common;

/**
 * Told when a text given to SessionManager has been spoken; code 0 means it was spoken to its end.
 */
public interface IDmSpeakEndListener {
	void onFinished(int speakId, int code);
}
