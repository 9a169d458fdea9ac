/*
 * Shows a list of picture paths from the intent in a ViewPager, with "current / total" counters,
 * and can delete the shown picture. The page listener keeps index on the visible page, and the
 * delete button uses it to remove that entry from this list and from the parallel lists in Bimp,
 * then rebuilds the adapter. Backing out, or deleting the last picture, finishes with result 2.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.kzxt.adapter.ViewPagePicAdapter;
import com.coder.kzxt.utils.Bimp;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/*
 * 查看图片
 */
public class ViewPagePicsActivity extends Activity {
	private final String mPageName = "ViewPagePicsActivity";
	private ArrayList<String> sdurlList;// 图片(sd卡)
	private ViewPager viewpager;
	private TextView current_position,all_position;
	private ViewPagePicAdapter adapter;
	private Button back_title_button;
	private TextView del_pic_button;
	/**
	 * Only "0" shows the delete button; any other value hides it.
	 */
	private String isShowDel; 
	/**
	 * Position of the picture the delete button acts on, written by both page-listener callbacks.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewpagepics);

		sdurlList = new ArrayList<String>();
		back_title_button = (Button) findViewById(R.id.back_title_button);
		del_pic_button = (TextView) findViewById(R.id.del_pic_button);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		sdurlList = getIntent().getStringArrayListExtra("sd_urls");
		isShowDel = getIntent().getStringExtra("isShowDel");
		
		current_position = (TextView) findViewById(R.id.current_position);
		all_position =  (TextView) findViewById(R.id.all_position);
		adapter = new ViewPagePicAdapter(ViewPagePicsActivity.this, sdurlList);

		back_title_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ViewPagePicsActivity.this.setResult(2);
				ViewPagePicsActivity.this.finish();
			}
		});

		if(isShowDel.equals("0")){
			del_pic_button.setVisibility(View.VISIBLE);
		}else{
			del_pic_button.setVisibility(View.GONE);
		}

		// Looping is off, so pager positions map one to one onto sdurlList indices.
		viewpager.setAdapter(adapter.setInfiniteLoop(false));
		viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
		current_position.setText("1");
		all_position.setText(""+ sdurlList.size());
		
		del_pic_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Bimp.bmp and Bimp.drr must share sdurlList's order, since the same index is
				// removed from all three and Bimp.max drops by one.
				sdurlList.remove(index);
				Bimp.bmp.remove(index);
				Bimp.drr.remove(index);
				Bimp.max--;
				all_position.setText(""+ sdurlList.size());
				// With four pictures and the third shown (index 2), the total becomes 3 and the
				// current label becomes "2".
				if (index + 1 == 1) {
					current_position.setText("1");
				} else {
					current_position.setText("" + (index + 1 - 1));
				}
				adapter.notifyDataSetChanged();
				if (sdurlList.size() != 0) {
					// A new adapter is built over the shortened list instead of relying only on
					// the notify call above.
					adapter = new ViewPagePicAdapter(ViewPagePicsActivity.this, sdurlList);
					viewpager.setAdapter(adapter.setInfiniteLoop(false));
				} else {
					ViewPagePicsActivity.this.setResult(2);
					ViewPagePicsActivity.this.finish();
				}
				Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// With looping off the modulo leaves position unchanged, e.g. position 2 of 4 gives
			// index 2 and the label "3".
			int newPosition = position % sdurlList.size();
			index = newPosition;
			current_position.setText(new StringBuilder(String.valueOf(newPosition + 1)).toString());
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
			// During a drag this reports the leftmost visible page, so index can differ from the
			// selected page until onPageSelected fires.
			index = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {
		viewpager.removeAllViews();
		super.onDestroy();
	}

}
