/*
 * Shows the user's favourited questions in a pull-to-refresh list, loads them from the server,
 * decodes and parses the JSON into QuestionContent objects, and lets a long press remove one.
 * onCreate builds the shared collectionData list and onCreateView inflates the root view once and
 * caches it. A load through MyCollection_Task starts from lazyLoad, a pull-down or the retry
 * button; its onPostExecute swaps collectionData for the newly parsed list and refreshes
 * MyCollectionAdapter. Tapping a row hands that list to the detail activity through the static
 * DownloadData.collectionList, and CancelFavorites_AsynTask drops an item only after the server
 * answers with code 1000.
 */
package com.coder.kzxt.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.kzxt.activity.BaseFragment;
import com.coder.kzxt.activity.My_Collection_Activity;
import com.coder.kzxt.activity.My_Collection_Activity_Info;
import com.coder.kzxt.entity.QuestionChoicesContent;
import com.coder.kzxt.entity.QuestionContent;
import com.coder.kzxt.pullrefresh.PullToRefreshBase;
import com.coder.kzxt.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.DateUtil;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.DownloadData;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收藏的界面
 *
 */
public class SchoolTestCollectionFragment extends BaseFragment {
	private ListView my_listview;
	private MyCollectionAdapter myAdapter;
	/**
	 * Backing list for the adapter; each finished load replaces it as a whole rather than
	 * appending, and a row tap shares it through DownloadData.collectionList.
	 */
	private ArrayList<QuestionContent> collectionData;
	private PullToRefreshListView pullToRefreshView;
	private LinearLayout jiazai_layout,load_fail_layout,no_info_layout;
	private Button load_fail_button;
	/**
	 * Cached root view, kept across onCreateView calls so the list, its adapter and the panels are
	 * built once per fragment instance.
	 */
	private View v;
	/**
	 * Set in onAttach by a cast, so the host activity must be a My_Collection_Activity or
	 * attaching throws ClassCastException.
	 */
	private My_Collection_Activity myActivity;
	/**
	 * Sent as the publicCourse parameter on both requests and passed to the detail activity;
	 * nothing here changes it from "0".
	 */
	private String isCenter="0";
	private PublicUtils pu;
	
