/*
 * Holds emoticon drawables and their text codes as index-aligned array pairs:
 * expressionImgNames[i] names expressionImgs[i], and expressionImgNames1[i] names
 * expressionImgs1[i].
 */
package com.coder.wyzc.utils;

import com.coder.wyzc.activity.R;

public class Expressions {

	/**
	 * 24 entries in the same order as expressionImgNames; reordering one without the other
	 * mismatches image and code.
	 */
	public static int[] expressionImgs = { R.drawable.smile, 
			R.drawable.tongue, R.drawable.titter,R.drawable.sad,
			R.drawable.wronged, R.drawable.fastcry, R.drawable.cry,
			R.drawable.wail, R.drawable.mad, R.drawable.curse,
			R.drawable.crazy, R.drawable.angry, R.drawable.ohmy,
			R.drawable.awkward, R.drawable.panic, R.drawable.shy,
			R.drawable.cute, R.drawable.envy, R.drawable.proud,
			R.drawable.stuggle, R.drawable.quiet, R.drawable.shutup,
			R.drawable.doubt, R.drawable.despise };

	/**
	 * A separate set of four, paired with expressionImgNames1.
	 */
	public static int[] expressionImgs1 = {  R.drawable.sleep,
		R.drawable.bye,
		R.drawable.knock,
		R.drawable.laugh};

	/**
	 * Each code is wrapped in double square brackets, for example index 0 pairs [[default_smile]]
	 * with R.drawable.smile.
	 */
	public static String[] expressionImgNames = { "[[default_smile]]", "[[default_tongue]]",
			"[[default_titter]]","[[default_sad]]",	"[[default_wronged]]", "[[default_fastcry]]",
			"[[default_cry]]", "[[default_wail]]", "[[default_mad]]",
			"[[default_curse]]", "[[default_crazy]]", "[[default_angry]]",
			"[[default_ohmy]]", "[[default_awkward]]", "[[default_panic]]",
			"[[default_shy]]", "[[default_cute]]", "[[default_envy]]",
			"[[default_proud]]", "[[default_stuggle]]", "[[default_quiet]]",
			"[[default_shutup]]", "[[default_doubt]]", "[[default_despise]]" };
	
	public static String[] expressionImgNames1 = {  "[[default_sleep]]","[[default_bye]]", 
		"[[default_knock]]","[[default_laugh]]"};
}
