package com.coder.kzxt.asyntask.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One request of the class, topic and poster screens: request() runs off the main thread, the answer is decoded,
 * and a success (code 1000) goes to done(); a lost login (2001/2004) asks for a new one, any other failure shows
 * the server's message and goes to failed().
 */
public abstract class ClassJsonTask extends AsyncTask<String, Integer, JSONObject> {
	protected Context context;
	protected PublicUtils pu;
	protected CCM_File_down_up ccm = new CCM_File_down_up();

	public ClassJsonTask(Context context) {
		this.context = context;
		pu = new PublicUtils(context);
	}

	/** The action's address with the user's id, tokens and device. */
	public static String url(PublicUtils pu, String action) {
		return Constants.BASE_URL + action + "?mid=" + pu.getUid() + "&oauth_token=" + pu.getOauth_token()
				+ "&oauth_token_secret=" + pu.getOauth_token_secret() + "&deviceId=" + pu.getImeiNum();
	}

	public static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** Every item of a list as a map of its plain fields. */
	public static ArrayList<HashMap<String, String>> rows(JSONArray array) throws Exception {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			HashMap<String, String> row = new HashMap<String, String>();
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String k = it.next();
				row.put(k, o.getString(k));
			}
			rows.add(row);
		}
		return rows;
	}

	protected abstract String request(String... params) throws Exception;

	protected abstract void done(JSONObject json) throws Exception;

	protected void failed() {
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		try {
			String jsonStrDes = request(params);
			if (!TextUtils.isEmpty(jsonStrDes)) {
				return new JSONObject(Decrypt_Utils.decode("w2y0z1cx", jsonStrDes));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject json) {
		String code = json == null ? "" : json.optString("code");
		if (code.equals("1000")) {
			try {
				done(json);
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (code.equals("2001") || code.equals("2004")) {
			pu.setIsLogin("0");
			DialogUtil.restartLogin(context);
		} else {
			String msg = json == null ? "" : json.optString("msg");
			Toast.makeText(context, !TextUtils.isEmpty(msg) ? msg
					: context.getResources().getString(R.string.net_inAvailable), Toast.LENGTH_SHORT).show();
		}
		failed();
	}
}