	/**
	 * Set as soon as lazyLoad starts a task, so lazyLoad starts at most one load per instance,
	 * even if that load fails; later loads come only from pull-down or the retry button.
	 */
	private boolean isPrepared;
	/**
	 * Becomes true only in the success branch of MyCollection_Task.onPostExecute.
	 */
	private boolean mHasLoadedOnce;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Created here so the adapter built later in onCreateView reports zero rows before any
		// load finishes, instead of reading a null list.
		collectionData=new ArrayList<QuestionContent>();
		pu=new PublicUtils(getActivity());
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflate and wire the views only the first time; later calls reuse the same tree with its
		// adapter and rows intact.
		if (v == null) {
			v = inflater.inflate(R.layout.my_question_list, container, false);
			jiazai_layout=(LinearLayout) v.findViewById(R.id.jiazai_layout);
			load_fail_layout=(LinearLayout) v.findViewById(R.id.load_fail_layout);
			no_info_layout=(LinearLayout) v.findViewById(R.id.no_info_layout);
			load_fail_button=(Button) v.findViewById(R.id.load_fail_button);
			
			pullToRefreshView=(PullToRefreshListView) v.findViewById(R.id.pullToRefreshView);
			// Only pull-down refresh is used, and onPullUpToRefresh below does nothing.
			pullToRefreshView.setPullLoadEnabled(false); // 不显示上拉加载项
			pullToRefreshView.setScrollLoadEnabled(false); 
			my_listview=pullToRefreshView.getRefreshableView();
			my_listview.setDivider(getResources().getDrawable(R.color.gray_line));
			my_listview.setDividerHeight(1);
			my_listview.setCacheColorHint(getResources().getColor(R.color.transparent));
			my_listview.setSelector(R.color.transparent);
			myAdapter=new MyCollectionAdapter();
			my_listview.setAdapter(myAdapter);
		}
		// Runs on every onCreateView, including when the cached view is reused.
		initListener();
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		return v;
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initListener() {
		pullToRefreshView.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// true marks a pull-down load, which keeps the full-screen jiazai_layout
						// hidden because the refresh header already shows progress.
						new MyCollection_Task(true).executeOnExecutor(Constants.exec);
					}
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					}
				});
		pullToRefreshView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					if (my_listview.getLastVisiblePosition() == my_listview.getCount() - 1) { // 滚动到底部
					}
					if (my_listview.getFirstVisiblePosition() == 0) { // 滚动到顶部
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Pull-down is allowed only while the list's scroll offset is 0, so a downward
				// drag in the middle of the list scrolls it instead of starting a refresh.
				int scrollY = PublicUtils.getScrollY((ListView) my_listview);
				if (scrollY == 0) {// 如果滚动到第一行
					pullToRefreshView.setPullRefreshEnabled(true);
				} else {
					pullToRefreshView.setPullRefreshEnabled(false); // 禁用下拉
				}
			}
		});
		load_fail_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The failure panel is hidden first, and false makes the task show jiazai_layout
				// while the retry runs.
				load_fail_layout.setVisibility(View.GONE);
				new MyCollection_Task(false).executeOnExecutor(Constants.exec);
			}
		});
	}
	
	@Override
	protected void lazyLoad() {
		// Skips the load when one was already started, when the inherited isVisible flag is false,
		// or when a load has already succeeded.
		if (isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		new MyCollection_Task(false).executeOnExecutor(Constants.exec);
		isPrepared = true;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		My_Collection_Activity mActivity=(My_Collection_Activity) activity;
		this.myActivity=mActivity;
	}

	/**
	 * Loads the whole favourites list; isload_more only decides whether the loading panel is
	 * shown.
	 */
	private class MyCollection_Task extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Each task parses into its own list, so the adapter never sees a half-built list;
		 * onPostExecute swaps it in on the UI thread.
		 */
		private ArrayList<QuestionContent> tempCollectionData=new ArrayList<QuestionContent>();
		private boolean isload_more=false;
		
		private MyCollection_Task(boolean isload_more) {
			this.isload_more=isload_more;
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			// Progress value 1 makes onProgressUpdate show the loading panel on the main thread
			// before the request blocks.
			publishProgress(1);
			try {
				CCM_File_down_up ful = new CCM_File_down_up();
				String jsonStrDes = "";
				jsonStrDes = ful.read_Json_NoThread(Constants.BASE_URL + "showFavoriteQuestionAction?&mid="
								+ pu.getUid() + "&oauth_token=" + pu.getOauth_token()
								+ "&oauth_token_secret=" + pu.getOauth_token_secret()
								+ "&deviceId=" + pu.getImeiNum()+"&publicCourse="+isCenter);
				if (!TextUtils.isEmpty(jsonStrDes)) {
					// The response body is decoded with a fixed key before it is parsed as JSON.
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					// Code "1000" with a data field is success; "2004" and "2001" trigger the
					// re-login branches; any other code falls through and returns true with an
					// empty list, which shows no_info_layout.
					if (code.equals("1000") && jsonO.has("data")) {
						String jsonDec = jsonO.getString("data");
						if(!TextUtils.isEmpty(jsonDec)){
							JSONObject dataObject=new JSONObject(jsonDec);
							String array=dataObject.getString("questions");
							if(!TextUtils.isEmpty(array)){
								JSONArray arrayData=new JSONArray(array);
								// Each array element becomes one QuestionContent; getString throws
								// on a missing key, and the catch below then fails the whole load
								// rather than skipping that question.
								for(int i=0;i<arrayData.length();i++){
									QuestionContent collectionContent=new QuestionContent();
									JSONObject collectionObject=arrayData.getJSONObject(i);
									String collectionType=collectionObject.getString("type");
									String collectionTestId=collectionObject.getString("testId");
									String collectionId=collectionObject.getString("id");
									String collectionScore=collectionObject.getString("score");
									String collectionTestpaper=collectionObject.getString("testpaper");
									String collectionCreatedTime=collectionObject.getString("createdTime");
									
									collectionContent.setType(collectionType);
									collectionContent.setTestId(collectionTestId);
									collectionContent.setQuestionId(collectionId);
									collectionContent.setScore(collectionScore);
									collectionContent.setTestpaper(collectionTestpaper);
									collectionContent.setCreatedTime(collectionCreatedTime);
									
									//获取题目的问题内容
									String collectionStem=collectionObject.getString("stem");
									if(!TextUtils.isEmpty(collectionStem)){
										JSONArray stemArray=new JSONArray(collectionStem);
										ArrayList<HashMap<String, String>> stemList=new ArrayList<HashMap<String,String>>();
										for(int j=0;j<stemArray.length();j++){
											HashMap<String,String> hashMap=new HashMap<String,String>();
											JSONObject stemObject=stemArray.getJSONObject(j);
											String definite_type=stemObject.getString("type");
											String definite_content=stemObject.getString("content");
											hashMap.put("type_msg", definite_type);
											hashMap.put("content", definite_content);
											stemList.add(hashMap);
										}
										collectionContent.setQuestionList(stemList);
									}else{
										ArrayList<HashMap<String, String>> stemList=new ArrayList<HashMap<String,String>>();
										collectionContent.setQuestionList(stemList);
									}
									//获取题目的选项内容
									String collectionMetas=collectionObject.getString("metas");
									if(!TextUtils.isEmpty(collectionMetas)){
										ArrayList<QuestionChoicesContent> choicesList=new ArrayList<QuestionChoicesContent>();
										JSONObject metasObject=new JSONObject(collectionMetas);
										String choices=metasObject.getString("choices");
										JSONArray choicesArray=new JSONArray(choices);
										for(int m=0;m<choicesArray.length();m++){
											QuestionChoicesContent choicesContent=new QuestionChoicesContent();
											ArrayList<HashMap<String, String>> list=new ArrayList<HashMap<String,String>>();
											JSONObject choicesObject=choicesArray.getJSONObject(m);
											String key=choicesObject.getString("key");
											choicesContent.setKey(key);
											String content=choicesObject.getString("content");
											JSONArray contentArray=new JSONArray(content);
											for(int h=0;h<contentArray.length();h++){
												HashMap<String,String> hashMap=new HashMap<String,String>();
												JSONObject contentObject=contentArray.getJSONObject(h);
												String definite_type=contentObject.getString("type");
												String definite_content=contentObject.getString("content");
												hashMap.put("type_msg", definite_type);
												hashMap.put("content", definite_content);
												list.add(hashMap);
											}
											choicesContent.setArrayList(list);
											choicesList.add(choicesContent);
										}
										collectionContent.setChoicesList(choicesList);
									}else{
										ArrayList<QuestionChoicesContent> choicesList=new ArrayList<QuestionChoicesContent>();
										collectionContent.setChoicesList(choicesList);
									}
									//获取题目的答案
									String collectionAnswer=collectionObject.getString("answer");
									if(!TextUtils.isEmpty(collectionAnswer)){
										ArrayList<String> answerList=new ArrayList<String>();
										JSONArray answerArray=new JSONArray(collectionAnswer);
										if(answerArray.length()>0){
											for(int d=0;d<answerArray.length();d++){
												String answerString=answerArray.getString(d);
												answerList.add(answerString);
											}
										}
										collectionContent.setAnswers(answerList);
									}else{
										ArrayList<String> answerList=new ArrayList<String>();
										collectionContent.setAnswers(answerList);
									}
									//获取题目的解析
									String collectionAnalysis=collectionObject.getString("analysis");
									if(!TextUtils.isEmpty(collectionAnalysis)){
										ArrayList<HashMap<String, String>> analysisList=new ArrayList<HashMap<String,String>>();
										JSONArray analysisArray=new JSONArray(collectionAnalysis);
										if(analysisArray.length()>0){
											for(int d=0;d<analysisArray.length();d++){
												HashMap<String,String> hashMap=new HashMap<String,String>();
												JSONObject analysisObject=analysisArray.getJSONObject(d);
												String definite_type=analysisObject.getString("type");
												String definite_content=analysisObject.getString("content");
												hashMap.put("type_msg", definite_type);
												hashMap.put("content", definite_content);
												analysisList.add(hashMap);
											}
										}
										collectionContent.setAnalysisList(analysisList);
									}else{
										ArrayList<HashMap<String, String>> analysisList=new ArrayList<HashMap<String,String>>();
										collectionContent.setAnalysisList(analysisList);
									}
									tempCollectionData.add(collectionContent);
								}
								// The static list is set to the parsed result here as well, so it
								// matches the rows even before any row is tapped.
								DownloadData.collectionList=tempCollectionData;
							}
						}
					}else if(code.equals("2004")){
						// Session errors go through publishProgress because clearing user data,
						// opening the login dialog and showing toasts must run on the main thread;
						// the task still returns true afterwards.
						publishProgress(2);
					}else if (code.equals("2001")) {
						publishProgress(3);
					}
				}else{
					// An empty response counts as a network failure, and onPostExecute shows
					// load_fail_layout.
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// 1 shows the loading panel only for loads that are not pull-downs; 2 and 3 both clear
			// stored user info and ask for login again, differing only in the toast text.
			if(values[0]==1){
				if(!isload_more){
					jiazai_layout.setVisibility(View.VISIBLE);
				}
			}else if(values[0]==2){
				pu.clearUserInfo();
				DialogUtil.restartLogin(myActivity);
				Toast.makeText(getActivity(), getResources().getString(R.string.repeat_login_more), Toast.LENGTH_LONG).show();
			}else if(values[0]==3){
				pu.clearUserInfo();
				DialogUtil.restartLogin(myActivity);
				Toast.makeText(getActivity(),getResources().getString(R.string.repeat_login), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Skips all view updates when the fragment is no longer attached to an activity.
			if(getActivity()!= null){
				// The list is swapped on success and on failure alike, so the rows always show
				// what the last finished task parsed.
				collectionData=tempCollectionData;
				myAdapter.notifyDataSetChanged();
				jiazai_layout.setVisibility(View.GONE);
				load_fail_layout.setVisibility(View.GONE);
				pullToRefreshView.onPullDownRefreshComplete();
				
				if(result){
					my_listview.setVisibility(View.VISIBLE);
					load_fail_layout.setVisibility(View.GONE);
					// An empty result on success switches to the no-content panel instead of a
					// blank list.
					if(collectionData.size()==0){
						no_info_layout.setVisibility(View.VISIBLE);
					}else{
						no_info_layout.setVisibility(View.GONE);
					}
					mHasLoadedOnce = true;
				}else{
					load_fail_layout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Reads collectionData directly on every call, so any reassignment or removal must be followed
	 * by notifyDataSetChanged.
	 */
	private class MyCollectionAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return collectionData.size();
		}

		@Override
		public Object getItem(int position) {
			return collectionData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				// Rows are recycled, so the click listeners below are set again on every bind to
				// capture the current position.
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.item_mycollection, null);
			}
			RelativeLayout mycollection_layout=(RelativeLayout) convertView.findViewById(R.id.mycollection_layout);
			TextView mycollection_content=(TextView) convertView.findViewById(R.id.mycollection_content);
			TextView mycollection_root=(TextView)convertView.findViewById(R.id.mycollection_root);
			TextView mycollection_date=(TextView)convertView.findViewById(R.id.mycollection_date);
			
			QuestionContent collectionDataPosition=collectionData.get(position);
			// For position 0 with score "5" and first stem piece "What is...", the text is
			// "1.（5分）What is..."; only the first stem piece is shown, and an empty stem leaves
			// just the number and score.
			mycollection_content.setText((position+1)+".（"+collectionDataPosition.getScore()+"分）"+(collectionDataPosition.getQuestionList().isEmpty()?"":(String) collectionDataPosition.getQuestionList().get(0).get("content").trim()));
			// An empty testpaper means the question came from the question bank, which is shown
			// under the source label.
			if(TextUtils.isEmpty(collectionDataPosition.getTestpaper().trim())){
				mycollection_root.setText(getResources().getString(R.string.file_come_from)+":"+getResources().getString(R.string.question_bank));
			}else{
				mycollection_root.setText(getResources().getString(R.string.file_come_from)+":"+collectionDataPosition.getTestpaper().trim());
			}
			// createdTime must be a numeric string; Long.valueOf throws NumberFormatException
			// otherwise.
			mycollection_date.setText(DateUtil.getDateStr(Long.valueOf(collectionDataPosition.getCreatedTime())));
			final String questionType=collectionDataPosition.getType();
			mycollection_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position sent with the intent indexes into DownloadData.collectionList,
					// which is set to the exact list the row was drawn from just before the
					// activity starts.
					Intent intent=new Intent(getActivity(), My_Collection_Activity_Info.class);
					intent.putExtra("questionType", questionType);
					intent.putExtra("questionPostion", position);
					intent.putExtra("publicCourse", isCenter);
					DownloadData.collectionList=collectionData;
					startActivity(intent);
				}
			});
			mycollection_layout.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// The dialog has only the cancel-favourite button; dismissing it does nothing.
					new AlertDialog.Builder(getActivity())
					.setNegativeButton(getResources().getString(R.string.cancel_favorite), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new CancelFavorites_AsynTask(position).executeOnExecutor(Constants.exec);
						}
					}).create().show();
					return true;
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Asks the server to unfavourite one question and removes it from the list on success.
	 */
	private class CancelFavorites_AsynTask extends AsyncTask<String, Integer, Boolean>{
		private int position;
		private String msg;
		private QuestionContent item;
		
		public CancelFavorites_AsynTask(int position) {
			this.position = position;
			// The item is captured on the UI thread when the task is built, and onPostExecute
			// removes that object rather than the index, so shifts in the list while the request
			// runs do not remove the wrong row.
			this.item = collectionData.get(position);
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			try {
				String jsonStrDes = "";
				// The favourite is identified by its testId and question id together with the
				// publicCourse flag.
				jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL+ "unFavoriteQuestionAction?&testId="
								+ item.getTestId() + "&publicCourse="+isCenter
								+ "&id=" + item.getQuestionId() + "&mid=" + pu.getUid()
								+ "&oauth_token=" + pu.getOauth_token()+"&oauth_token_secret="+pu.getOauth_token_secret()
								+ "&deviceId=" + pu.getImeiNum());
				// An empty response leaves flag false and msg null, which leads to the
				// network-unavailable toast.
				if (!TextUtils.isEmpty(jsonStrDes)) {
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					// msg is read before the code check, so a failure code still passes its server
					// text to the failure toast.
					msg=jsonO.getString("msg");
					if (code.equals("1000") && jsonO.has("data")) {
						flag = true;
					}else{
						flag = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				flag = false;
			}
			return flag;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(getActivity()!= null){
				if(result){
					// Only the list and the adapter change here; DownloadData.collectionList is
					// updated on the next row tap.
					collectionData.remove(item);
					myAdapter.notifyDataSetChanged();
					// Removing the last item switches to the no-content panel.
					if(collectionData.size()==0){
						no_info_layout.setVisibility(View.VISIBLE);
					}
					Toast.makeText(getActivity(), getResources().getString(R.string.cancel_success), Toast.LENGTH_SHORT).show();
				}else{
					// A server message is appended to the failure text; without one the failure is
					// reported as a network problem.
					if(!TextUtils.isEmpty(msg)){
						Toast.makeText(getActivity(), getResources().getString(R.string.opera_fail)+msg, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getActivity(), getResources().getString(R.string.net_inAvailable), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		
	}
}
