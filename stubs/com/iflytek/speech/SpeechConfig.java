package com.iflytek.speech;

/** Stand-in for iFlytek's speech settings (the cloud recogniser is not rebuilt): the sample rates. */
public class SpeechConfig {
	public enum RATE {
		rate8k, rate11k, rate16k, rate22k
	}
}
