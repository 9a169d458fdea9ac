package com.iflytek.speech;

/** Stand-in for one result of iFlytek's recogniser: the text heard. */
public class RecognizerResult {
	public String text;
}
