/*
 * Pages between created and joined classes in a two-page pager, switched by swiping or by the two
 * tab views. The add button starts Class_Create_Activity with request 1, and a returned result
 * code 1 reloads both fragments. Leaving by the title's back image or the back key sets result 1
 * for the caller.
 */
package com.coder.kzxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.coder.kzxt.fragment.MyCreateClassFragment;
import com.coder.kzxt.fragment.MyJoinedClassFragment;
import com.coder.wyzc.activity.R;

/**
 * A teacher's classes: the classes created and the classes joined, one page each, and the title bar's add button
 * to create one; a screen that returns 1 has both pages reloaded.
 */
public class My_Class_Tea_Activity extends FragmentActivity {
	private ViewPager pager;
	private MyCreateClassFragment createFragment;
	private MyJoinedClassFragment joinedFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_class_tea);
		((TextView) findViewById(R.id.title)).setText(R.string.my_class);
		((ImageView) findViewById(R.id.leftImage)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller gets result 1 on every exit, whatever happened here.
				setResult(1);
				finish();
			}
		});
		ImageView rightImage = (ImageView) findViewById(R.id.rightImage);
		rightImage.setBackgroundResource(R.drawable.add_button);
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request code is 1, but onActivityResult looks only at the result code.
				startActivityForResult(new Intent(My_Class_Tea_Activity.this, Class_Create_Activity.class), 1);
			}
		});
		// Created once and kept in fields, so that onActivityResult can call their refresh methods
		// directly.
		createFragment = new MyCreateClassFragment();
		joinedFragment = new MyJoinedClassFragment();
		pager = (ViewPager) findViewById(R.id.class_pager);
		// With two pages a limit of 1 keeps both created.
		pager.setOffscreenPageLimit(1);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Any position other than 0 maps to the joined page; getCount limits positions to
				// 0 and 1.
				return position == 0 ? createFragment : joinedFragment;
			}

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public void setPrimaryItem(ViewGroup container, int position, Object object) {
				// the pages are added before the shown one is told so, as its lazyLoad needs them created
				finishUpdate(container);
				super.setPrimaryItem(container, position, object);
			}
		});
		findViewById(R.id.tab_created).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(0);
			}
		});
		findViewById(R.id.tab_joined).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any screen returning 1 reloads both lists, not only class creation.
		if (resultCode == 1) {
			createFragment.createClassRefresh();
			joinedFragment.joinClassRefresh();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets the same result 1 as the title's back image.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(1);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
