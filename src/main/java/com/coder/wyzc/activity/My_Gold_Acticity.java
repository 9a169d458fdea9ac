/*
 * Shows the user's gold, first the number cached in PublicUtils and then the server's number from
 * a background task, above the rules fragment. On a good reply the task stores the new number in
 * PublicUtils and updates the text; on any failure it shows a toast and keeps the cached number.
 * Back sets result 1 before finishing.
 */
package com.coder.wyzc.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.wyzc.utils.PublicUtils;

import org.json.JSONObject;

/**
 * My gold: the user's gold from the server (getUserGoldNum), kept in PublicUtils, over the rules of earning and
 * spending it (Consume_Explain_Fragment). Started for result 1 from the menu and the person centre.
 */
public class My_Gold_Acticity extends FragmentActivity {
	private PublicUtils pu;
	private TextView goldText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_activity_my_gold);
		pu = new PublicUtils(this);
		goldText = (TextView) findViewById(R.id.w_gold_num);
		// The cached number shows at once, while the request is still running.
		goldText.setText(String.valueOf(pu.getGoldNmber()));
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(1);
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText("我的金币");
		// Added only on first creation; after recreation the fragment manager restores the
		// fragment, and adding it again would give two.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.w_gold_rules, new Consume_Explain_Fragment()).commit();
		}
		// Runs on the shared executor Constants.exec.
		new GoldAsyncTask().executeOnExecutor(Constants.exec);
	}

	private class GoldAsyncTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			try {
				String jsonStrDes = new CCM_File_down_up().read_Json_NoThread("http://www.learning-site.example/index.php"
						+ "?a=game&m=Mobile5&m3u8=1&c=getUserGoldNum&mid=" + pu.getUid() + "&oauth_token="
						+ pu.getOauth_token() + "&oauth_token_secret=" + pu.getOauth_token_secret() + "&deviceId="
						+ pu.getImeiNum());
				// An empty reply skips parsing and ends in null.
				if (!TextUtils.isEmpty(jsonStrDes)) {
					// The reply arrives encoded and is decoded with a fixed key before it is
					// parsed as JSON.
					JSONObject o = new JSONObject(Decrypt_Utils.decode("w2y0z1cx", jsonStrDes));
					// Code "1000" means success; any other code, a missing field or a parse error
					// leads to null.
					if (o.getString("code").equals("1000")) {
						return o.getJSONObject("data").getInt("goldNum");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer gold) {
			// null covers every failure path of doInBackground, so the toast shows and the cached
			// number stays.
			if (gold == null) {
				PublicUtils.showToast(My_Gold_Acticity.this, "获取金币失败", 0);
				return;
			}
			pu.setGoldNumber(gold);
			goldText.setText(String.valueOf(gold));
		}
	}
}
