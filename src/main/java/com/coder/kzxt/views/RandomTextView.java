/*
 * Keeps a list of distinct words and, when show is called, rebuilds its children as one TextView
 * per word, each placed by random left and top margins. Words are laid out only when show runs.
 */
package com.coder.kzxt.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Words (the names of students who signed) scattered over the area. */
public class RandomTextView extends FrameLayout {
	/**
	 * Kept in insertion order and free of duplicates, because addKeyWord checks contains before
	 * adding.
	 */
	private final List<String> keyWords = new ArrayList<String>();
	private final Random random = new Random();

	public RandomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addKeyWord(String keyWord) {
		if (!keyWords.contains(keyWord)) {
			keyWords.add(keyWord);
		}
	}

	/** Shows every word added, each at a random place. */
	public void show() {
		removeAllViews();
		// Width and height are clamped to 1. Before layout they are 0, so each bound becomes
		// nextInt(1) and every word lands at 0,0 rather than throwing. A 300-wide view gives left
		// margins in 0..200.
		int w = Math.max(getWidth(), 1);
		int h = Math.max(getHeight(), 1);
		for (String word : keyWords) {
			TextView tv = new TextView(getContext());
			tv.setText(word);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.leftMargin = random.nextInt(w * 2 / 3 + 1);
			lp.topMargin = random.nextInt(h * 2 / 3 + 1);
			addView(tv, lp);
		}
	}
}
