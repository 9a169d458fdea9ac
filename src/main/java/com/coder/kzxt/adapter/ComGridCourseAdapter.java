/*
 * Fills grid cells from a list of string maps, reading "pic", "title" and "price", plus
 * "lessonNum" or "schoolName" depending on the type given to the constructor. Type 0 shows the
 * boutique block with a lesson-hour count, and any other type shows the public block with a school
 * name. Cover images load through the ImageLoader passed in, using the course display options, and
 * a free or VIP badge is picked by whether the price is empty.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class ComGridCourseAdapter extends BaseAdapter {
	
	private ImageLoader imageLoader;
	private Context context;
	private ArrayList<HashMap<String, String>> arrayList;
	/**
	 * Fixed for the adapter's life, so every cell takes the same branch in getView and the views
	 * hidden by one branch never need to be shown again.
	 */
	private int type;
	public ComGridCourseAdapter(Context context,ArrayList<HashMap<String, String>> arrayList, ImageLoader imageLoader, int type) {
		this.context = context;
		this.arrayList = arrayList;
		this.imageLoader = imageLoader;
		this.type=type;
	}
	

	@Override
	public int getCount() {
		// The list must be non-null, since both the count and each bind read it directly.
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		
		// A new cell inflates and looks up its views once; recycled cells reuse the holder stored
		// in the tag.
		if (convertView == null) {
			
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_commonlesson_one_item, null);
			viewHolder.boutique_course_img=(ImageView)convertView.findViewById(R.id.boutique_course_img);
			viewHolder.free_or_vip=(ImageView)convertView.findViewById(R.id.free_or_vip);
			viewHolder.boutique_course_name=(TextView)convertView.findViewById(R.id.boutique_course_name);
			viewHolder.public_course_ly=(LinearLayout)convertView.findViewById(R.id.public_course_ly);
			viewHolder.boutique_school_name=(TextView)convertView.findViewById(R.id.boutique_school_name);
			viewHolder.common_lesson_price=(TextView)convertView.findViewById(R.id.common_lesson_price);
			viewHolder.boutique_course_ly=(RelativeLayout)convertView.findViewById(R.id.boutique_course_ly);
			viewHolder.boutique_course_hour_number=(TextView)convertView.findViewById(R.id.boutique_course_hour_number);
		    viewHolder.boutique_lesson_price=(TextView)convertView.findViewById(R.id.boutique_lesson_price);
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		HashMap<String, String> hashMap = arrayList.get(position);
		String pic = hashMap.get("pic");
		String title = hashMap.get("title");
		String price = hashMap.get("price");
		
		// The load is issued again on every bind so a recycled cell switches to its new cover.
		imageLoader.displayImage(pic, viewHolder.boutique_course_img, ImageLoaderOptions.courseOptions);
		viewHolder.boutique_course_name.setText(title);
		if(type==0){
			viewHolder.boutique_lesson_price.setVisibility(View.GONE);
			String lessonNum = hashMap.get("lessonNum");
			viewHolder.boutique_course_ly.setVisibility(View.VISIBLE);
			viewHolder.public_course_ly.setVisibility(View.GONE);
			// PublicUtils.IsEmpty decides the badge: an empty price shows the free badge, anything
			// else the VIP badge.
			if(PublicUtils.IsEmpty(price)){
				viewHolder.free_or_vip.setBackgroundResource(R.drawable.live_free_iv);
			}else{
				viewHolder.free_or_vip.setBackgroundResource(R.drawable.live_vip_iv);
			}
			// A missing lessonNum key is concatenated as the text "null" in front of the hours
			// label.
			viewHolder.boutique_course_hour_number.setText(lessonNum+context.getResources().getString(R.string.course_hours));
		}else{
			// Other types hide the common price and the boutique block and show the school name
			// instead; the price text itself is never set.
			viewHolder.common_lesson_price.setVisibility(View.GONE);
			viewHolder.public_course_ly.setVisibility(View.VISIBLE);
			viewHolder.boutique_course_ly.setVisibility(View.GONE);
			String schoolName = hashMap.get("schoolName");
			viewHolder.boutique_school_name.setText(schoolName);
			if(PublicUtils.IsEmpty(price)){
				viewHolder.free_or_vip.setBackgroundResource(R.drawable.live_free_iv);
			}else{
				viewHolder.free_or_vip.setBackgroundResource(R.drawable.live_vip_iv);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView boutique_course_img;
		ImageView free_or_vip;
		TextView boutique_course_name;
		LinearLayout public_course_ly;
		TextView boutique_school_name;
		TextView common_lesson_price;
		RelativeLayout boutique_course_ly;
		TextView boutique_course_hour_number;
		TextView boutique_lesson_price;
	}

}
