/*
 * Loads one page of course questions for several screens and hands the result back through
 * CourseQuestionInfoInterface. The from string picks both the server action and how the data field
 * is parsed: as a question list, as a list of question-type filters, or as both. doInBackground
 * fetches and parses into this task's own parsed list and typeListMaps. onProgressUpdate shows
 * either a loading dialog or the loading layout, and onPostExecute hides them, appends the parsed
 * items to the caller's list on the UI thread and reports success or error. The page number comes
 * from params[0], with 20 items per page.
 */
package com.coder.kzxt.asyntask.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.coder.kzxt.entity.QuestionEntity;
import com.coder.kzxt.interfaces.CourseQuestionInfoInterface;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.NetworkUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.MyPublicDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Course_Question_Task extends AsyncTask<String, Integer, Boolean> {
    private Context context;
    /**
     * Values 1 and 2 keep the loading layout hidden during the request; any other value shows it.
     */
    private int isload_more;//是否是加载更多
    private LinearLayout jiazai_layout;
    private String courseId;
    /**
     * Passed back to the caller in requestSuccess; only a successful load sets it to true.
     */
    private Boolean mHasLoadedOnce;//是否已加载过，请求成功后为true
    /**
     * This is the caller's list, grown in place by onPostExecute, so requestSuccess hands back the
     * same instance the caller passed in.
     */
    private ArrayList<QuestionEntity> arrayList; //问题列表集合
    private ArrayList<QuestionEntity> parsed = new ArrayList<QuestionEntity>(); // parsed off the UI thread, added to the shown list on it
    private String from;
    private String type;
    private PublicUtils pu;
    /**
     * Read from every reply before the code check, so a reply without totalPages throws and counts
     * as a failure.
     */
    private int totalpage;
    /**
     * Filled only for the my-question screens, from data.typeList; each map has the keys "type"
     * and "name".
     */
    private ArrayList<HashMap<String, String>> typeListMaps;
    public CourseQuestionInfoInterface infoInterface;
    /**
     * msg and code keep the server's values even when the load fails, and are handed to
     * requestError.
     */
    private String msg;
    private String code;
    private String isCenter;
    private Dialog dialog;
    private String courseClassId;


    public Course_Question_Task() {

    }

    /**
     * Sets no courseId, class id, list, loading layout or load-more flag; with arrayList null,
     * onPostExecute skips the append and passes null to requestSuccess.
     */
    public Course_Question_Task(Context context, CourseQuestionInfoInterface infoInterface, String from, String type
            , String isCenter) {
        this.context = context;
        this.infoInterface = infoInterface;
        this.from = from;
        this.type = type;
        this.isCenter = isCenter;
        pu = new PublicUtils(context);
        typeListMaps = new ArrayList<HashMap<String, String>>();
        if (context != null) {
            dialog = MyPublicDialog.createLoadingDialog(context);
        }
    }

    /**
     * 描述: 构造方法
     */
    public Course_Question_Task(Context context, String from, String type, String courseId, Boolean mHasLoadedOnce, ArrayList<QuestionEntity> arrayList,
                                int isload_more, String isCenter, LinearLayout jiazai_layout, CourseQuestionInfoInterface infoInterface,
                                String courseClassId) {
        this.context = context;
        this.from = from;
        this.type = type;
        this.courseId = courseId;
        this.courseClassId = courseClassId;
        this.mHasLoadedOnce = mHasLoadedOnce;
        this.isload_more = isload_more;
        this.isCenter = isCenter;
        this.jiazai_layout = jiazai_layout;
        this.infoInterface = infoInterface;
        this.arrayList = arrayList;
        typeListMaps = new ArrayList<HashMap<String, String>>();
        pu = new PublicUtils(context);
        // The dialog exists only when a context is given; both the show path and the dismiss path
        // check it for null.
        if (context != null) {
            dialog = MyPublicDialog.createLoadingDialog(context);
        }
    }


    @Override
    protected Boolean doInBackground(String... params) {
        boolean flag = false;
        // Triggers onProgressUpdate on the UI thread so the loading indicator appears before the
        // network call.
        publishProgress(1);
        try {
            String jsonStrDes = null;
            // Each from value picks an action and a query: the course list sends courseId and
            // classId, the my-question screens send type, and the favourites screens send neither;
            // params[0] is the page number in every case.
            if (from.equals("Course_QuestionsList_Frament")) {//在问答列表界面
                jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL
                        + "getQuestionListAction?&publicCourse=" + isCenter + "&courseId=" + courseId + "&classId=" + courseClassId + "&preNum=20&page="
                        + params[0] + "&mid=" + String.valueOf(pu.getUid()) + "&oauth_token="
                        + pu.getOauth_token()
                        + "&oauth_token_secret=" + pu.getOauth_token_secret() + "&deviceId=" + pu.getImeiNum());
                Log.e("wsz", "doInBackground: " + courseClassId);
            } else if (from.equals("My_Question_Fragment") || from.equals("My_Question_Activity")) {//在我的问题/在我的问答
                jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL
                        + "getMyQuestionAction?&publicCourse=" + isCenter + "&preNum=20&page="
                        + params[0] + "&type=" + type + "&mid=" + String.valueOf(pu.getUid()) + "&oauth_token="
                        + pu.getOauth_token() + "&oauth_token_secret="
                        + pu.getOauth_token_secret() + "&deviceId=" + pu.getImeiNum());
            } else if (from.equals("SchoolAskAnsCollectionFragment") || from.equals("PublicAskAnsCollectionFragment")) {//在我的收藏
                jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL
                        + "getMyFavoriteQuestionAction?&publicCourse=" + isCenter + "&preNum=20&page="
                        + params[0] + "&mid=" + String.valueOf(pu.getUid())
                        + "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret="
                        + pu.getOauth_token_secret() + "&deviceId=" + pu.getImeiNum());
            }
            // An unmatched from leaves jsonStrDes null, which is handled like an empty reply and
            // returns false.
            if (!TextUtils.isEmpty(jsonStrDes)) {
                String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
                JSONObject jsonO = new JSONObject(jsonStr);
                code = jsonO.getString("code");
                msg = jsonO.getString("msg");
                // getInt throws if totalPages is missing or not numeric, which sends control to
                // the catch and returns false.
                totalpage = jsonO.getInt("totalPages");
                // Success needs both code "1000" and a data field; code 1000 without data still
                // returns false.
                if (code.equals("1000") && jsonO.has("data")) {
                    String jsonDec = jsonO.getString("data");
                    // For the course list and both favourites screens, data is itself a JSON array
                    // of questions.
                    if (from.equals("Course_QuestionsList_Frament") || from.equals("SchoolAskAnsCollectionFragment") || from.equals("PublicAskAnsCollectionFragment")) {//在问答列表
                        JSONArray array = new JSONArray(jsonDec);
                        analysisQuestionInfo(array);
                    } else if (from.equals("My_Question_Fragment") || from.equals("My_Question_Activity")) {//在我的问题
                        // For the my-question screens, data is an object that may hold typeList
                        // and, for the fragment, questionList.
                        JSONObject dateObject = new JSONObject(jsonDec);
                        if (dateObject.has("typeList")) {
                            String typeList = dateObject.getString("typeList");
                            JSONArray typeArray = new JSONArray(typeList);
                            if (typeArray.length() > 0) {
                                for (int i = 0; i < typeArray.length(); i++) {
                                    HashMap<String, String> hashMap = new HashMap<String, String>();
                                    JSONObject jsonObject = typeArray.getJSONObject(i);
                                    // This local type shadows the field only inside the loop; the
                                    // field sent in the URL is not changed.
                                    String type = jsonObject.getString("type");
                                    String name = jsonObject.getString("name");
                                    hashMap.put("type", type);
                                    hashMap.put("name", name);
                                    typeListMaps.add(hashMap);
                                }
                            }
                        }
                        // My_Question_Activity reads only typeList, so parsed stays empty and no
                        // new questions are appended.
                        if (from.equals("My_Question_Fragment")) {//在我的问题
                            String questString = dateObject.getString("questionList");
                            JSONArray array = new JSONArray(questString);
                            analysisQuestionInfo(array);
                        }

                    }
                    // Set even if analysisQuestionInfo stopped partway, because that method
                    // catches its own exceptions.
                    flag = true;
                }
            }
        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {//显示加载状态
        // Only progress value 1 is handled; doInBackground publishes it once, at the start.
        if (values[0] == 1) {
            // My_Question_Activity uses the modal dialog; every other screen toggles the loading
            // layout instead.
            if (from.equals("My_Question_Activity")) {
                if (dialog != null) {
                    dialog.show();
                }
            } else {
                if (jiazai_layout != null) {
                    if (isload_more == 1 || isload_more == 2) {
                        jiazai_layout.setVisibility(View.GONE);
                    } else {
                        jiazai_layout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // Both indicators are hidden first, whatever the outcome.
        if (jiazai_layout != null) {
            jiazai_layout.setVisibility(View.GONE);
        }
        if (dialog != null && dialog.isShowing()) {//如果有Dialog关闭
            dialog.dismiss();
        }
        if (aBoolean) {
            // Only this line sets the flag to true; on failure it keeps the value the caller
            // passed in.
            mHasLoadedOnce = true;
            if (arrayList != null) {
                // Appends rather than replaces: page 2 with 20 parsed items added to a list of 20
                // leaves 40 entries.
                arrayList.addAll(parsed);
            }
            infoInterface.requestSuccess(arrayList, totalpage, isload_more, mHasLoadedOnce, typeListMaps);
        } else {
            // With no network the error callback is skipped, so the caller gets no callback at all
            // for that failure.
            if (NetworkUtil.isNetworkAvailable(context)) {
                infoInterface.requestError(msg, code);
            }
        }
        super.onPostExecute(aBoolean);
    }

    /**
     * 描述:
     * 解析问题列表
     * array 问题数组
     */
    private void analysisQuestionInfo(JSONArray array) {
        // A missing key throws and ends the loop. With 5 items where the third lacks courseName,
        // the first two stay in parsed, the rest are dropped, and the load still reports success.
        try {
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    QuestionEntity entity = new QuestionEntity();
                    ArrayList<String> list = new ArrayList<String>();

                    JSONObject jsonObject = array.getJSONObject(i);
                    String questionId = jsonObject.getString("questionId");
                    String courseId = jsonObject.getString("courseId");
                    String title = jsonObject.getString("title");
                    String content = jsonObject.getString("content");
                    String score = jsonObject.getString("score");
                    String ctime = jsonObject.getString("ctime");
                    String postNum = jsonObject.getString("postNum");
                    String isFine = jsonObject.getString("isFine");
                    String courseName = jsonObject.getString("courseName");
                    String questionStatus = jsonObject.getString("questionStatus");
                    String username = jsonObject.getString("username");
                    String userface = jsonObject.getString("userface");

                    String audioUrl = jsonObject.getString("audioUrl");
                    String audioDuration = jsonObject.getString("audioDuration");

                    // getString returns the text of the imgs value, which is parsed back into an
                    // array; an absent key gives an empty image list.
                    if (jsonObject.has("imgs")) {
                        String img = jsonObject.getString("imgs");
                        JSONArray imgs = new JSONArray(img);
                        if (imgs.length() > 0) {
                            for (int j = 0; j < imgs.length(); j++) {
                                String imgUrl = imgs.getString(j);
                                list.add(imgUrl);
                            }
                        }
                    }
                    entity.setQuestionId(questionId);
                    entity.setCourseId(courseId);
                    entity.setTitle(title);
                    entity.setContent(content);
                    entity.setScore(score);
                    entity.setCtime(ctime);
                    entity.setPostNum(postNum);
                    entity.setIsFine(isFine);
                    entity.setCourseName(courseName);
                    entity.setQuestionStatus(questionStatus);
                    entity.setUsername(username);
                    entity.setUserface(userface);
                    entity.setAudioUrl(audioUrl);
                    entity.setAudioDuration(audioDuration);
                    entity.setImgs(list);
                    parsed.add(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
