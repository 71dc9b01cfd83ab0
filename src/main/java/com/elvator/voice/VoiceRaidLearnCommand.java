/*
 * Sends the learn command with interval 80 and accepts a reply only when the learned check returns
 * LearnModeResponseOk.
 */
package com.elvator.voice;

public class VoiceRaidLearnCommand extends VoiceRaidCommand {

	public VoiceRaidLearnCommand() {
		super(VoiceProtocol.DATA_LEARN);
		mInterval = 80;
	}

	@Override
	public boolean verifyResponse(byte[] response) {
		return VoiceProtocol.verifyLearnedCRC(response) == VoiceProtocol.LearnModeResponseOk;
	}
}
