/*
 * Shows one teacher's details from a serializable bean passed in the bean extra. The face image is
 * loaded asynchronously with the famous-teacher image options, and the name and brief text are set
 * from the same bean. The back arrow only finishes the screen and returns no result.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.coder.kzxt.entity.FamousTeacherResult;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/** A famous teacher's brief: face, name and introduction of the teacher tapped in a list. */
public class TeacherBriefActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_teacher_brief);
		// Every view below is filled from this bean.
		FamousTeacherResult.DataBean.ListBean bean = (FamousTeacherResult.DataBean.ListBean) getIntent().getSerializableExtra("bean");
		((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.teacher_brief));
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageLoader.getInstance().displayImage(bean.getUserFace(), (ImageView) findViewById(R.id.head), ImageLoaderOptions.defaultFamousTeacher);
		((TextView) findViewById(R.id.name)).setText(bean.getUserName());
		((TextView) findViewById(R.id.brief)).setText(bean.getBrief());
	}
}
