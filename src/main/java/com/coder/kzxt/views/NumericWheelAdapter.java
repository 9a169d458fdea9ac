package com.coder.kzxt.views;

/** The numbers from min to max, each written with an optional format, as a wheel's items. */
public class NumericWheelAdapter {
	private final int min;
	private final int max;
	private final String format;

	public NumericWheelAdapter(int min, int max) {
		this(min, max, null);
	}

	public NumericWheelAdapter(int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	public int getItemsCount() {
		return max - min + 1;
	}

	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = min + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}
}
