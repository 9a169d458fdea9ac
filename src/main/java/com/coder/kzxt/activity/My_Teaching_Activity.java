/*
 * Shows the courses the user teaches in a two-page ViewPager with a PagerSlidingTabStrip, holding
 * a published fragment and an unpublished fragment. A title drop-down switches both pages between
 * the user's own courses and all courses. onCreate runs initView, initInfo, initFragment and
 * initListener in that order. initView fills the page titles and initFragment fills the fragment
 * list, which together drive MyTeachingAdapter. A drop-down choice is sent to the two listener
 * fields captured in onAttachFragment, and back closes the drop-down before it closes the screen.
 */
package com.coder.kzxt.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.adapter.TitleChooseVarietyAdapter;
import com.coder.kzxt.entity.BaseString;
import com.coder.kzxt.fragment.Teaching_Published_Fragment;
import com.coder.kzxt.fragment.Teaching_UnPublished_Fragment;
import com.coder.kzxt.utils.AnimationUtil;
import com.coder.kzxt.views.PagerSlidingTabStrip;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * [我主讲的Activity，PagerSlidingTabStrip]<br/>
 * 
 */
public class My_Teaching_Activity extends FragmentActivity {
	private ImageView leftImage;
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	private MyTeachingAdapter adapter;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private TextView title;
	private TitleChooseVarietyAdapter titleChooseAdapter;
	private ListView listview;
	private List<BaseString> titleChooseStrings;
	private View title_selectLay, listview_bg;
	/**
	 * When the Intent extra "from" is true, the pager opens on the second, unpublished page
	 * instead of the first.
	 */
	private boolean from;
	/**
	 * Filled by onAttachFragment from whichever attached fragment implements the interface. Both
	 * fields are used without a null check when a drop-down item is chosen.
	 */
	private OnUpdatePublishedListener updatePublishedListener;
	private OnUpdatePublishListener updatePublishListener;
	/**
	 * Page titles in pager order: index 0 published, index 1 unpublished. getCount uses this
	 * list's size, so it must stay in step with fragments.
	 */
	private ArrayList<String> userChannelList=new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypercentertitletabstrip);
		from=getIntent().getBooleanExtra("from", false);
		initView();
		
		initInfo();
		initFragment();
		initListener();

	}

	private void initView() {
		leftImage = (ImageView) findViewById(R.id.leftImage);
		leftImage = (ImageView) findViewById(R.id.leftImage);
		title = (TextView) findViewById(R.id.title);
		((ImageView) findViewById(R.id.title_arrow)).setVisibility(View.VISIBLE);
		title_selectLay = findViewById(R.id.title_selectLay);
		listview_bg = findViewById(R.id.listview_bg);
		listview = (ListView) findViewById(R.id.listview);
		listview.setDividerHeight((int)getResources().getDimension(R.dimen.woying_1_dip));
		pager = (ViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setTextSize((int)getResources().getDimension(R.dimen.woying_12_dip));
		tabs.setTextColor(getResources().getColor(R.color.font_black));
		userChannelList.add(getResources().getString(R.string.published));
		userChannelList.add(getResources().getString(R.string.published_not));

	}

	private void initInfo() {
		titleChooseStrings = new ArrayList<BaseString>();
		BaseString rang1 = new BaseString(
				getResources().getString(R.string.self_tea_course));
		BaseString rang2 = new BaseString(
				getResources().getString(R.string.all_tea_course));

		titleChooseStrings.add(rang1);
		titleChooseStrings.add(rang2);
		titleChooseAdapter = new TitleChooseVarietyAdapter(this,
				titleChooseStrings);
		// Position 0, the user's own courses, is selected at start, and the title shows its text.
		titleChooseAdapter.setSelectPosition(0);
		title.setText(titleChooseAdapter.getSelectString());
		listview.setAdapter(titleChooseAdapter);

		adapter = new MyTeachingAdapter(getSupportFragmentManager());
		
		pager.setAdapter(adapter);
		if(from){
			pager.setCurrentItem(1);
			tabs.setSelectedPosition(1);
		}
	}

	

	private void initListener() {

		leftImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back arrow first closes an open drop-down; only a second press sets result 1
				// and finishes.
				if (title_selectLay.getVisibility() == View.VISIBLE) {
					AnimationUtil.JudgeTypeView(My_Teaching_Activity.this,
							title_selectLay);
				} else {
					setResult(1);
					finish();
				}
			}
		});
		title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnimationUtil.JudgeTypeView(My_Teaching_Activity.this,
						title_selectLay);
			}
		});

		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Tapping the dimmed background hides the drop-down without changing the selection.
		listview_bg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnimationUtil.SetTypeViewGone(My_Teaching_Activity.this,
						title_selectLay);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				titleChooseAdapter.setSelectPosition(position);
				titleChooseAdapter.notifyDataSetChanged();
				title.setText(titleChooseAdapter.getSelectString());
				
				// Position 0 calls onUpPrivate and position 1 calls onUpPublic on both fragments,
				// so both pages switch scope together.
				if(position==0){
					updatePublishedListener.onUpPrivate();
					updatePublishListener.onUpPrivate();
				}else if(position==1){
					updatePublishedListener.onUpPublic();
					updatePublishListener.onUpPublic();
				}
				AnimationUtil.SetTypeViewGone(My_Teaching_Activity.this, title_selectLay);
			}
		});
		
		
	}
	/*
	 * 为ViewPager加载fragment
	 */
	private void initFragment() {
		fragments.clear();
		Teaching_Published_Fragment published=new Teaching_Published_Fragment();
		Teaching_UnPublished_Fragment unPublished=new Teaching_UnPublished_Fragment();
		fragments.add(published);
		fragments.add(unPublished);
		// Converts 4 dp to pixels for the current density; for example, density 2.0 gives 8 px
		// between pages.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		tabs.setViewPager(pager);
		// With only two pages, a limit of 1 keeps both fragments alive while the other page is
		// showing.
		pager.setOffscreenPageLimit(1);
	}
	public class MyTeachingAdapter extends FragmentPagerAdapter {

		public MyTeachingAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public CharSequence getPageTitle(int position) {
			return userChannelList.get(position);
		}

		@Override
		public int getCount() {
			return userChannelList.size();
		}

		@Override
		public Fragment getItem(int position) {

			return fragments.get(position);
		}
	}
	/**
	 * Each attached fragment is tried against both interfaces. A failed cast throws
	 * ClassCastException, which is caught and printed, leaving that field as it was. Each field
	 * therefore ends up holding the last attached fragment that implements its interface.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		try {
			updatePublishedListener=(OnUpdatePublishedListener) fragment;
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			updatePublishListener=(OnUpdatePublishListener) fragment;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onAttachFragment(fragment);
	}
	
	/*
	 * 已发布的fragment回调
	 */
	public interface OnUpdatePublishedListener{
		public void onUpPrivate();
		public void onUpPublic();
	}
	/*
	 * 未发布的fragment回调
	 */
	public interface OnUpdatePublishListener{
		public void onUpPrivate();
		public void onUpPublic();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (title_selectLay.getVisibility() == View.VISIBLE) {
				AnimationUtil.JudgeTypeView(My_Teaching_Activity.this,
						title_selectLay);
			} else {
				setResult(1);
				finish();
			}
		}

		// Returns true for every key, so keys other than back are consumed and never reach the
		// superclass.
		return true;
	}
	@Override
	public void onPause() {
		// Ends the StatService page session before the superclass pause; onResume starts it after
		// the superclass resume.
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		StatService.onResume(this);
		super.onResume();
	}
}
