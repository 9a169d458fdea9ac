/*
 * Two static arrays, name and treeid, stay null until assigned.
 */
package com.coder.wyzc.utils;

public class SpinnerArraysUtil {
	public static String name[] ;
	public static int treeid[] ;
}
