/*
 * Loads one page of class topics in the background and hands the parsed results to a
 * ClassGambitsInfoInterface. from selects the request: "my_gambit" asks getMyClassThreadAction for
 * the given userId, and any other value asks getClassThreadAction for classId and type. Both ask
 * for 20 items per page, and the page number is the first execute argument. The decoded response
 * is parsed into GambitEntity items, type name maps and total pages. It also yields active classes
 * for "my_gambit" and canSubmitTopic for "class_gambit_act". onProgressUpdate shows the dialog or
 * the loading layout, and onPostExecute hides both before calling back.
 */
package com.coder.kzxt.asyntask.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.coder.kzxt.entity.GambitEntity;
import com.coder.kzxt.entity.MyClass;
import com.coder.kzxt.interfaces.ClassGambitsInfoInterface;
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

/**
 * 获取班级话题
 */
public class ClassGambitsTask extends AsyncTask<String, Integer, Boolean> {
    private Context context;
    private String msg;
    /**
     * Kept as a field so onPostExecute can pass it to requestError. It is null when the request
     * fails before the response is parsed.
     */
    private String code;
    private String classId;
    private PublicUtils pu;
    private String userId;
    private String type;
    private String from;//区分我的话题和班级话题请求链接不同
    /**
     * Filled only when from is "class_gambit_act". Otherwise requestSuccess receives null.
     */
    private String canSubmitTopic;

    private int totalpage;//总页数
    /**
     * These result lists are created fresh in every constructor. Because an AsyncTask runs once,
     * they hold exactly one page.
     */
    private ArrayList<GambitEntity> arrayList;
    public ClassGambitsInfoInterface infoInterface;
    private Dialog dialog;
    /**
     * Only the third constructor sets this. On success it becomes true before it is passed on, so
     * the callback always receives true.
     */
    private Boolean mHasLoadedOnce;
    private LinearLayout jiazai_layout;
    /**
     * Compared with Constants.LOADMORE and Constants.LOADREFRESH in onProgressUpdate and echoed
     * back in requestSuccess. The first constructor leaves it at 0.
     */
    private int isload_more;// 加载方式（加载更多、下拉刷新等）
    private ArrayList<HashMap<String, String>> typeListMaps;
    private ArrayList<MyClass> myclassList;

    public ClassGambitsTask(String from, String type, String classId, Context context,
                            ClassGambitsInfoInterface infoInterface) {
        this.from = from;
        this.type = type;
        this.context = context;
        this.classId = classId;
        this.infoInterface = infoInterface;
        pu = new PublicUtils(context);
        typeListMaps = new ArrayList<HashMap<String, String>>();
        myclassList = new ArrayList<>();
        arrayList = new ArrayList<GambitEntity>();
        // The dialog is built in every constructor on the caller's thread, but onProgressUpdate
        // shows it only for "class_gambit_act".
        dialog = MyPublicDialog.createLoadingDialog(context);
    }

    /**
     * 我的话题获取
     */
    public ClassGambitsTask(String from, String userId, LinearLayout jiazai_layout, Context
            context, ClassGambitsInfoInterface infoInterface, int isload_more) {
        // classId and type stay null here. The "my_gambit" branch is the one whose URL does not
        // read them, since it sends userId instead.
        this.from = from;
        this.jiazai_layout = jiazai_layout;
        this.userId = userId;
        this.context = context;
        this.infoInterface = infoInterface;
        this.isload_more = isload_more;
        pu = new PublicUtils(context);
        typeListMaps = new ArrayList<HashMap<String, String>>();
        myclassList = new ArrayList<>();
        arrayList = new ArrayList<GambitEntity>();
        dialog = MyPublicDialog.createLoadingDialog(context);

    }

    public ClassGambitsTask(String from, String type, String classId, Context context, Boolean
            mHasLoadedOnce,
                            ClassGambitsInfoInterface infoInterface, LinearLayout jiazai_layout, int
                            isload_more) {
        this.from = from;
        this.type = type;
        this.classId = classId;
        this.context = context;
        this.mHasLoadedOnce = mHasLoadedOnce;
        this.infoInterface = infoInterface;
        this.jiazai_layout = jiazai_layout;
        this.isload_more = isload_more;
        pu = new PublicUtils(context);
        typeListMaps = new ArrayList<HashMap<String, String>>();
        myclassList = new ArrayList<>();
        arrayList = new ArrayList<GambitEntity>();
        dialog = MyPublicDialog.createLoadingDialog(context);
    }

    @Override
    protected Boolean doInBackground(String... arg0) {
        boolean flag = false;
        publishProgress(1);
        try {
            String jsonStrDes;
            if (from.equals("my_gambit")) {
                // arg0[0] is the page number, so execute must receive at least one argument. With
                // none, the index error is caught and the task reports false.
                jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL +
                        "getMyClassThreadAction?&preNum=20&p="
                        + arg0[0] + "&mid=" +
                        pu.getUid() + "&userId=" + userId + "&oauth_token=" + pu.getOauth_token()
                        + "&oauth_token_secret=" + pu.getOauth_token_secret() + "&deviceId=" + pu
                        .getImeiNum());
            } else {
                jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL +
                        "getClassThreadAction?&classId=" +
                        classId + "&preNum=20&p=" + arg0[0] + "&type=" + type + "&mid=" + pu
                        .getUid() + "&oauth_token=" + pu.getOauth_token() +
                        "&oauth_token_secret=" + pu.getOauth_token_secret() + "&deviceId=" + pu
                        .getImeiNum());
            }

