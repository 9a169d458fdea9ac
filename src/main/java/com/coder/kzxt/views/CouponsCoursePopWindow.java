/*
 * Full-screen, half-transparent popup that lists the courses a coupon applies to, using a content
 * view and ListView supplied by the caller. The constructor sets up the whole popup: the adapter,
 * dismissal on a tap above the course panel, the cancel button, and item clicks. An item click
 * opens the video playing activity for that course with request code 1, then dismisses the popup
 * one second later. Each row shows only the course title.
 */
package com.coder.kzxt.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.coder.kzxt.activity.VideoViewPlayingActivity;
import com.coder.kzxt.entity.TargetResult;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CouponsCoursePopWindow extends PopupWindow {
	private ListView listView;
	private MyAdapter myAdapter;
	private View mMenuView;
	private Context context;
	private List<TargetResult.DataBean.CouponsBean.RelCourses> dataList;
	private ImageLoader imageLoader;

	/**
	 * The view must contain views with the ids pop_course_layout and cancel. Otherwise
	 * findViewById returns null and the touch or click wiring throws. The Activity type is needed
	 * for startActivityForResult.
	 */
	public CouponsCoursePopWindow(final Activity context, View view, ListView listView, final List<TargetResult.DataBean.CouponsBean.RelCourses> dataList) {
		super(context);
		this.context = context;
		this.dataList = dataList;
		imageLoader = ImageLoader.getInstance();
		mMenuView = view;
		this.listView = listView;
		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);
		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Because the popup is not focusable, key events such as back go to the activity rather
		// than the popup.
		setFocusable(false);
		setBackgroundDrawable(context.getResources().getDrawable(R.color.trans_half));
		mMenuView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));

		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The top of the course panel is measured in the content view's coordinates. With
				// the panel top at 400, lifting a finger at y 250 dismisses the popup, while
				// lifting it at y 500 does not.
				int height = mMenuView.findViewById(R.id.pop_course_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every touch is consumed, so nothing under the popup reacts to it.
				return true;
			}
		});
		TextView cancel = (TextView) mMenuView.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, VideoViewPlayingActivity.class);
				intent.putExtra("flag", "online");
				// The clicked position indexes dataList directly, so each row position must match
				// its list index.
				intent.putExtra("treeid", dataList.get(position).getCourseId());
				intent.putExtra("tree_name", dataList.get(position).getTitle());
				intent.putExtra("pic", dataList.get(position).getPic());
				intent.putExtra("gotolive", "");
				intent.putExtra("publicCourse", dataList.get(position).getPublicCourse());
				// Request code 1 comes back to this activity's onActivityResult when the player
				// finishes.
				context.startActivityForResult(intent, 1);
				// The Handler is bound to the thread handling the click. It dismisses the popup
				// 1000 ms after the launch, so the popup stays visible while the player opens.
				new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message arg0) {
						dismiss();
						return false;
					}
				}).sendEmptyMessageDelayed(0, 1000);
			}
		});
	}

	/**
	 * Reads dataList live, so any change to that list needs notifyDataSetChanged before the rows
	 * reflect it.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;

			// New rows are inflated once and cache their child views in a ViewHolder tag, and
			// recycled rows reuse that tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pop_couponscourse, null);
				viewHolder.coupons_course_name = (TextView) convertView.findViewById(R.id.coupons_course_name);
				viewHolder.coupons_course_img = (ImageView) convertView.findViewById(R.id.coupons_course_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			TargetResult.DataBean.CouponsBean.RelCourses courseBean =  dataList.get(position);
			// The course image is always hidden, because the row layout's image view is never
			// filled.
			viewHolder.coupons_course_img.setVisibility(View.GONE);
			viewHolder.coupons_course_name.setText(courseBean.getTitle());

			return convertView;
		}
	}


	public class ViewHolder {
		ImageView coupons_course_img;
		TextView coupons_course_name;
	}
}
