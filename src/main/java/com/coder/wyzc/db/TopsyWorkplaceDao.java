/*
 * Fetches the workplace lists of one type from the game endpoint and parses the reply's "tree",
 * "data" and "jing" arrays into model lists. The lists are published through static fields before
 * topsyWorkplaceImp is signalled, and callers read them from inside the callback. Each successful
 * reply replaces all four lists, so with overlapping requests the last reply to arrive wins. The
 * tag passed to gongList only picks which success method is called.
 */
package com.coder.wyzc.db;

import android.content.Context;

import com.coder.wyzc.implement.TopsyWorkplaceImp;
import com.coder.wyzc.model.DataMdl;
import com.coder.wyzc.model.JingMdl;
import com.coder.wyzc.model.TopsyWorkplaceMdl;
import com.coder.wyzc.model.TreeMdl;
import com.coder.kzxt.utils.HttpUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopsyWorkplaceDao {
	/**
	 * Holds exactly one TopsyWorkplaceMdl wrapping the other three lists once a reply parses
	 * fully, and stays empty if parsing stops early.
	 */
	public static List<TopsyWorkplaceMdl> list;
	public static List<TreeMdl> list_tree;
	public static List<DataMdl> list_data;
	public static List<JingMdl> list_jing;
	public TopsyWorkplaceImp topsyWorkplaceImp;
	public Context mc;
	public PublicUtils pu;

	public TopsyWorkplaceDao(Context context) {
		super();
		this.mc = context;
		pu = new PublicUtils(mc);
	}

	/**
	 * tag must be 0 to 4 to get a success callback; any other value ends the reply silently, while
	 * a failure always calls requestTopsyWorkplaceFailure.
	 */
	public void gongList(String type, final int tag) {
		RequestParams params = new RequestParams();
		params.put("c", "gongList");
		params.put("type", type);
		// Requests up to 1000 items in one call; no paging is done here.
		params.put("limit", "1000");
		params.put("deviceId", pu.getImeiNum());

		HttpUtil.post("http://api.learning.example/index.php?a=game&m=Mobile", params, new JsonHttpResponseHandler() {

						public void onSuccess(JSONObject jsonStr) {
							super.onSuccess(jsonStr);
							// New lists are made before parsing, so a partial failure leaves the
							// arrays parsed so far filled and later ones empty; e.g. a missing
							// "jing" key leaves list_tree and list_data filled, and list_jing and
							// list empty.
							list = new ArrayList<TopsyWorkplaceMdl>();
							list_tree = new ArrayList<TreeMdl>();
							list_data = new ArrayList<DataMdl>();
							list_jing = new ArrayList<JingMdl>();
							try {
								JSONArray array_tree = (JSONArray) jsonStr.get("tree");
								for (int i = 0; i < array_tree.length(); i++) {
									JSONObject jsonObject = array_tree
											.getJSONObject(i);
									int type = jsonObject.getInt("type");
									int id = jsonObject.getInt("id");
									String name = jsonObject.getString("name");

									list_tree.add(new TreeMdl(type, id,
											name));
								}
								JSONArray array_data = (JSONArray) jsonStr.get("data");
								for (int i = 0; i < array_data.length(); i++) {
									JSONObject jsonObject = array_data
											.getJSONObject(i);
									int id = jsonObject.getInt("id");
									String title = jsonObject.getString("title");
									String pic = jsonObject.getString("pic");
									String ctime = jsonObject.getString("ctime");
									String info = jsonObject.getString("info");

									list_data.add(new DataMdl(id, title, pic,
											info, ctime));
								}
								JSONArray array_jing = (JSONArray) jsonStr.get("jing");
								for (int i = 0; i < array_jing.length(); i++) {
									JSONObject jsonObject = array_jing
											.getJSONObject(i);
									int id = jsonObject.getInt("id");
									String title = jsonObject.getString("title");
									String cover = jsonObject.getString("cover");
							
									list_jing.add(new JingMdl(id, cover, title));
								}
								list.add(new TopsyWorkplaceMdl(list_tree,
										list_data, list_jing));
								System.out.println("玩转职场" + jsonStr.toString());
								System.out.println("玩转职场2 + list:"+list.size()+"list_tree"+list_tree.size()+"list_data"+list_data.size()+"list_jing"+list_jing.size());
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Runs whether or not parsing succeeded, so receivers should check the
							// list sizes rather than assume data is present.
							if(tag == 0){
								topsyWorkplaceImp.requestTopsyWorkplaceSuccess(tag);
							}else if(tag == 1){
								topsyWorkplaceImp.requestTopsyWorkplaceSuccess2(tag);
							}else if(tag == 2){
								topsyWorkplaceImp.requestTopsyWorkplaceSuccess3(tag);
							}else if(tag == 3){
								topsyWorkplaceImp.requestTopsyWorkplaceSuccess4(tag);
							}else if(tag == 4){
								topsyWorkplaceImp.requestTopsyWorkplaceSuccess5(tag);
							}
						};

						public void onFailure(Throwable error, String msg) {
							super.onFailure(error, msg);
							topsyWorkplaceImp.requestTopsyWorkplaceFailure();
						};
					});

	}
}
