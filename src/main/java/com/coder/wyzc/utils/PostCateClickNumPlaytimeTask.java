/*
 * Sends the category click counts and the play time in one background request, together with the
 * stored user id, both tokens and the device id. It returns true only when the decoded reply
 * carries the code "1000". Any failure, whether a network error, a decoding error or a reply that
 * is not JSON, is caught and yields false.
 */
package com.coder.wyzc.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.coder.kzxt.utils.Decrypt_Utils;

import org.json.JSONObject;

/** Reports the user's category clicks and play time. */
public class PostCateClickNumPlaytimeTask extends AsyncTask<String, Integer, Boolean> {
	private Context context;
	private String clickNum, playTime;
	private PublicUtils pu;

	public PostCateClickNumPlaytimeTask(Context context, String clickNum, String playTime) {
		this.context = context;
		this.clickNum = clickNum;
		this.playTime = playTime;
		pu = new PublicUtils(context);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			String jsonStrDes = new CCM_File_down_up().read_Json_Post_CateClickNumPlayTime(
					"https://www.course-portal.example/index.php?a=game&m=Mobile5&m3u8=1", "submitCategoryStat",
					String.valueOf(pu.getUid()), pu.getOauth_token(), pu.getOauth_token_secret(), clickNum, playTime,
					pu.getImeiNum());
			// An empty or null reply skips decoding and falls through to false.
			if (!TextUtils.isEmpty(jsonStrDes)) {
				JSONObject jsonO = new JSONObject(Decrypt_Utils.decode("w2y0z1cx", jsonStrDes));
				return jsonO.getString("code").equals("1000");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
