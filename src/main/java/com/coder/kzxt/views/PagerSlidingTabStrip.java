/*
 * Draws a scrolling row of text tabs tied to a ViewPager. setViewPager installs this strip's own
 * page listener and builds one equally weighted tab per page from the adapter's titles. Clicking a
 * tab sets the pager's page. Page changes come back through PageListener, which recolours the
 * tabs, scrolls the selected tab into view and passes each event on to any listener set with
 * setOnPageChangeListener. onDraw marks the current tab with a bar along the bottom edge.
 * setViewPager must be called before notifyDataSetChanged, because that method reads the pager's
 * adapter.
 */
package com.coder.kzxt.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与ViewPager联动的标签条：每页一个标签（PagerAdapter.getPageTitle），点击切换页面，下方指示当前页
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout tabsContainer;
	private ViewPager pager;
	private OnPageChangeListener delegatePageListener;
	private int tabCount;
	private int selectedPosition = 0;
	private int textSize = 14;
	private int textColor = 0xFF333333;
	private int selectedTextColor = 0xFF2DB7F5;
	private Paint indicatorPaint;
	private int indicatorHeight;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// setFillViewport lets the tabs stretch across the full width when they would otherwise be
		// narrower. setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default,
		// and the indicator would then never appear.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);
		// textSize starts as 14 sp and is converted here to pixels, for example 28 px at a scaled
		// density of 2. setTextSize later takes pixels directly.
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		indicatorPaint = new Paint();
		indicatorPaint.setAntiAlias(true);
		indicatorPaint.setColor(selectedTextColor);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// This replaces any listener already set on the pager. Other code must register through
		// setOnPageChangeListener on this strip to keep receiving page events.
		pager.setOnPageChangeListener(new PageListener());
		selectedPosition = pager.getCurrentItem();
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		// Old tabs are removed first, so repeated calls do not stack up duplicates. Null page
		// titles become empty strings.
		tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = pager.getAdapter().getPageTitle(i);
			addTab(i, title == null ? "" : title.toString());
		}
		updateTabStyles();
	}

	private void addTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		// A width of 0 with weight 1 gives each tab an equal share of the row.
		tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			View v = tabsContainer.getChildAt(i);
			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				// Only the tab at selectedPosition gets selectedTextColor; every other tab uses
				// textColor.
				tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
			}
		}
	}

	/** 选中某一标签（不翻页） */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		updateTabStyles();
		// invalidate triggers onDraw, which moves the bottom indicator under the newly selected
		// tab.
		invalidate();
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setTextSize(int textSizePx) {
		this.textSize = textSizePx;
		updateTabStyles();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		updateTabStyles();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		// When selectedPosition is past the last tab, getChildAt returns null and no indicator is
		// drawn.
		View current = tabsContainer.getChildAt(selectedPosition);
		if (current == null) {
			return;
		}
		final int height = getHeight();
		// The bar spans the selected tab's left and right edges and is indicatorHeight (2 dp) tall
		// at the bottom of the view.
		canvas.drawRect(current.getLeft(), height - indicatorHeight, current.getRight(), height, indicatorPaint);
	}

	private class PageListener implements OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			setSelectedPosition(position);
			View tab = tabsContainer.getChildAt(position);
			if (tab != null) {
				// Scrolls until the selected tab's left edge meets the strip's left edge, as far
				// as the row's width allows.
				smoothScrollTo(tab.getLeft(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}
}
