/*
 * Edits one delivery address in a form and saves it to the server. onCreate reads the mode from
 * the intent; in edit mode the serialized address fills the six fields and its id is sent with the
 * save, otherwise the form starts blank. Saving first checks that receiver, mobile and detail are
 * non-empty, while province, city and district may be left empty. SaveAddressTask reads the fields
 * on the UI thread and posts them off it, then finishes with the result code the caller expects
 * when the server answers 1000.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.entity.BaseResult;
import com.coder.kzxt.entity.MyAddressBean;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

/**
 * A new delivery address (add_address "newAddress") or one being edited ("editAddress", extra address); saved on
 * the server, then result 10012 so the address list reloads.
 */
public class AddressEditActivity extends Activity {
	private PublicUtils pu;
	private EditText receiver, mobile, province, city, district, detail;
	private MyAddressBean address;
	/**
	 * Passed unchanged into the save request; it is null when the extra is absent.
	 */
	private String publicCourse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_edit);
		pu = new PublicUtils(this);
		publicCourse = getIntent().getStringExtra("publicCourse");
		boolean edit = "editAddress".equals(getIntent().getStringExtra("add_address"));
		// Any mode other than editAddress, including a missing extra, means a new address. address
		// then stays null and also serves as the add/edit flag in SaveAddressTask.
		address = edit ? (MyAddressBean) getIntent().getSerializableExtra("address") : null;
		((TextView) findViewById(R.id.title)).setText(getResources().getString(edit ? R.string.edit_address : R.string.new_address));
		receiver = (EditText) findViewById(R.id.edit_receiver);
		mobile = (EditText) findViewById(R.id.edit_mobile);
		province = (EditText) findViewById(R.id.edit_province);
		city = (EditText) findViewById(R.id.edit_city);
		district = (EditText) findViewById(R.id.edit_district);
		detail = (EditText) findViewById(R.id.edit_address_detail);
		if (address != null) {
			receiver.setText(address.getReceiver());
			mobile.setText(address.getMobile());
			province.setText(address.getProvince());
			city.setText(address.getCity());
			district.setText(address.getDistrict());
			detail.setText(address.getAddressDetail());
		}
		((ImageView) findViewById(R.id.leftImage)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.save_address).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only these three fields are required; the other three may be sent empty.
				if (TextUtils.isEmpty(text(receiver)) || TextUtils.isEmpty(text(mobile)) || TextUtils.isEmpty(text(detail))) {
					PublicUtils.makeToast(AddressEditActivity.this, getResources().getString(R.string.add_receive_address));
				} else {
					new SaveAddressTask().executeOnExecutor(Constants.exec);
				}
			}
		});
	}

	private static String text(EditText e) {
		return e.getText().toString().trim();
	}

	private class SaveAddressTask extends AsyncTask<String, Integer, Boolean> {
		private BaseResult beanResult;
		/**
		 * Snapshots of the six fields, taken in onPreExecute on the UI thread so that
		 * doInBackground never reads the EditTexts.
		 */
		private String r, m, p, c, d, a;

		@Override
		protected void onPreExecute() {
			r = text(receiver);
			m = text(mobile);
			p = text(province);
			c = text(city);
			d = text(district);
			a = text(detail);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String jsonStrDes = new CCM_File_down_up().submitSaveAddress(Constants.BASE_URL + "saveAddressAction?",
					pu.getUid() + "", pu.getOauth_token(), pu.getOauth_token_secret(), pu.getImeiNum(),
					address == null ? "1" : "2", address == null ? "" : address.getId(), r, m, p, c, d, a, publicCourse);
			beanResult = PublicUtils.getJsonString(jsonStrDes);
			// Only code 1000 counts as saved. beanResult is kept so that onPostExecute can show
			// the server's message on failure.
			return beanResult.getCode() == 1000;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Skips all UI work once the activity is already finishing.
			if (isFinishing()) {
				return;
			}
			if (result) {
				setResult(10012);
				finish();
			} else {
				// Shows the generic network text when the server sends no message.
				PublicUtils.makeToast(AddressEditActivity.this, TextUtils.isEmpty(beanResult.getMsg())
						? getResources().getString(R.string.net_inAvailable) : beanResult.getMsg());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
