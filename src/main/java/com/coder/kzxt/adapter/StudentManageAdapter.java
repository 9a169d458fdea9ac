/*
 * Lists the students of a course class and lets the user open a student's profile or remove the
 * student. Each row shows avatar, name, gender icon, class name and student number. The remove
 * button opens a confirmation dialog, and its confirm button starts RemoveAsyncTask on
 * Constants.exec. The task posts the course and user ids with the credentials held by PublicUtils.
 * On result code 1000 it drops the student from data, sets isRefresh and refreshes the list.
 * MoveStudentAsyncTask follows the same steps against the move action with toClassId, and
 * getIsRefresh lets the host ask whether any change succeeded.
 */
package com.coder.kzxt.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.kzxt.activity.Members_Of_ClassInfo_Activity;
import com.coder.kzxt.entity.BaseResult;
import com.coder.kzxt.entity.CourseClassBean;
import com.coder.kzxt.entity.StudentBean;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.CustomNewDialog;
import com.coder.kzxt.views.MyPublicDialog;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StudentManageAdapter extends HolderBaseAdapter<StudentBean>{

	private Activity mContext;
	private ImageLoader imageLoader;
	/**
	 * False at construction and set to true after any successful remove or move. It is never
	 * reset.
	 */
	private Boolean isRefresh;
	private int courseId;
	private int classId;//0 hides the remove button
	private String isCenter;//sent as "publicCourse"
	private int toClassId;//target class of a move

	/**
	 * Assigned only by the first constructor and left null by the second.
	 */
	private List<CourseClassBean> courseClassList;

	public StudentManageAdapter(Activity mContext,int courseId,int classId,List<StudentBean> studentList,List<CourseClassBean> courseClassList,String isCenter) {
		this.mContext=mContext;
		isRefresh=false;
		this.courseId=courseId;
		this.classId=classId;
		this.data=studentList;
		this.courseClassList=courseClassList;
		this.isCenter=isCenter;
		imageLoader=ImageLoader.getInstance();
	}

	/**
	 * Same setup as the first constructor, but without a class list.
	 */
	public StudentManageAdapter(Activity mContext,int courseId,int classId,List<StudentBean> studentList,String isCenter){
		this.mContext=mContext;
		isRefresh=false;
		this.courseId=courseId;
		this.classId=classId;
		this.data=studentList;
		this.isCenter=isCenter;
		imageLoader=ImageLoader.getInstance();
	}
	@Override
	public ViewHolder getViewHolder(View convertView, ViewGroup parent,
			int position) {
		ViewHolder mViewHolder=ViewHolder.get(mContext, convertView, parent, R.layout.item_studnet_manage);
		ImageView student_image=mViewHolder.findViewById(R.id.student_image);
		TextView student_name=mViewHolder.findViewById(R.id.student_name);
		TextView student_login_account=mViewHolder.findViewById(R.id.student_login_account);
		TextView student_school_id=mViewHolder.findViewById(R.id.student_school_id);
		TextView fired_student=mViewHolder.findViewById(R.id.fired_student);
		ImageView gender=mViewHolder.findViewById(R.id.gender);
		
		final StudentBean bean=data.get(position);
		student_name.setText(bean.getUserName());
		// Any gender value other than "male" shows the female icon.
		if(bean.getGender().equals("male")){
			gender.setImageResource(R.drawable.user_male);
		}else{
			gender.setImageResource(R.drawable.user_female);
		}
		student_school_id.setText(mContext.getResources().getString(R.string.classs)+": "+bean.getClassName());
		student_login_account.setText(mContext.getResources().getString(R.string.stu_num)+": "+bean.getStudNum());
		imageLoader.displayImage(bean.getUserFace(), student_image,ImageLoaderOptions.headerOptions);
		
		// Visibility is set in both branches so a reused row does not keep the previous state.
		if(classId==0){
			fired_student.setVisibility(View.GONE);
		}else{
			fired_student.setVisibility(View.VISIBLE);
		}
		// Opens the member info screen with the student's user id, and passes isCenter as
		// publicCourse.
		student_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,Members_Of_ClassInfo_Activity.class);
				intent.putExtra("userid",bean.getUserId());
				intent.putExtra("publicCourse", isCenter);
				mContext.startActivity(intent);
			}
		});
		fired_student.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				removeStudentDialog(bean);
			}
		});
		return mViewHolder;
	}
	
	/**
	 * Asks for confirmation, then removes the student from the class.
	 */
	private void removeStudentDialog(final StudentBean bean){
		// The dialog stays open while the request runs. The task closes it only on success, so
		// after a failure the user can confirm again.
		final CustomNewDialog dialog=new CustomNewDialog(mContext,R.layout.dlg_remove_student_view);
		TextView title = (TextView) dialog.findViewById(R.id.title);
		TextView message = (TextView) dialog.findViewById(R.id.message);
		TextView leftTextView = (TextView) dialog.findViewById(R.id.leftTextView);
		TextView rightTextView = (TextView) dialog.findViewById(R.id.rightTextView);
		
		title.setText(mContext.getResources().getString(R.string.confirm_remove_student));
		message.setText(mContext.getResources().getString(R.string.confirm_new_kickedout));
		
		rightTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap starts a new task on the shared Constants.exec executor.
				new RemoveAsyncTask(bean,dialog,isCenter).executeOnExecutor(Constants.exec);
				
			}
		});
		leftTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the dialog without sending any request.
				dialog.cancel();				
			}
		});
		
		dialog.show();
	}

	/*
	 * Moves a student to the class toClassId.
	 */
	private class MoveStudentAsyncTask extends AsyncTask<String, Integer, Boolean>{

		StudentBean bean;
		CustomNewDialog dialog;
		Dialog asyDialog;
		String isCenter;
		/**
		 * Created per task to supply the device id, uid and OAuth token pair for the request.
		 */
		PublicUtils pu=new PublicUtils(mContext);
		BaseResult beanResult;
		public MoveStudentAsyncTask(StudentBean bean,CustomNewDialog dialog,String isCenter) {
			this.bean=bean;
			this.dialog=dialog;
			this.isCenter=isCenter;
		}
		@Override
		protected Boolean doInBackground(String... params) {
			// Value 1 is the only progress value sent. onProgressUpdate then creates and shows the
			// loading dialog on the UI thread.
			publishProgress(1);
			// toClassId is read from the outer adapter when the task runs, not when it is created.
			String jsonStrDes=new CCM_File_down_up().MoveStudentClass(Constants.BASE_URL+"moveUserCourseClassAction?", pu.getImeiNum(), pu.getUid()+"", pu.getOauth_token(), pu.getOauth_token_secret(), courseId+"", toClassId+"", bean.getUserId()+"", isCenter);
			beanResult=PublicUtils.getJsonString(jsonStrDes);
			// Only code 1000 counts as success. Any other code makes onPostExecute show the
			// server's message.
			if(beanResult.getCode()==1000)
				return true;
			return false;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if(values[0]==1){
				asyDialog=MyPublicDialog.createLoadingDialog(mContext);
				asyDialog.show();
			}
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The loading dialog is closed on both outcomes. The confirmation dialog is closed
			// only on success.
			asyDialog.cancel();
			if(result){
				dialog.cancel();
				// Removes the first element of data equal to bean, then rebinds the list so the
				// row disappears.
				data.remove(bean);
				isRefresh=true;
				notifyDataSetChanged();
				Toast.makeText(mContext, mContext.getResources().getString(R.string.move_success), Toast.LENGTH_SHORT).show();
				
			}else{
				Toast.makeText(mContext, beanResult.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	/**
	 * Removes a student from the course class.
	 */
	private class RemoveAsyncTask extends AsyncTask<String, Integer, Boolean>{
		StudentBean bean;
		CustomNewDialog dialog;
		Dialog asyDialog;
		String isCenter;
		PublicUtils pu=new PublicUtils(mContext);
		BaseResult beanResult;
		public RemoveAsyncTask(StudentBean bean,CustomNewDialog dialog,String isCenter) {
			this.bean=bean;
			this.dialog=dialog;
			this.isCenter=isCenter;
		}
		@Override
		protected Boolean doInBackground(final String... params) {
			publishProgress(1);
			// The remove request carries the course id and user id but no class id.
			String jsonStrDes=new CCM_File_down_up().RemoveUserClass(Constants.BASE_URL+"removeUserCourseClassAction?", 
					pu.getImeiNum(), pu.getUid()+"", pu.getOauth_token(), 
					pu.getOauth_token_secret(), courseId+"", bean.getUserId()+"", isCenter);
			beanResult=PublicUtils.getJsonString(jsonStrDes);
			if(beanResult.getCode()==1000)
			    return true;
			return false;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			// The loading dialog is created here on the UI thread, because doInBackground cannot
			// touch views.
			if(values[0]==1){
				asyDialog=MyPublicDialog.createLoadingDialog(mContext);
				asyDialog.show();
			}
			super.onProgressUpdate(values);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			asyDialog.cancel();
			if(result){
				dialog.cancel();
				// Removes the student locally only after the server confirmed with 1000.
				data.remove(bean);
				isRefresh=true;
				notifyDataSetChanged();
				Toast.makeText(mContext, mContext.getResources().getString(R.string.remove_out), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(mContext, beanResult.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	

	/**
	 * Lets the host decide whether to reload or return a changed result after any remove or move.
	 */
	public boolean getIsRefresh(){
		return isRefresh;
	}
}
