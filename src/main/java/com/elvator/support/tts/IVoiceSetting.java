package com.elvator.support.tts;

/**
 * A choice of how the speech app reads: its id, its name and a sample to speak.
 */
public interface IVoiceSetting {
	int getId();

	String getName();

	String getSpeakingString();
}
