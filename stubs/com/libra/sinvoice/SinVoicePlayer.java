package com.libra.sinvoice;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for SinVoice's sound player (not served anywhere): no sound is made. play() hands the text to every
 * SinVoiceRecognition started in this process, in memory, as if it had heard it.
 */
public class SinVoicePlayer {
	public void play(String text) {
		List<SinVoiceRecognition> now;
		synchronized (SinVoiceRecognition.LISTENING) {
			now = new ArrayList<SinVoiceRecognition>(SinVoiceRecognition.LISTENING);
		}
		for (SinVoiceRecognition r : now) {
			r.hear(text);
		}
	}
}
