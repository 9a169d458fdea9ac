package com.coder.wyzc.utils;
import com.coder.kzxt.utils.Decrypt_Utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * 用户标签上报
 * 
 */
public class ReportedStudyStepTagsTask extends AsyncTask<String, Integer, Boolean> {

	private Context context;
	private String choiceThinkText;
	private String step;
	private PublicUtils pu;
	private int goldNum=0;

	public ReportedStudyStepTagsTask(Context context, String choiceThinkText, String step) {
		this.context = context;
		this.choiceThinkText = choiceThinkText;
		this.step = step;
		pu = new PublicUtils(context);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		boolean flag = false;
		try {
			String jsonStrDes = new CCM_File_down_up().read_Json_Post_StduyStepTags(
					"https://www.school.example/index.php?a=game&m=Mobile5&m3u8=1", "submitInterestSetting",
					 String.valueOf(pu.getUid()),  pu.getOauth_token(),  pu.getOauth_token_secret(), 
					choiceThinkText, step,pu.getImeiNum());
			if (!TextUtils.isEmpty(jsonStrDes)) {
				String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
				Log.v("appdev", "上报返回：" + jsonStr);
				JSONObject jsonO = new JSONObject(jsonStr);
				String code = jsonO.getString("code");
				jsonO.getString("msg");
				if (code.equals("1000") && jsonO.has("data")) {
					Log.v("appdev", "请求上报成功");
					String string1 = jsonO.getString("data");
					JSONObject json = new JSONObject(string1);
					 goldNum = json.getInt("goldNum");
					
					flag = true;
				} else {
					flag = false;
				}
			}
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}

		return flag;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		int vlaue = values[0];

		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Boolean result) {

		if (result) {
			// 上报成功后 清空标签

			pu.setThinkStudyTag("");
			pu.setStepTag("");
			if(goldNum!=0){
				int goldNmber = pu.getGoldNmber();
				pu.setGoldNumber(goldNum + goldNmber);
				Toast.makeText(context, "签到成功，恭喜您获得"+goldNum+"枚金币", Toast.LENGTH_LONG).show();
			}
		}
		super.onPostExecute(result);
	}
}
