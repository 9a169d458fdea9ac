package com.iflytek.speech;

/** Stand-in for iFlytek's recogniser error. */
public class SpeechError extends Exception {
	public SpeechError(String msg) {
		super(msg);
	}
}
