/*
 * Shows full-screen, swipeable images from the "sd_urls" extra, with the title showing
 * "position/total". When isShowDel is "0", a delete button removes the current image from the list
 * and, at the same index, from Bimp's shared bmp and drr lists. It also decrements Bimp.max and
 * rebuilds the pager on the previous image. Deleting the last remaining image, like pressing back,
 * finishes with result code 2. The page listener keeps `index` on the visible page, and that is
 * the position a delete removes.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.adapter.ViewPagePicAdapter;
import com.coder.kzxt.utils.Bimp;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;

public class ViewPagePicsActivity extends Activity {

	private TextView del_pic_button;
	private ViewPager viewpager;
	private ArrayList<String> sdurlList;
	private TextView current_position;
	private ImageView back_title_button;
	/**
	 * Updated by the page listener and used as the position to delete.
	 */
	private int index; // 当前位置
	private String isShowDel;
	private ViewPagePicAdapter adapter;
	private View fenge_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewpagepics);

		sdurlList = new ArrayList<String>();
		back_title_button = (ImageView) findViewById(R.id.leftImage);
		current_position = (TextView) findViewById(R.id.title);
		fenge_view = findViewById(R.id.fenge_view);
		fenge_view.setVisibility(View.GONE);
		del_pic_button = (TextView) findViewById(R.id.rightText);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		sdurlList = getIntent().getStringArrayListExtra("sd_urls");
		isShowDel = getIntent().getStringExtra("isShowDel");
		adapter = new ViewPagePicAdapter(ViewPagePicsActivity.this, sdurlList);
		back_title_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(2);
				finish();
			}
		});
		// Only the value "0" shows the delete button; any other value hides it.
		if (isShowDel.equals("0")) {
			del_pic_button.setText(R.string.delete);
			del_pic_button.setVisibility(android.view.View.VISIBLE);
		} else {
			del_pic_button.setVisibility(android.view.View.GONE);
		}
		// setInfiniteLoop(false) returns the adapter that is installed, so pages map one-to-one
		// onto list positions.
		viewpager.setAdapter(adapter.setInfiniteLoop(false)); // 不采用无限滑动

		viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
		current_position.setText("1/" + sdurlList.size());

		// 删除当前界面后
		del_pic_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same index is removed from sdurlList, Bimp.bmp and Bimp.drr, which keeps the
				// three lists aligned position by position.
				sdurlList.remove(index);
				int temp = index;
				Bimp.bmp.remove(temp);
				Bimp.drr.remove(temp);
				Bimp.max--;

				// Example: deleting the 3rd of 4 images (temp 2) shows "2/3", which matches the
				// page selected below. Deleting the first image shows "1/" followed by the new
				// size.
				if (temp + 1 == 1) {
					current_position.setText("1/" + sdurlList.size());
				} else {
					current_position.setText((temp + 1 - 1) + "/"
							+ sdurlList.size());
				}
				adapter.notifyDataSetChanged();
				// A fresh adapter is installed so the pager rebuilds its pages from the shortened
				// list.
				if (sdurlList.size() != 0) {
					adapter = new ViewPagePicAdapter(
							ViewPagePicsActivity.this, sdurlList);
					viewpager.setAdapter(adapter.setInfiniteLoop(false));// 不采用无限滑动
					// Moves to the image before the deleted one, or stays at 0 when the first
					// image was deleted.
					index = temp > 0 ? temp - 1 : 0;
					viewpager.setCurrentItem(index, false);
				} else {
					setResult(2);
					finish();
				}
				Toast.makeText(
						getApplicationContext(),
						ViewPagePicsActivity.this.getResources().getString(
								R.string.delete_success), Toast.LENGTH_SHORT)
						.show();

			}
		});
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Keeps index current while a swipe is still in progress, not only once a page is
			// selected.
			index = position;
		}

		@Override
		public void onPageSelected(int position) {
			// The modulo maps the position into the list's range. With infinite loop off, the
			// position is already in range.
			int curren = position % sdurlList.size();
			index = curren;
			current_position.setText((curren + 1) + "/" + sdurlList.size());
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Detaches the pager's page views before the activity is destroyed.
		viewpager.removeAllViews();
		super.onDestroy();
	}
}
