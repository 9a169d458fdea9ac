package com.iflytek.ui;

import android.content.Context;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

/**
 * Stand-in for iFlytek's speech recogniser dialog: the recogniser is a cloud service that is not rebuilt, so showing
 * it reports that nothing was recognised (no results, then an end with an error).
 */
public class RecognizerDialog {
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String initParams) {
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void setEngine(String engine, String params, String grammar) {
	}

	public void setSampleRate(SpeechConfig.RATE rate) {
	}

	/**
	 * Shows no dialog, unlike iFlytek's; reports empty results, then an error.
	 */
	public void show() {
		if (listener != null) {
			listener.onResults(new ArrayList<RecognizerResult>(), true);
			listener.onEnd(new SpeechError("没有识别到内容"));
		}
	}
}
