/*
 * Binds sign-in records to pages of a recycling pager, with one layout per page inflated once and
 * kept in a ViewHolder through the view's tag. For each record, getView picks one of two
 * renderings. One is a summary of signed and unsigned shares with head counts. The other is a
 * single user's own sign-in state. The choice comes from the user type stored in PublicUtils
 * together with the isTeacher flag given to the constructor. Both renderings set a row click
 * listener that starts an activity with the record's courseId, classId, number and publicCourse
 * extras.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coder.kzxt.activity.My_ShakeSignRecord_Activity;
import com.coder.kzxt.activity.SignDetail_Activity;
import com.coder.kzxt.entity.SignRecordBean;
import com.coder.kzxt.utils.DateUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import java.text.NumberFormat;
import java.util.ArrayList;

public class SignRecordAdapter extends RecyclingPagerAdapter {

	/**
	 * When true, getPosition wraps positions by size. It is false at construction and changed only
	 * through setInfiniteLoop.
	 */
	private boolean isInfiniteLoop;
	private Context mContext;
	private ArrayList<SignRecordBean> signRecordList;
	/**
	 * Compared with "1" and "0" in getView. Any other value falls back to the default rendering
	 * for the current user type.
	 */
	private String isTeacher;
	/**
	 * Taken once in the constructor. getCount reads the list's size live, so the two differ if the
	 * list changes later.
	 */
	private int size;
	private PublicUtils pu;
	private LayoutInflater inflater;

	public SignRecordAdapter(Context context, ArrayList<SignRecordBean> signRecordList,String isTeacher) {
		this.mContext = context;
		this.signRecordList = signRecordList;
		this.size=signRecordList.size();
		this.isTeacher=isTeacher;
		isInfiniteLoop = false;
		inflater=LayoutInflater.from(context);
		pu=new PublicUtils(context);
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}
	@Override
	public int getCount() {
		return signRecordList.size();
	}

	/**
	 * With looping on, size 3 and position 7, this returns 7 % 3 = 1. With looping off, the
	 * position comes back unchanged.
	 */
	private int getPosition(int position) {
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		final ViewHolder holder;
		// Child views are looked up only when a page is first inflated. Recycled pages get them
		// back from the tag, which skips repeated findViewById calls.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.already_sign_record_layout, null);
			holder.tv_sign_time = (TextView) view.findViewById(R.id.tv_sign_time);
			holder.tv_already_percentage = (TextView) view.findViewById(R.id.tv_already_percentage);
			holder.tv_already_sign_person = (TextView) view.findViewById(R.id.tv_already_sign_person);
			holder.tv_no_percentage = (TextView) view.findViewById(R.id.tv_no_percentage);
			holder.tv_no_sign_person = (TextView) view.findViewById(R.id.tv_no_sign_person);
			holder.ll_already_sign_record = (LinearLayout) view.findViewById(R.id.ll_already_sign_record);
			
			holder.rl_already_sign = (RelativeLayout) view.findViewById(R.id.rl_already_sign);
			holder.rl_no_sign = (RelativeLayout) view.findViewById(R.id.rl_no_sign);
			holder.sign_time = (TextView) view.findViewById(R.id.sign_time);
			holder.iv_jian_tou = (ImageView) view.findViewById(R.id.iv_jian_tou);
			holder.tv_sign_state = (TextView) view.findViewById(R.id.tv_sign_state);
			

			holder.tv_already_sign = (TextView) view.findViewById(R.id.tv_already_sign);
			holder.tv_no_sign = (TextView) view.findViewById(R.id.tv_no_sign);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
			// Indexes the list with the raw position, so getPosition's wrapping does not apply
			// here.
			final SignRecordBean recordBean=signRecordList.get(position);
			holder.tv_sign_time.setText(recordBean.getFriendStm());
			
			// For user type 1, only isTeacher "1" gives the summary and every other value gives
			// the student view. For any other user type, only "0" gives the student view and
			// everything else gives the summary.
			if(pu.getUserType()==1){
				
				if(TextUtils.equals(isTeacher, "1")){
					teacherProcessMode(holder,recordBean);
				}else if(TextUtils.equals(isTeacher, "0")){
					studentProcessMode(holder,recordBean);
				}else{
					studentProcessMode(holder,recordBean);
				}
				
			}else {
				if(TextUtils.equals(isTeacher, "0")){
					studentProcessMode(holder,recordBean);
				}else if(TextUtils.equals(isTeacher, "1")){
					teacherProcessMode(holder,recordBean);
				}else{
					teacherProcessMode(holder,recordBean);
				}
			}
			return view;
	}
	/**
	 * Shows the signed and unsigned share of the record; a tap opens the sign detail.
	 */
	private void teacherProcessMode(ViewHolder holder,final SignRecordBean recordBean) {
		// Keeps at most one fraction digit. For example, 7 signed of 9 gives 77.77…, which is
		// shown as "77.8".
		NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(1);
		String alreadyPercentage,noPercentage;
		String signInNum;
		// Null or empty counts become "0" before parsing. A present but non-numeric count makes
		// Float.valueOf throw NumberFormatException.
		if(TextUtils.isEmpty(recordBean.getSignInNum())){
			signInNum="0";
		}else{
			signInNum = recordBean.getSignInNum();
		}
		String unSignInNum;
		if(TextUtils.isEmpty(recordBean.getUnSignInNum())){
			unSignInNum="0";
		}else{
			unSignInNum = recordBean.getUnSignInNum();
		}
		String totalNum;
		if(TextUtils.isEmpty(recordBean.getTotalNum())){
			totalNum="0";
		}else{
			totalNum = recordBean.getTotalNum();
		}
		// The two shares are computed separately against totalNum. They only add up to 100 when
		// signInNum plus unSignInNum equals totalNum.
		alreadyPercentage = numberFormat.format((float) Float.valueOf(signInNum) / (float) Float.valueOf(totalNum) * 100);
		noPercentage = numberFormat.format((float) Float.valueOf(unSignInNum) / (float) Float.valueOf(totalNum) * 100);
		holder.tv_already_percentage.setText(alreadyPercentage+"%");
		// The count is wrapped in parentheses and followed by a fixed suffix character.
		holder.tv_already_sign_person.setText("("+signInNum+"\u4eba)");
		holder.tv_no_percentage.setText(noPercentage+"%");
		holder.tv_no_sign_person.setText("("+unSignInNum+"\u4eba)");
		// The listener is replaced on every bind, so a recycled page opens the record it currently
		// shows, not an earlier one.
		holder.ll_already_sign_record.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,SignDetail_Activity.class);
				intent.putExtra("courseId", recordBean.getCourseId());
				intent.putExtra("classId", recordBean.getClassId());
				intent.putExtra("publicCourse", recordBean.getPublicCourse());
				intent.putExtra("number", recordBean.getNumber());
				mContext.startActivity(intent);
			}
		});
		
	}
	/**
	 * Shows the student's own sign-in state; a tap opens the student's sign record.
	 */
	private void studentProcessMode(ViewHolder holder,final SignRecordBean recordBean) {
		// A record counts as signed only when isSignIn is "1". Then stm is parsed as a long and
		// formatted by DateUtil for the time label.
		if(TextUtils.equals(recordBean.getIsSignIn(), "1")){
			holder.rl_no_sign.setVisibility(View.GONE);
			holder.rl_already_sign.setVisibility(View.VISIBLE);
			holder.tv_already_sign.setText(mContext.getResources().getString(R.string.signed));
			holder.sign_time.setText(DateUtil.getDateAndSecond(Long.valueOf(recordBean.getStm())));
			// An online sign outside the range shows one fixed state label. An online sign inside
			// the range hides the label. An offline sign shows another fixed label.
			if(TextUtils.equals(recordBean.getOnline(), "1")){
				if(TextUtils.equals(recordBean.getInRange(), "0")){
					holder.tv_sign_state.setVisibility(View.VISIBLE);
					holder.tv_sign_state.setText("\u4e0d\u5728\u8303\u56f4");
				}else{
					holder.tv_sign_state.setVisibility(View.GONE);
				}
			}else{
				holder.tv_sign_state.setVisibility(View.VISIBLE);
				holder.tv_sign_state.setText("\u79bb\u7ebf");
			}
		}else{
			// Clearing the time keeps a recycled page from showing the previous record's time.
			holder.rl_no_sign.setVisibility(View.VISIBLE);
			holder.rl_already_sign.setVisibility(View.GONE);
			holder.sign_time.setText("");
		}
		// The student rendering hides the arrow and always shows the time field, whichever branch
		// ran above.
		holder.iv_jian_tou.setVisibility(View.GONE);
		holder.sign_time.setVisibility(View.VISIBLE);
		holder.ll_already_sign_record.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,My_ShakeSignRecord_Activity.class);
				intent.putExtra("courseId", recordBean.getCourseId());
				intent.putExtra("classId", recordBean.getClassId());
				intent.putExtra("number", recordBean.getNumber());
				intent.putExtra("publicCourse", recordBean.getPublicCourse());
				mContext.startActivity(intent);
			}
		});
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Returns this so the call can be chained onto the constructor.
	 */
	public SignRecordAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	/**
	 * Holds the views found once in getView. Each rendering mode writes only the subset it needs.
	 */
	class ViewHolder {
		private TextView tv_sign_time;
		private TextView tv_already_percentage;
		private TextView tv_already_sign_person;
		private TextView tv_no_percentage;
		private TextView tv_no_sign_person;
		private LinearLayout ll_already_sign_record;
		
		private RelativeLayout rl_already_sign,rl_no_sign;
		private TextView sign_time,tv_sign_state,tv_already_sign,tv_no_sign;
		private ImageView iv_jian_tou;
		
	}

}