            // An empty response leaves flag false and code and msg null, so requestError receives
            // nulls.
            if (!TextUtils.isEmpty(jsonStrDes)) {
                String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
                JSONObject jsonO = new JSONObject(jsonStr);
                code = jsonO.getString("code");
                msg = jsonO.getString("msg");
                // code, msg and totalPages are read before code is checked. If a response lacks
                // any of them, the exception fails the whole task.
                totalpage = jsonO.getInt("totalPages");
                // canSubmitTopic is required only for "class_gambit_act". There, a missing key
                // fails the task even when code is "1000".
                if (from.equals("class_gambit_act")) {
                    canSubmitTopic = jsonO.getString("canSubmitTopic");
                }
                if (code.equals("1000")) {
                    //data 数据
                    if (jsonO.has("data")) {
                        String jsonDec = jsonO.getString("data");
                        JSONArray array = new JSONArray(jsonDec);
                        // Every listed field of an item is mandatory. One missing key throws, and
                        // the task reports false, so none of the items parsed before it are
                        // delivered.
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                GambitEntity GambitEntity1 = new GambitEntity();
                                ArrayList<String> list = new ArrayList<>();
                                JSONObject jsonObject = array.getJSONObject(i);
                                String id = jsonObject.getString("id");
                                String userName = jsonObject.getString("userName");
                                String userFace = jsonObject.getString("userFace");
                                String title = jsonObject.getString("title");
                                String isTop = jsonObject.getString("isTop");
                                String isLiked = jsonObject.getString("isLiked");
                                String likeNum = jsonObject.getString("likeNum");// 点赞数量
                                String createdTime = jsonObject.getString("createdTime");
                                String audioUrl = jsonObject.getString("audioUrl");
                                String audioDuration = jsonObject.getString("audioDuration");// 音频时长


                                GambitEntity1.setId(id);
                                GambitEntity1.setUserName(userName);
                                GambitEntity1.setIsLiked(isLiked);
                                GambitEntity1.setLikeNum(likeNum);
                                GambitEntity1.setUserFace(userFace);
                                GambitEntity1.setTitle(title);
                                GambitEntity1.setIsTop(isTop);
                                GambitEntity1.setCreatedTime(createdTime);
                                GambitEntity1.setAudioUrl(audioUrl);
                                GambitEntity1.setAudioDuration(audioDuration);
                                // img is optional. Without it the entity still gets an empty list
                                // and not null. For example, img ["a","b"] gives a list of two
                                // URLs.
                                if (jsonObject.has("img")) {
                                    String img = jsonObject.getString("img");
                                    JSONArray imgArray = new JSONArray(img);
                                    if (imgArray.length() > 0) {
                                        for (int j = 0; j < imgArray.length(); j++) {
                                            String imgUrl = imgArray.getString(j);
                                            list.add(imgUrl);
                                        }
                                    }
                                }
                                GambitEntity1.setImgs(list);
                                arrayList.add(GambitEntity1);
                            }
                        }
                    }
                }

                //myClass 数据
                if (from.equals("my_gambit")) {
                    if (jsonO.has("myClass")) {
                        String myClass = jsonO.getString("myClass");
                        JSONArray array = new JSONArray(myClass);
                        for (int i = 0; i < array.length(); i++) {
                            MyClass myClassInfo = new MyClass();
                            JSONObject jsonObject = array.getJSONObject(i);
                            // This local classId shadows the field, and the field keeps the value
                            // given to the constructor.
                            String classId = jsonObject.getString("classId");
                            String className = jsonObject.getString("className");
                            String status = jsonObject.getString("status");
                            // Only classes with status "1" are kept. For example, entries with
                            // statuses 1, 0 and 1 give two MyClass objects.
                            if (status.equals("1")) {
                                myClassInfo.setClassId(classId);
                                myClassInfo.setClassName(className);
                                myclassList.add(myClassInfo);
                            }

                        }
                    }
                }
                if (jsonO.has("typeList")) {
                    String typeList = jsonO.getString("typeList");
                    JSONArray typeArray = new JSONArray(typeList);
                    if (typeArray.length() > 0) {
                        for (int i = 0; i < typeArray.length(); i++) {
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            JSONObject jsonObject = typeArray.getJSONObject(i);
                            // This local type shadows the field, so the type sent in the URL is
                            // unchanged.
                            String type = jsonObject.getString("type");
                            String name = jsonObject.getString("name");
                            hashMap.put("type", type);
                            hashMap.put("name", name);
                            typeListMaps.add(hashMap);
                        }
                    }

                }
                // The result depends only on code being "1000". Every earlier parse step must also
                // have passed without throwing.
                flag = code.equals("1000");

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
        if (vlaue == 1) {
            // Only "class_gambit_act" uses the dialog. Other callers use jiazai_layout, which is
            // hidden for load-more and refresh and shown for any other isload_more value.
            if (from.equals("class_gambit_act")) {
                dialog.show();
            } else {
                if (jiazai_layout != null) {
                    // 加载更多或下拉刷新时隐藏加载布局，其他情况显示正在加载
                    if (isload_more == Constants.LOADMORE || isload_more == Constants.LOADREFRESH) {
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
    protected void onPostExecute(Boolean result) {
        // Both indicators are hidden whichever one was shown, since a task may have the layout,
        // the dialog, or both.
        if (jiazai_layout != null) {
            jiazai_layout.setVisibility(View.GONE);
        }
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();

            }
        }
        if (result) {
            mHasLoadedOnce = true;
            infoInterface.requestSuccess(arrayList, totalpage, isload_more, mHasLoadedOnce,
                    typeListMaps, canSubmitTopic, myclassList);
        } else {
            // When no network is available the error callback is skipped, so the caller then
            // receives no callback at all.
            if (NetworkUtil.isNetworkAvailable(context)) {
                infoInterface.requestError(msg, code);
            }
        }
        super.onPostExecute(result);
    }

}
