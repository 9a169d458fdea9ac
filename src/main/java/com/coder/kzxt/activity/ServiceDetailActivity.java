/*
 * Shows a service passed in as a serialized ServiceListBean. The cover, title and publisher come
 * from the bean at once; ServiceDetailAsyncTask then fetches getServiceDetailAction by the bean's
 * relId and maps the decoded data with Gson into ServiceIntroductionData. On success it fills the
 * info text, a course pager and three lists, and the publicCourse extra decides which school
 * adapter is used.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.coder.kzxt.adapter.ServiceCheckedAdapter;
import com.coder.kzxt.adapter.ServiceDetailCourseAdapter;
import com.coder.kzxt.adapter.ServiceLocalSchoolAdapter;
import com.coder.kzxt.adapter.ServicePublicCourseAdapter;
import com.coder.kzxt.adapter.ServiceVideodAdapter;
import com.coder.kzxt.entity.ServiceIntroductionData;
import com.coder.kzxt.entity.ServiceListBean;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/** A service (extras publicCourse and Bean): its introduction, courses, videos, checks and schools from the server. */
public class ServiceDetailActivity extends Activity {
	private PublicUtils pu;
	private ServiceListBean bean;
	private String publicCourse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_detail);
		pu = new PublicUtils(this);
		bean = (ServiceListBean) getIntent().getSerializableExtra("Bean");
		// publicCourse is sent with the request and later compared with "0" to choose the school
		// list adapter.
		publicCourse = getIntent().getStringExtra("publicCourse");
		((TextView) findViewById(R.id.title)).setText(bean.getTitle());
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageLoader.getInstance().displayImage(bean.getCoverImage(), (ImageView) findViewById(R.id.serviceImageView), ImageLoaderOptions.courseOptions);
		((TextView) findViewById(R.id.serviceName)).setText(bean.getTitle());
		((TextView) findViewById(R.id.servicePublisher)).setText(getResources().getString(R.string.publisher) + bean.getSource());
		new ServiceDetailAsyncTask().executeOnExecutor(Constants.exec);
	}

	private class ServiceDetailAsyncTask extends AsyncTask<String, Integer, Boolean> {
		private ServiceIntroductionData data;
		/**
		 * The empty defaults let the equals checks in onPostExecute run even when no reply
		 * arrived.
		 */
		private String code = "", msg = "";

		@Override
		protected void onPreExecute() {
			findViewById(R.id.jiazai_layout).setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// The query begins with "?&"; relId identifies the service, and the user's id,
				// tokens and device id go along with it.
				String jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL + "getServiceDetailAction?"
						+ "&mid=" + pu.getUid() + "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret="
						+ pu.getOauth_token_secret() + "&deviceId=" + pu.getImeiNum() + "&relId=" + bean.getRelId()
						+ "&publicCourse=" + publicCourse);
				if (TextUtils.isEmpty(jsonStrDes)) {
					return false;
				}
				JSONObject json = new JSONObject(Decrypt_Utils.decode("w2y0z1cx", jsonStrDes));
				code = json.getString("code");
				msg = json.getString("msg");
				// Success needs code 1000 and a data member, whose text Gson maps onto
				// ServiceIntroductionData.
				if (code.equals("1000") && json.has("data")) {
					data = new Gson().fromJson(json.getString("data"), ServiceIntroductionData.class);
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Every other outcome, including an exception, ends here as a failure.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (isFinishing()) {
				return;
			}
			findViewById(R.id.jiazai_layout).setVisibility(View.GONE);
			if (!result) {
				// Codes 2004 and 2001 clear the login flag and then prompt login. Other failures
				// show msg, or the network message when msg is still empty.
				if (code.equals("2004") || code.equals("2001")) {
					pu.setIsLogin("0");
					DialogUtil.restartLogin(ServiceDetailActivity.this);
				} else {
					PublicUtils.showToast(ServiceDetailActivity.this,
							TextUtils.isEmpty(msg) ? getResources().getString(R.string.net_inAvailable) : msg, 0);
				}
				return;
			}
			// The course pager and the video, check and school lists each get their own adapter
			// over one part of the data.
			Activity a = ServiceDetailActivity.this;
			((TextView) findViewById(R.id.serviceInfo)).setText(data.getInfo());
			((ViewPager) findViewById(R.id.coursePager)).setAdapter(new ServiceDetailCourseAdapter(a, data.getRelCourse(), publicCourse));
			((ListView) findViewById(R.id.videoListView)).setAdapter(new ServiceVideodAdapter(a, data.getVideoList()));
			((ListView) findViewById(R.id.checkListView)).setAdapter(new ServiceCheckedAdapter(a, data.getCheckList()));
			((ListView) findViewById(R.id.schoolListView)).setAdapter(publicCourse.equals("0")
					? new ServiceLocalSchoolAdapter(a, data.getSchoolList()) : new ServicePublicCourseAdapter(a, data.getSchoolList()));
		}
	}
}
