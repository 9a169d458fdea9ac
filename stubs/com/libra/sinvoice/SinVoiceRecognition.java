package com.libra.sinvoice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for SinVoice's sound recogniser (not served anywhere): no microphone is read. While started, it hears
 * what SinVoicePlayer (the other half of this stand-in) plays in this process, passed through in memory, and hands
 * it to its listener character by character, as the real recogniser does with a decoded sound.
 */
public class SinVoiceRecognition {
	static final List<SinVoiceRecognition> LISTENING = new ArrayList<SinVoiceRecognition>();
	private Listener listener;

	public interface Listener {
		void onSinVoiceRecognitionStart();

		void onSinVoiceRecognition(char ch);

		void onSinVoiceRecognitionEnd(int result);
	}

	public SinVoiceRecognition() {
	}

	public void init(Context context) {
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void start(int tokenCount, boolean readFromFile) {
		synchronized (LISTENING) {
			if (!LISTENING.contains(this)) {
				LISTENING.add(this);
			}
		}
	}

	public void stop() {
		synchronized (LISTENING) {
			LISTENING.remove(this);
		}
	}

	void hear(String text) {
		if (listener == null) {
			return;
		}
		listener.onSinVoiceRecognitionStart();
		for (char ch : text.toCharArray()) {
			listener.onSinVoiceRecognition(ch);
		}
		listener.onSinVoiceRecognitionEnd(0);
	}
}
