/*
 * Binds each class sign-in record to a list row showing its date, weekday, an average score as
 * text and as stars (the score divided by 20), and a paged strip of sign-in entries. getView picks
 * teacher-side or student-side averaging from the user type reported by PublicUtils and the
 * isTeacher flag. Both averaging methods write the shared averageScore field, which getView reads
 * right afterwards, so the calculation has to run before the score is displayed. Taps open a class
 * info dialog or ClassRatingActivity, and the grade button hands the record to the listener
 * registered through setOnClassRecordListener.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coder.kzxt.activity.ClassRatingActivity;
import com.coder.kzxt.entity.SignClassRecord;
import com.coder.kzxt.entity.SignRecordBean;
import com.coder.kzxt.utils.DateUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.AutoScrollViewPager;
import com.coder.kzxt.views.CustomNewDialog;
import com.coder.wyzc.activity.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ClassRecordAdapter extends BaseAdapter {
	
	private Context mContext;
	/** 班级点名集合 */
	private ArrayList<SignClassRecord> classRecords;
	/**
	 * Queried for the user type on every bind and every tap, so the role-based choices below
	 * follow its current value.
	 */
	private PublicUtils pu;
	private LayoutInflater inflater;
	/** 平均分 */
	private float averageScore;
	/** 总分 */
	private float averageTotal;
	
	/**
	 * Dialog views that each alterClassInfo call rebinds, so they only ever point at the most
	 * recently opened dialog.
	 */
	private TextView tv_class_style, tv_up_class_time, tv_class_over, tv_down_class_time;
	private ImageView iv_close_info;
	/**
	 * Role flag compared against "1" and "0"; any other value, null included, takes the default
	 * branch of each role check, and that default depends on the user type.
	 */
	private String isTeacher;
	
	public ClassRecordAdapter(Context mContext,
			ArrayList<SignClassRecord> classRecords,String teacher) {
		super();
		this.mContext = mContext;
		this.classRecords = classRecords;
		pu = new PublicUtils(mContext);
		this.isTeacher=teacher;
		inflater=LayoutInflater.from(mContext);
	}
	
	/**
	 * Only swaps the backing list; the caller has to call notifyDataSetChanged for the list view
	 * to redraw with it.
	 */
	public void setClassRecordAdapter(ArrayList<SignClassRecord> classRecords){
		this.classRecords = classRecords;
	}
	
	@Override
	public int getCount() {
		// The list must be non-null here, because a null passed to the constructor or setter
		// throws on the first layout pass.
		return classRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return classRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Views are inflated and looked up once per new row; recycled rows reuse the holder cached
		// in the tag, so every visible field is set again on each bind.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.sign_call_name_item, null);
			holder.tv_sign_date=(TextView) convertView.findViewById(R.id.tv_sign_date);
			holder.tv_grade=(TextView) convertView.findViewById(R.id.tv_grade);
			holder.tv_date=(TextView) convertView.findViewById(R.id.tv_date);
			holder.ratingbar=(RatingBar) convertView.findViewById(R.id.ratingbar);
			holder.ll_sign_info=(LinearLayout) convertView.findViewById(R.id.ll_sign_info);
			holder.autoViewPager=(AutoScrollViewPager) convertView.findViewById(R.id.autoViewPager);
			holder.sign_record=(LinearLayout) convertView.findViewById(R.id.ll_class_sign_record);
			holder.btn_grade=(Button) convertView.findViewById(R.id.btn_grade);
			holder.fen=(TextView) convertView.findViewById(R.id.fen);
			holder.current_page=(TextView) convertView.findViewById(R.id.current_page);
			holder.total_page=(TextView) convertView.findViewById(R.id.total_page);
			holder.rl_bar=(RelativeLayout) convertView.findViewById(R.id.rl_bar);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		if(classRecords == null || classRecords.size()<=0){
			
		}else{
			/** 点名记录 */
			final SignClassRecord classRecord = classRecords.get(position);
			final ArrayList<SignRecordBean> signInList = classRecord.getSignInList();
			/** 考勤日期 */
			holder.tv_sign_date.setText(classRecord.getFriendStm());
			/** 星期.*/
			holder.tv_date.setText(DateUtil.getWeekSimple(Long.parseLong(classRecord.getStm())));
			
			// With user type 1 the teacher average is used only when isTeacher is "1"; with any
			// other user type the student average is used only when isTeacher is "0". Either call
			// leaves its result in averageScore.
			if(pu.getUserType() == 1){
				
				if(TextUtils.equals(isTeacher, "1")){
					
					/** 1.总分：除以3 */
					calculateTeacherAverageScore(classRecord);
					
				}else if(TextUtils.equals(isTeacher, "0")){
					
					/** 1.总分：除以3 */
					calculateStudentAverageScore(classRecord);
				}else{
					calculateStudentAverageScore(classRecord);
				}
				
			}else{
				if(TextUtils.equals(isTeacher, "0")){
					
					/** 1.总分：除以3 */
					calculateStudentAverageScore(classRecord);
					
				}else if(TextUtils.equals(isTeacher, "1")){
					
					/** 1.总分：除以3 */
					calculateTeacherAverageScore(classRecord);
				}else{
					calculateTeacherAverageScore(classRecord);
				}
				
			}
			// Rounds half-up to one decimal for display, e.g. 86.666… becomes 86.7; the zero test
			// below still uses the unrounded averageScore.
			float floatValue = new BigDecimal(averageScore).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
			
			/** 如果平均分是0.0 */
			if(averageScore == 0.0){
				
				holder.tv_grade.setText("未评分");
				// An unscored record shows the grade button where the student side applies and an
				// empty star bar where the teacher side applies, following the same user type and
				// flag rules as the averaging.
				if(pu.getUserType() == 1){
					if(TextUtils.equals(isTeacher, "1")){
						/** 评分按钮 */
						holder.btn_grade.setVisibility(View.GONE);
						/** 评分星星 */
						holder.ratingbar.setVisibility(View.VISIBLE);
						holder.ratingbar.setRating(0.0f);
					}else if(TextUtils.equals(isTeacher, "0")){
						holder.btn_grade.setVisibility(View.VISIBLE);
						holder.ratingbar.setVisibility(View.GONE);
						
					}else{
						holder.btn_grade.setVisibility(View.VISIBLE);
						holder.ratingbar.setVisibility(View.GONE);
					}
				}else{
					if(TextUtils.equals(isTeacher, "0")){
						/** 评分按钮 */
						holder.btn_grade.setVisibility(View.VISIBLE);
						/** 评分星星 */
						holder.ratingbar.setVisibility(View.GONE);
						
					}else if(TextUtils.equals(isTeacher, "1")){
						/** 评分按钮 */
						holder.btn_grade.setVisibility(View.GONE);
						/** 评分星星 */
						holder.ratingbar.setVisibility(View.VISIBLE);
						holder.ratingbar.setRating(0.0f);
					}else{
						/** 评分按钮 */
						holder.btn_grade.setVisibility(View.GONE);
						/** 评分星星 */
						holder.ratingbar.setVisibility(View.VISIBLE);
						holder.ratingbar.setRating(0.0f);
					}
				}
				
				/** 隐藏分字 */
				holder.fen.setVisibility(View.GONE);
				// Unscored rows use the gray color, and scored rows switch back to yellow, so a
				// recycled row never keeps the other state's color.
				holder.tv_grade.setTextColor(mContext.getResources().getColor(R.color.sign_bg_gray));
			}else{ 
				// Stars are the score divided by 20, e.g. 85.0 gives 4.25 and 90.0 gives 4.5.
				holder.ratingbar.setRating(floatValue/20);
				holder.tv_grade.setText(String.valueOf(floatValue));
				/** 评分按钮 */
				holder.btn_grade.setVisibility(View.GONE);
				/** 评分星星 */
				holder.ratingbar.setVisibility(View.VISIBLE);
				/** 显示分字 */
				holder.fen.setVisibility(View.VISIBLE);
				
				holder.tv_grade.setTextColor(mContext.getResources().getColor(R.color.font_yellow_sign));
			}
			holder.autoViewPager=(AutoScrollViewPager) convertView.findViewById(R.id.autoViewPager);
			/**点名记录 */
			if(signInList == null || signInList.size()<=0){
				
				// Records without sign-in entries hide the whole paged strip, so its adapter and
				// counters are not touched for them.
				holder.sign_record.setVisibility(View.GONE);
			}else{
				holder.sign_record.setVisibility(View.VISIBLE);
				// A new SignRecordAdapter is built on every bind, since a recycled row may have
				// shown another record's entries.
				holder.autoViewPager.setAdapter(new SignRecordAdapter(mContext, signInList,isTeacher));
				holder.autoViewPager.stopAutoScroll();
				
				// Final copy of the holder so the anonymous listener can reach this row's page
				// counter.
				final ViewHolder pageHolder = holder;
				
				holder.autoViewPager.setOnPageChangeListener(new OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int state) {
						
					}
					
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						// Shows a one-based page number while the pager moves; position is the
						// first page in view, so swiping from the first to the second page keeps
						// "1" until the second page fills the view.
						pageHolder.current_page.setText(String.valueOf(position + 1));
					}
					
					@Override
					public void onPageScrollStateChanged(int state) {
						
					}
				});
				// The total is shown as the number of sign-in entries.
				holder.total_page.setText(String.valueOf(signInList.size()));
			}
			/** 点击教学基本信息查看 */
			holder.ll_sign_info.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Listeners are re-set on every bind so a recycled row acts on the record it
					// now shows.
					alterClassInfo(classRecord);
				}
			});
			
			// The star bar only displays the score; taps go to the surrounding rl_bar, whose
			// handler opens the rating details.
			holder.ratingbar.setIsIndicator(true);
			holder.rl_bar.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Same routing as the averaging: the teacher view of the totals, or the
					// student view of the user's own scores.
					if(pu.getUserType() == 1){
						if(TextUtils.equals(isTeacher, "1")){
							/** 跳转详情--老师评分 */
							teacherGradeSkip(classRecord);
						}else if(TextUtils.equals(isTeacher, "0")){
							/** 跳转详情--学生评分 */
							studentGradeSkip(classRecord);
						}else{
							/** 跳转详情--学生评分 */
							studentGradeSkip(classRecord);
						}
					}else{
						if(TextUtils.equals(isTeacher, "0")){
							/** 跳转详情--学生评分 */
							studentGradeSkip(classRecord);
						}else if(TextUtils.equals(isTeacher, "1")){
							/** 跳转详情--老师评分 */
							teacherGradeSkip(classRecord);
						}else{
							/** 跳转详情--老师评分 */
							teacherGradeSkip(classRecord);
						}
					}
					
				}
			});
			
			/** 跳转评分页 */
			holder.btn_grade.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// There is no default handler, so setOnClassRecordListener has to be called
					// before any grade button is tapped.
					OnClassRecordListener.OnSignScore(classRecord);
				}
			});
			
		}
		return convertView;
	}
	
	/** 跳转详情--老师评分 */
	private void teacherGradeSkip(SignClassRecord classRecord) {
		
		// Passes the scorer count, the total count and the three score totals as strings, with
		// userType 2 for the teacher-side view.
		Intent intent = new Intent(mContext, ClassRatingActivity.class);
		intent.putExtra("currentNum", classRecord.getScoreNum());
		intent.putExtra("totalNum", classRecord.getTotalNum());
		
		intent.putExtra("tqTotal", String.valueOf(classRecord.getTqTotal()));
		intent.putExtra("cqTotal", String.valueOf(classRecord.getCqTotal()));
		intent.putExtra("ciTotal", String.valueOf(classRecord.getCiTotal()));
		
		intent.putExtra("isTeacher", isTeacher);
		intent.putExtra("userType", 2);
		mContext.startActivity(intent);
	}
	
	/**计算学生的平分 */
	private void calculateStudentAverageScore(SignClassRecord classRecord) {
		
		float ci = classRecord.getMyEvaluate().getCi();
		float cq = classRecord.getMyEvaluate().getCq();
		float tq = classRecord.getMyEvaluate().getTq();
		// The student average is the plain mean of the user's own three scores, e.g. 80 + 85 + 90
		// = 255 gives 85.
		float totalScore = ci + cq + tq;
		if(totalScore == 0){
			averageScore = 0;
		}else{
			averageScore = totalScore / 3 ;
		}
	}

	/**计算老师的平分 */
	private void calculateTeacherAverageScore(SignClassRecord classRecord) {
		// Totals are summed over all scorers, then divided by the scorer count and by 3, e.g. 270
		// + 240 + 300 = 810 with scoreNum "3" gives 810 / 3 / 3 = 90.
		averageTotal = classRecord.getCiTotal() + classRecord.getCqTotal() + classRecord.getTqTotal();
		
		if(averageTotal == 0){
			averageScore = 0;
		}else{
			String envaluateNum = classRecord.getScoreNum();
			classRecord.getTotalNum();
			// An empty or "0" scorer count is treated as 1 so the division never divides by zero;
			// any other value must parse as an int.
			if(TextUtils.isEmpty(envaluateNum) || TextUtils.equals(envaluateNum, "0")){
				envaluateNum = "1";
			}
			averageScore = (averageTotal / Integer.parseInt(envaluateNum)) / 3;
		}
	}

	/** 跳转详情--学生评分 */
	private void studentGradeSkip(SignClassRecord classRecord) {
		Intent intent = new Intent(mContext, ClassRatingActivity.class);
		// Sends the user's own three scores as strings, with userType 1 for the student-side view.
		intent.putExtra("ci", String.valueOf(classRecord.getMyEvaluate().getCi()));
		intent.putExtra("cq", String.valueOf(classRecord.getMyEvaluate().getCq()));
		intent.putExtra("tq", String.valueOf(classRecord.getMyEvaluate().getTq()));
		
		intent.putExtra("isTeacher", isTeacher);
		intent.putExtra("userType", 1);
		mContext.startActivity(intent);
	}

	static class ViewHolder{
		/** 上课日期*/
		private TextView tv_sign_date;
		/** 评分*/
		private TextView tv_grade;
		/** 星期*/
		private TextView tv_date;
		/** 教学基本信息*/
		private LinearLayout ll_sign_info;
		/** 滑动控件*/
		private AutoScrollViewPager autoViewPager;
		/** 点名记录*/
		private LinearLayout sign_record;
		/** 评分星星*/
		private RatingBar ratingbar;
		/** 评分按钮*/
		private Button btn_grade;
		/** 分字*/
		private TextView fen;
		/** 当前页*/
		private TextView current_page;
		/** 总页数*/
		private TextView total_page;
		/** 跳转控件*/
		private RelativeLayout rl_bar;
	}
	
	/** 班级教学基本信息 */
	private void alterClassInfo(SignClassRecord classRecord) {
		// Builds a fresh dialog on every tap and points the adapter's dialog view fields at it.
		final CustomNewDialog dialog = new CustomNewDialog(mContext, R.layout.classing_info_dialog_item);
		
		tv_class_style=(TextView) dialog.findViewById(R.id.tv_class_style);
		tv_up_class_time=(TextView) dialog.findViewById(R.id.tv_up_class_time);
		tv_class_over=(TextView) dialog.findViewById(R.id.tv_class_over);
		tv_down_class_time=(TextView) dialog.findViewById(R.id.tv_down_class_time);
		iv_close_info=(ImageView) dialog.findViewById(R.id.iv_close_info);

		tv_class_style.setText(classRecord.getType());
		tv_up_class_time.setText(classRecord.getFriendStm());
		tv_class_over.setText(classRecord.getFriendEtm());
		// teachTime must be an integer string before DateUtil.getTime formats it.
		tv_down_class_time.setText(DateUtil.getTime(Integer.parseInt(classRecord.getTeachTime())));
		// Back presses and outside touches do not close the dialog, so the close icon below is the
		// only way to dismiss it.
		dialog.setCancelable(false);

		iv_close_info.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialog.isShowing()){
					dialog.cancel();
				}
			}
		});
		dialog.show();
	}
	
	/**评分回调 */
	public OnClassRecordInterface OnClassRecordListener;
	
	public void setOnClassRecordListener(OnClassRecordInterface OnClassRecordListener){
		this.OnClassRecordListener = OnClassRecordListener;
	}
	
	/**评分回调 */
	public interface OnClassRecordInterface{
		
		public void OnSignScore(SignClassRecord classRecord);
		
	}
}
