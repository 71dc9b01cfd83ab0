package com.elvator.voice;

/**
 * The audio format both ends of the dongle's link use.
 */
public interface AudioConfig {
	int SAMPLE_RATE = 44100;
}
