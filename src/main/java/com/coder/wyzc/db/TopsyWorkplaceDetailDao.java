/*
 * Loads a single workplace article by id from the game endpoint and parses it into one
 * TopsyWorkplaceDetailMdl held in a static list. It then passes the reply's code and msg to
 * topsyWorkplaceDetailImp, which must be set before detail is called.
 */
package com.coder.wyzc.db;

import android.content.Context;

import com.coder.wyzc.implement.TopsyWorkplaceDetailImp;
import com.coder.wyzc.model.TopsyWorkplaceDetailMdl;
import com.coder.kzxt.utils.HttpUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopsyWorkplaceDetailDao {
	private Context mc;
	private PublicUtils pu;
	public TopsyWorkplaceDetailImp topsyWorkplaceDetailImp;
	/**
	 * Replaced on every successful reply; it holds one item only when the code was 1000 and all
	 * fields parsed, otherwise it is empty.
	 */
	public static List<TopsyWorkplaceDetailMdl> topsyWorkplaceDetailMdl_list;

	public TopsyWorkplaceDetailDao(Context context) {
		super();
		this.mc = context;
		pu = new PublicUtils(mc);
	}

	public void detail(String id) {

		RequestParams params = new RequestParams();
		params.put("c", "detail");
		params.put("id", id);
		params.put("deviceId", pu.getImeiNum());
		HttpUtil.post("http://api.learning.example/index.php?a=game&m=Mobile", params, new JsonHttpResponseHandler() {
						public void onSuccess(JSONObject jsonStr) {
							super.onSuccess(jsonStr);
							System.out.println("玩转职场详细" + jsonStr.toString());
							// Defaults reported when the keys are missing: code 0 and a null msg.
							int code = 0;
							String msg = null;
							topsyWorkplaceDetailMdl_list = new ArrayList<TopsyWorkplaceDetailMdl>();
							try {
								code = jsonStr.getInt("code");
								msg = jsonStr.getString("msg");
								// Only code 1000 leads to reading "data"; any other code gives the
								// callback an empty list along with the server's msg.
								if (code == 1000) {
									JSONObject jsonObject = jsonStr.getJSONObject("data");
									
									int id = jsonObject.getInt("id");
									String title = jsonObject.getString("title");
									int uid = jsonObject.getInt("uid");
									String content = jsonObject.getString("content");
									String from = jsonObject.getString("from");
									String ctime = jsonObject.getString("ctime");
									String username = jsonObject.getString("username");
									String userface = jsonObject.getString("userface");
									
									topsyWorkplaceDetailMdl_list.add(new TopsyWorkplaceDetailMdl(id, title, uid, content, from, ctime, username, userface));
									
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Called after every reply, parsed or not, so the receiver decides by
							// code; e.g. code 1000 with an empty list means a field inside "data"
							// was missing.
							topsyWorkplaceDetailImp.requestTopsyWorkplaceDetailSuccess(code, msg);
						};

						public void onFailure(Throwable error, String msg) {
							super.onFailure(error, msg);
							topsyWorkplaceDetailImp.requestTopsyWorkplaceDetailFailure();
						};
					});
	}
}
