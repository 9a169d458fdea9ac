package com.coder.wyzc.utils;

/** The enter and exit animations a screen set for the next screen change (overridePendingTransition(in, out)). */
public class AnimationUtil {
	public static int in;
	public static int out;

	public static void set(int inAnim, int outAnim) {
		in = inAnim;
		out = outAnim;
	}
}
