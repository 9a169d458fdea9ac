/*
 * Loads one page of a course's chapters, each with its videos, into a static list of
 * CourseListChapter objects holding CourseListContent items. getCourseList sets the client timeout
 * and sends treeid, user id, page size, page and device id. On a JSON object reply it walks data,
 * building one chapter per element and one content item per video. The reply's pageNum and tidNum
 * go to courseListImp.requestCourseListSuccess; a failed request calls requestCourseListFailure.
 */
package com.coder.wyzc.db;

import android.content.Context;

import com.coder.wyzc.implement.CourseListImp;
import com.coder.wyzc.model.CourseListChapter;
import com.coder.wyzc.model.CourseListContent;
import com.coder.kzxt.utils.HttpUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求课程列表
 * 
 * 
 */
public class CourseListDao {

	public static List<CourseListChapter> list;

	public Context mc;

	public CourseListImp courseListImp;

	private List<CourseListContent> list2;

	/**
	 * Gives each video a 1-based position within its chapter and is reset to 0 after each chapter.
	 * For example, a chapter with three videos numbers them 1, 2, 3, and the next chapter starts
	 * again at 1.
	 */
	private int chapterContentNum = 0;// 章节的小节序号

	private PublicUtils pu;

	public CourseListDao(Context context) {
		this.mc = context;
		pu = new PublicUtils(mc);
	}

	// 根据课程ID获得该课程的列表
	public void getCourseList(String treeid, int pageNum, int page, int timeout) {
		RequestParams params = new RequestParams();
		params.put("c", "getTreeVideo");

		params.put("treeid", treeid);
		params.put("mid", pu.getUid() + "");
		params.put("preNum", pageNum + "");
		params.put("p", page + "");
		params.put("deviceId", pu.getImeiNum());

		// The timeout is set on the client object from HttpUtil.getClient before the request is
		// sent, not passed with this request.
		HttpUtil.getClient().setTimeout(timeout);

		String url = "http://www.courses.example/index.php?a=game&m=Mobile";
		HttpUtil.get(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {

				list = new ArrayList<CourseListChapter>();
				
				// These zeros reach the success callback unchanged if reading finish, pageNum or
				// tidNum throws, since all three are read in that order. The local pageNum shadows
				// the parameter of the same name.
				int finish = 0;
				int pageNum =0;
				int tidNum = 0;

				System.out.println("课程列表介绍：" + response.toString());

				try {
					finish = response.getInt("finish");
					pageNum = response.getInt("pageNum");

					tidNum = response.getInt("tidNum");

					JSONArray jsonArray;
					jsonArray = response.getJSONArray("data");
					System.out.println("课程列表json数组长-->章节数：" + jsonArray.length());

					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject chapterObject = jsonArray.getJSONObject(i);

						// 章节名
						String taskname = chapterObject.getString("taskname");

						int randid = chapterObject.getInt("randid");
						int free = chapterObject.getInt("free");
						int per_complete = chapterObject
								.getInt("per_complete");

						CourseListChapter chapter = new CourseListChapter();

						chapter.setName(taskname);
						chapter.setRandid(randid);
						chapter.setFree(free);
						chapter.setPer_complete(per_complete);

						// A fresh list per chapter keeps each chapter's videos separate; after the
						// loop the field refers only to the last chapter's list.
						list2 = new ArrayList<CourseListContent>();

						JSONArray contentArray = chapterObject
								.getJSONArray("videos");

						for (int j = 0; j < contentArray.length(); j++) {
							JSONObject contentObject = contentArray
									.getJSONObject(j);

							// id
							int id = contentObject.getInt("id");

							// sort
							int sort = contentObject.getInt("sort");

							// pic图片
							String pic = contentObject.getString("pic");

							// 小节名
							String name = contentObject.getString("name");

							// url地址
							String url = contentObject.getString("url");

							int tid = contentObject.getInt("tid");

							CourseListContent chapterContent = new CourseListContent();
							chapterContent.setId(id);
							chapterContent.setSort(sort);
							chapterContent.setPicUrl(pic);
							chapterContent.setName(name);
							chapterContent.setPlayUrl(url);
							chapterContent.setTid(tid);

							chapterContentNum = chapterContentNum + 1;
							chapterContent.setNumber(chapterContentNum);
							chapterContent.setChapterName(taskname);

							list2.add(chapterContent);
						}

						// The reply-level finish value is copied onto every chapter.
						chapter.setFinish(finish);
						chapter.setList(list2);

						list.add(chapter);

						chapterContentNum = 0;
					}

					System.out.println("有多少页：" + pageNum);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Called even after a JSONException, so the list may hold only the chapters parsed
				// before the error.
				courseListImp.requestCourseListSuccess(pageNum,tidNum);

			};

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);

				courseListImp.requestCourseListFailure();
			}
		});
	}

}
