/*
 * Renders a list of notices and handles what the user does with each row. For every NoticeBean,
 * its type and method pick the title text, whether the sender name and action line show, and which
 * avatar and thumbnail images load. A long press asks for confirmation and then sends a delete
 * request; the entry is removed only when the server replies with success. A tap sends a
 * logged-out user to the login screen. Otherwise it marks the notice read on the device, lowers
 * the stored unread count, reports the read to the server and opens a detail screen chosen by type
 * and method.
 */
package com.coder.kzxt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coder.kzxt.activity.ApplyListActivity;
import com.coder.kzxt.activity.ChatListHistoryActivity;
import com.coder.kzxt.activity.ClassGambitParticularsActivity;
import com.coder.kzxt.activity.ClassPhotoActivity;
import com.coder.kzxt.activity.Class_Particulars_Activity;
import com.coder.kzxt.activity.CourseDetailTeacherActivity;
import com.coder.kzxt.activity.Course_Examination_Activity;
import com.coder.kzxt.activity.Gambit_Reply_Particulars_Activity;
import com.coder.kzxt.activity.LectureClassActivity;
import com.coder.kzxt.activity.LiveLesson_SeeMore_Activity;
import com.coder.kzxt.activity.LoginActivity;
import com.coder.kzxt.activity.My_ShakeSignRecord_Activity;
import com.coder.kzxt.activity.Posters_Comment_Particulars_Activity;
import com.coder.kzxt.activity.Posters_Particulars_Activity;
import com.coder.kzxt.activity.QuestionAskDetaiActivity;
import com.coder.kzxt.activity.QuestionDetaiActivity;
import com.coder.kzxt.activity.SignClassRecordActivity;
import com.coder.kzxt.activity.SignRelateOperation_Activity;
import com.coder.kzxt.activity.Sign_Student_Activity_New;
import com.coder.kzxt.activity.TextView_Link_Activity;
import com.coder.kzxt.entity.MyCourseBean;
import com.coder.kzxt.entity.NoticeBean;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.DateUtil;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.CustomNewDialog;
import com.coder.wyzc.activity.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows come from getViewHolder, and entries live in the inherited data list. The constructor
 * points that list at the caller's own list, so the removals made in deleteItem also change the
 * caller's list.
 */
public class NotifiAdapter extends HolderBaseAdapter<NoticeBean> {

	/**
	 * Kept as an Activity, not a plain Context, because the login path needs
	 * startActivityForResult. Every navigation, broadcast and resource lookup here goes through
	 * this object.
	 */
	private Activity mContext;
	/**
	 * A shared ImageLoader instance loads avatars and thumbnails. Row binding also clears its
	 * memory cache for custom notices.
	 */
	private ImageLoader imageLoader;
	/**
	 * Source of the stored session values: login state, uid, OAuth tokens, device id and the
	 * unread notice count. Both request URLs are built from these values.
	 */
	private PublicUtils pu;
	/**
	 * Holds the holder from the latest getViewHolder call; each call overwrites it and then
	 * returns it.
	 */
	private ViewHolder mViewHolder;

	/**
	 * Stores the list by reference rather than copying it, so later changes to the list by either
	 * side show up in getCount and getView.
	 */
	public NotifiAdapter(Activity activity, List<NoticeBean> list) {
		pu = new PublicUtils(activity);
		this.mContext = activity;
		this.data = list;
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Sets the read flag on every entry to ky, then refreshes once so all rows redraw. 1 gives the
	 * white read background; any other value gives the gray unread one.
	 */
	public void onChangeed(int ky) {
		for (NoticeBean bean : data) {
			bean.setIsReaded(ky);
		}
		this.notifyDataSetChanged();

	}

	/**
	 * Follows the live list size, so the count drops after a successful delete removes an entry.
	 */
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * The id is the position, so ids move up by one for every row after a removed entry.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds one row. It fills the avatar, time, name and read background, then sets the title
	 * through two if-chains keyed on type and method. It sets the thumbnail and any fixed fallback
	 * avatar, and finally installs the long-press and tap listeners, which capture this position
	 * and bean.
	 */
	@Override
	@SuppressLint("ResourceAsColor")
	public ViewHolder getViewHolder(View convertView, ViewGroup parent,
			final int position) {

		// Gets the row holder for convertView with the notice item layout; the views below are
		// looked up through it.
		mViewHolder = ViewHolder.get(mContext, convertView, parent,
				R.layout.item_notifi_list);

		final LinearLayout notifi_content_ry = (LinearLayout) mViewHolder
				.findViewById(R.id.notifi_content_ry);
		final ImageView notifi_work_img = (ImageView) mViewHolder
				.findViewById(R.id.notifi_work_img);
		final TextView notifi_work_name = (TextView) mViewHolder
				.findViewById(R.id.notifi_work_name);
		final TextView notifi_action = (TextView) mViewHolder
				.findViewById(R.id.notifi_action);

		final TextView notifi_title = (TextView) mViewHolder
				.findViewById(R.id.notifi_title);
		final TextView notifi_tm_tx = (TextView) mViewHolder
				.findViewById(R.id.notifi_tm_tx);

		final ImageView notifi_detail_img = (ImageView) mViewHolder
				.findViewById(R.id.notifi_detail_img);

		// Declared final so both listeners act on the entry this row was bound to.
		final NoticeBean bean = data.get(position);

		// Loads the sender's face first; later branches may replace it with a fixed image for
		// system-style notices.
		imageLoader.displayImage(bean.getUserface(), notifi_work_img,
				ImageLoaderOptions.headerOptions);
		// ctime is a decimal timestamp string parsed to long before formatting; a non-numeric
		// value makes parseLong throw a NumberFormatException.
		notifi_tm_tx.setText(DateUtil.getDateString(Long.parseLong(bean
				.getCtime())));
		notifi_work_name.setText(bean.getUserName());

		/*
		 * 
		 * isReaded 表示是否读过
		 */
		if (bean.getIsReaded() == 1) {
			notifi_content_ry.setBackgroundResource(R.color.bg_white);
		} else {
			notifi_content_ry.setBackgroundResource(R.color.bg_gray);
		}

		// First name-visibility rule. The name shows only when the type occurs in this
		// comma-joined text and the user name is non-empty. The check is a substring match: type
		// "course" matches, "chat" does not.
		String workNameStrings = "noticeclass,poster,course,sign,custom";

		notifi_work_name.setText(bean.getUserName());
		if (!workNameStrings.contains(bean.getType())
				|| TextUtils.isEmpty(bean.getUserName())) {

			notifi_work_name.setVisibility(View.GONE);

		} else {
			notifi_work_name.setVisibility(View.VISIBLE);
		}
		// Second rule, which overrides the first. If the method or the type occurs in this text,
		// the name is hidden. Otherwise the name and action are forced visible and the action text
		// turns gray. Example: type "course" with method "beginTest" hides the name even when a
		// user name is present.
		String actionStrings = "beginHomework,beginTest,publicToPrivateOk,privateToPublicNo,privateToPublicOk,identity,offLineSign,"
				+ "liveJust2Begin,courseOverGrade,courseJustOver,liveJust3Begin,liveJust4Begin,liveJust5Begin,push";

		notifi_action.setText(bean.getTitle());
		if (actionStrings.contains(bean.getMethod())
				|| actionStrings.contains(bean.getType())) {
			notifi_work_name.setVisibility(View.GONE);
		} else {
			notifi_work_name.setVisibility(View.VISIBLE);
			notifi_action.setVisibility(View.VISIBLE);
			notifi_action.setTextColor(mContext.getResources().getColor(
					R.color.font_gray));
		}
		// Custom push notices get a blue action line. This is set after the gray above, so it
		// wins.
		if (bean.getType().equals("custom")
				&& bean.getMethod().equals("push")) {

			notifi_action.setTextColor(mContext.getResources().getColor(
					R.color.font_blue));

		}

		// First title chain, keyed mostly on type. A poster notice falls back to a fixed bracketed
		// label when its poster title is empty.
		if (bean.getType().equals("poster")) {

			if (TextUtils.isEmpty(bean.getData().getPosterTitle())) {
				notifi_title.setText("[海报]");
			} else {
				notifi_title.setText(bean.getData().getPosterTitle());
			}

		} else if (bean.getType().equals("identity")) {

			notifi_title.setText(bean.getData().getRole());

		} else if (bean.getType().equals("sign")) {

			notifi_title.setText(bean.getData().getCourseTitle());

		} else if (bean.getMethod().equals("liveJust2Begin")
				|| bean.getMethod().equals("liveJust3Begin")
				|| bean.getMethod().equals("liveJust4Begin")
				|| bean.getMethod().equals("liveJust5Begin")) {

			// An empty URI with the live-lesson options shows that option set's image for empty
			// URIs, in place of the sender's face loaded earlier.
			imageLoader.displayImage("", notifi_work_img,
					ImageLoaderOptions.default_liveLessonOptions);

			// beginTime is parsed as a long and formatted into a bracketed start-time prefix, then
			// joined to the course title with "-". The result looks like "[label time]-Course".
			notifi_title.setText("[开始时间 "
					+ DateUtil.getDateTime(Long.valueOf(
							bean.getData().getBeginTime()).longValue()) + "]-"
					+ bean.getData().getCourseTitle());

		}

		// Second title chain, keyed on method, runs after the first. When both chains match, this
		// one's text is the one left showing. Example: type "poster" with method
		// "replyPosterComment" ends up showing the comment title, not the poster title.
		if (bean.getMethod().equals("stickTopic")
				|| bean.getMethod().equals("eliteTopic")
				|| bean.getMethod().equals("appriseTopic")
				|| bean.getMethod().equals("commentTopic")
				|| bean.getMethod().equals("replyTopic")) {

			notifi_title.setText(bean.getData().getTopicTitle());

		} else if (bean.getMethod().equals("replyTopicComment")) {

			// An empty reply falls back to a fixed bracketed label, so the title view never shows
			// blank text for replies.
			if (TextUtils.isEmpty(bean.getData().getReplyContent())) {
				notifi_title.setText("[回复]");
			} else {
				notifi_title.setText(bean.getData().getReplyContent());
			}
		} else if (bean.getMethod().equals("appriseImage")
				|| bean.getMethod().equals("deleteImage")) {
			notifi_title.setText(bean.getData().getImageName());

		} else if (bean.getMethod().equals("deleteFile")) {
			notifi_title.setText(bean.getData().getFileName());
		} else if (bean.getMethod().equals("addMember")
				|| bean.getMethod().equals("removeMember")
				|| bean.getMethod().equals("applyClass")
				|| bean.getMethod().equals("beCST")
				|| bean.getMethod().equals("revokeCST")
				|| bean.getMethod().equals("beMaster")
				|| bean.getMethod().equals("revokeMaster")
				|| bean.getMethod().equals("leaveClass")
				|| bean.getMethod().equals("inviteMember")) {

			// Every membership and role change shows the class name alone.
			notifi_title.setText(bean.getData().getClassName());

		} else if (bean.getMethod().equals("applyClassOk")) {

			// Approved and rejected class applications put a bracketed status label in front of
			// the class name.
			notifi_title.setText("[已通过]-" + bean.getData().getClassName());

		} else if (bean.getMethod().equals("applyClassNo")) {

			notifi_title.setText("[未通过]-" + bean.getData().getClassName());
		} else if (bean.getMethod().equals("applyStudentNum")) {

			// The requested student number is shown as the title.
			notifi_title.setText(bean.getData().getStudentNum());
		} else if (bean.getMethod().equals("applyStudentNumOk")) {

			notifi_title.setText("[已通过]");
		} else if (bean.getMethod().equals("applyStudentNumNo")) {

			notifi_title.setText("[未通过]");

		} else if (bean.getMethod().equals("apprisePoster")
				|| bean.getMethod().equals("commentPoster")
				|| bean.getMethod().equals("replyPoster")) {
			if (TextUtils.isEmpty(bean.getData().getPosterTitle())) {
				notifi_title.setText("[海报]");
			} else {
				notifi_title.setText(bean.getData().getPosterTitle());
			}

		} else if (bean.getMethod().equals("replyPosterComment")) {

			notifi_title.setText(bean.getData().getCmtTitle());
		} else if (bean.getMethod().equals("beginHomework")) {

			// Homework start notices reuse the same start-time prefix format, followed by the
			// homework name.
			notifi_title.setText("[开始时间 "
					+ DateUtil.getDateTime(Long.valueOf(
							bean.getData().getBeginTime()).longValue()) + "]-"
					+ bean.getData().getHomeworkName());

		} else if (bean.getMethod().equals("markHomework")
				|| bean.getMethod().equals("submitHomework")) {

			notifi_title.setText(bean.getData().getHomeworkName());
		} else if (bean.getMethod().equals("beginTest")) {

			// Test start notices reuse the same prefix format, followed by the test name.
			notifi_title.setText("[开始时间 "
					+ DateUtil.getDateTime(Long.valueOf(
							bean.getData().getBeginTime()).longValue()) + "]-"
					+ bean.getData().getTestName());

		} else if (bean.getMethod().equals("markTest")
				|| bean.getMethod().equals("submitTest")) {

			notifi_title.setText(bean.getData().getTestName());

		} else if (bean.getMethod().equals("submitThread")
				|| bean.getMethod().equals("answerThread")
				|| bean.getMethod().equals("appendAnswer")
				|| bean.getMethod().equals("answerAppend")
				|| bean.getMethod().equals("eliteThread")
				|| bean.getMethod().equals("adoptedThread")) {

			notifi_title.setText(bean.getData().getThreadTitle());

		} else if (bean.getMethod().equals("privateToPublicOk")
				|| bean.getMethod().equals("publicToPrivateOk")) {

			// Course visibility approvals put the approved label in front of the course title; the
			// rejection below uses the rejected label.
			notifi_title.setText("[已通过]-" + bean.getData().getCourseTitle());
		} else if (bean.getMethod().equals("privateToPublicNo")) {

			notifi_title.setText("[未通过]-" + bean.getData().getCourseTitle());
		} else if (bean.getMethod().equals("closeCourse")
				|| bean.getMethod().equals("offLineSign")
				|| bean.getMethod().equals("onLineSign")
				|| bean.getMethod().equals("revertSignStatus")
				|| bean.getMethod().equals("courseOverGrade")
				|| bean.getMethod().equals("courseJustOver")) {

			notifi_title.setText(bean.getData().getCourseTitle());

		} else if (bean.getMethod().equals("edit")) {

			notifi_title.setText(bean.getData().getRole());

		} else if (bean.getMethod().equals("liveJust2Begin")
				|| bean.getMethod().equals("liveJust3Begin")
				|| bean.getMethod().equals("liveJust4Begin")
				|| bean.getMethod().equals("liveJust5Begin")) {
			// Repeats the live-lesson rendering from the first chain. It matters for poster,
			// identity or sign notices, which take an earlier branch there and never reach the
			// first chain's live case.
			imageLoader.displayImage("", notifi_work_img,
					ImageLoaderOptions.default_liveLessonOptions);

			notifi_title.setText("[开始时间 "
					+ DateUtil.getDateTime(Long.valueOf(
							bean.getData().getBeginTime()).longValue()) + "]-"
					+ bean.getData().getCourseTitle());

		} else if (bean.getMethod().equals("saveSignStatus")) {

			// The sign status change shows its tag info as the title.
			notifi_title.setText(bean.getData().getTagsInfo());
		} else if (bean.getMethod().equals("push")) {

			// A push notice shows its content text as the title.
			notifi_title.setText(bean.getData().getContent());

		}

		// Methods whose notices may carry a thumbnail. They are matched by substring against this
		// joined text, like the lists above.
		String detailImageStrings = "stickTopic,eliteTopic,appriseTopic,commentTopic,replyTopic,"
				+ "replyTopicComment,appriseImage,apprisePoster,commentPoster,replyPosterComment,"
				+ "submitThread,answerThread,appendAnswer,eliteThread,adoptedThread";

		// The thumbnail shows only for listed methods with a non-empty image. Otherwise it is
		// hidden, so a reused row does not keep another notice's picture.
		if (detailImageStrings.contains(bean.getMethod())
				&& !bean.getData().getImage().equals("")) {

			notifi_detail_img.setVisibility(View.VISIBLE);
			imageLoader.displayImage(bean.getData().getImage(),
					notifi_detail_img,
					ImageLoaderOptions.defaultNoticeOptions);

		} else {
			notifi_detail_img.setVisibility(View.GONE);
		}

		// Last avatar override, using empty URIs so each option set's fixed image shows. Course
		// approval and offline sign notices get the course image, identity notices get the header
		// option set, and custom notices get the push option set.
		if (bean.getMethod().equals("privateToPublicOk")
				|| bean.getMethod().equals("privateToPublicNo")
				|| bean.getMethod().equals("publicToPrivateOk")
				|| bean.getMethod().equals("offLineSign")) {
			imageLoader.displayImage("", notifi_work_img,
					ImageLoaderOptions.default_courseOptions);

		} else if (bean.getType().equals("identity")) {

			imageLoader.displayImage("", notifi_work_img,
					ImageLoaderOptions.noJumpHeaderOptions);

		} else if (bean.getType().equals("custom")) {

			// Clearing the memory cache drops every cached bitmap, not just this row's. Other rows
			// reload from disk or network when they redraw.
			imageLoader.clearMemoryCache();
			imageLoader.displayImage("", notifi_work_img,
					ImageLoaderOptions.justPushOptions);

		}

		// A long press opens a confirmation dialog; only its right button deletes.
		notifi_content_ry.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				final CustomNewDialog listDialog = new CustomNewDialog(mContext);
				listDialog.setMessage(mContext.getResources().getString(
						R.string.dele_message));
				listDialog.show();

				listDialog.setRightClick(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// deleteItem works asynchronously and removes the entry only in its
						// success callback. This immediate refresh therefore redraws the list
						// unchanged.
						deleteItem(bean.getNoticeId(), position);
						NotifiAdapter.this.notifyDataSetChanged();
						listDialog.cancel();
					}
				});
				// Returning true consumes the long press, so the row's click listener does not
				// also fire.
				return true;
			}
		});

		notifi_content_ry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An empty stored login value means no session. The user goes to login with
				// request code 1, and nothing is marked read.
				if (TextUtils.isEmpty(pu.getIsLogin())) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.putExtra("from", "mainfragment_noti");
					mContext.startActivityForResult(intent,1);

				} else {
					// The unread state is captured before the flag is set to 1 below. The
					// broadcast and the count decrement therefore happen only on the first tap of
					// an unread notice.
					final boolean wasUnread = bean.getIsReaded() != 1;
					if (wasUnread) {
						Intent inte = new Intent();
						// Tells registered receivers that one unread notice was consumed.
						inte.setAction("android.intent.action.WYZC_UNREAD_NOTICENUM");
						inte.putExtra("num", "one");
						mContext.sendBroadcast(inte);
					}

					// Session values travel in the query string; the notice id goes in the POST
					// body below.
					String URL = Constants.BASE_URL + "reportNoticeficationStatusAction?" + "mid="
							+ pu.getUid() + "&oauth_token=" + pu.getOauth_token()
							+ "&oauth_token_secret=" + pu.getOauth_token_secret()
							+ "&deviceId=" + pu.getImeiNum() + "&platform=android";

					if (wasUnread) {
						// The stored count is kept as a string: "3" becomes "2". A non-numeric
						// stored value makes parseInt throw.
						pu.setNoticeNum(String.valueOf(Integer.parseInt(pu.getNoticeNum()) - 1));
					}
					// Marked read on the device before the server replies. The handlers below only
					// call super, so a failed report leaves the notice read locally.
					bean.setIsReaded(1);
					NotifiAdapter.this.notifyDataSetChanged();
					AsyncHttpClient client = new AsyncHttpClient();
					RequestParams param = new RequestParams();
					param.put("noticeId", bean.getNoticeId());

					// Report the notice as read on the server
					client.post(URL, param, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);

						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
						}

					});

					// One intent is reused for every destination. FLAG_ACTIVITY_CLEAR_TOP brings
					// an existing instance of the target to the front and finishes the activities
					// above it.
					Intent detailIntent = new Intent();
					detailIntent.putExtra("from", "MainFragment");
					detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The destination is chosen by type, then method. Any combination not listed
					// opens nothing, although the read report above has already been sent.
					switch (bean.getType()) {
					case "noticeclass":
						switch (bean.getMethod()) {
						case "appriseImage":
							detailIntent.setClass(mContext,
									ClassPhotoActivity.class);
							// The class photo screen always opens with identity "member", whoever
							// the user is.
							detailIntent.putExtra("classId", bean.getData()
									.getClassId());
							detailIntent.putExtra("identity", "member");
							mContext.startActivity(detailIntent);

							break;
						case "commentTopic":
						case "stickTopic":
						case "eliteTopic":
						case "appriseTopic":
							detailIntent.setClass(mContext,
									ClassGambitParticularsActivity.class);
							detailIntent.putExtra("gambitId", bean.getData()
									.getTopicId());
							// The course visibility value is passed as a String under the
							// "isCenter" key.
							detailIntent.putExtra("isCenter",
									String.valueOf(bean.getData()
											.getPublicCourse()));
							mContext.startActivity(detailIntent);
							break;
						case "replyTopic":
						case "replyTopicComment":
							detailIntent.setClass(mContext,
									Gambit_Reply_Particulars_Activity.class);
							// The reply screen needs the reply id, the topic id and the topic
							// title together.
							detailIntent.putExtra("reply_id", bean.getData()
									.getReplyId());
							detailIntent.putExtra("gambitId", bean.getData()
									.getTopicId());
							detailIntent.putExtra("topicTitle", bean.getData()
									.getTopicTitle());
							mContext.startActivity(detailIntent);
							break;
						case "applyClassNo":
						case "applyClassOk":
						case "addMember":
						case "removeMember":
						case "inviteMember":
							detailIntent.setClass(mContext,
									Class_Particulars_Activity.class);
							detailIntent.putExtra("classId", bean.getData()
									.getClassId());
							// The same course visibility value goes under "myClassState" for the
							// class details screen.
							detailIntent.putExtra("myClassState", String
									.valueOf(bean.getData().getPublicCourse()));
							mContext.startActivity(detailIntent);

							break;
						case "applyClass":
							detailIntent.setClass(mContext,
									ApplyListActivity.class);
							// The extra key is lowercase "classid" here, unlike "classId" in the
							// other branches.
							detailIntent.putExtra("classid", bean.getData()
									.getClassId());
							detailIntent.putExtra("className", bean.getData()
									.getClassName());
							mContext.startActivity(detailIntent);
							break;
						}
						break;
					case "poster":
						switch (bean.getMethod()) {
						case "apprisePoster":
						case "commentPoster":
							detailIntent.setClass(mContext,
									Posters_Particulars_Activity.class);
							detailIntent.putExtra("postersId", bean.getData()
									.getPosterId());
							mContext.startActivity(detailIntent);
							break;
						case "replyPoster":
						case "replyPosterComment":
							detailIntent.setClass(mContext,
									Posters_Comment_Particulars_Activity.class);
							detailIntent.putExtra("postersId", bean.getData()
									.getPosterId());
							detailIntent.putExtra("comment_id", bean.getData()
									.getReplyId());
							detailIntent.putExtra("cmtStatId", bean.getData()
									.getCmtStatId());
							mContext.startActivity(detailIntent);
							break;
						}
						break;
					case "course":
						switch (bean.getMethod()) {
						case "liveJust2Begin":
						case "liveJust3Begin":
						case "liveJust4Begin":
						case "liveJust5Begin":
							detailIntent.setClass(mContext,
									LiveLesson_SeeMore_Activity.class);
							// Live-lesson notices open the general live list without any
							// notice-specific extras.
							mContext.startActivity(detailIntent);
							break;
						case "beginHomework":
						case "markHomework":
							detailIntent.setClass(mContext,
									Course_Examination_Activity.class);
							// Homework and test notices share one screen, told apart by the "type"
							// extra: "homework" or "testpaper".
							detailIntent.putExtra("type", "homework");
							detailIntent.putExtra("courseId", bean.getData()
									.getCourseId());
							detailIntent.putExtra("isCenter",
									String.valueOf(bean.getData()
											.getPublicCourse()));
							mContext.startActivity(detailIntent);
							break;
						case "beginTest":
						case "markTest":
							detailIntent.setClass(mContext,
									Course_Examination_Activity.class);
							detailIntent.putExtra("type", "testpaper");
							detailIntent.putExtra("courseId", bean.getData()
									.getCourseId());
							detailIntent.putExtra("isCenter",
									String.valueOf(bean.getData()
											.getPublicCourse()));
							mContext.startActivity(detailIntent);
							break;
						case "submitThread":
						case "eliteThread":
						case "adoptedThread":
							detailIntent.setClass(mContext,
									QuestionDetaiActivity.class);
							detailIntent.putExtra("courseId", bean.getData()
									.getCourseId());
							detailIntent.putExtra("questionId", bean.getData()
									.getThreadId());
							detailIntent.putExtra("isCenter", String
									.valueOf(bean.getData().getPublicCourse()));
							detailIntent.putExtra("username", bean.getData()
									.getSendUserName());
							mContext.startActivity(detailIntent);
							break;
						case "answerThread":
						case "appendAnswer":
						case "answerAppend":
							detailIntent.setClass(mContext,
									QuestionAskDetaiActivity.class);
							detailIntent.putExtra("isCenter", String
									.valueOf(bean.getData().getPublicCourse()));
							detailIntent.putExtra("courseId", bean.getData()
									.getCourseId());
							detailIntent.putExtra("questionId", bean.getData()
									.getThreadId());
							detailIntent.putExtra("answerId", bean.getData()
									.getAnswerId());
							detailIntent.putExtra("username", bean.getData()
									.getSendUserName());
							mContext.startActivity(detailIntent);
							break;
						case "publicToPrivateOk":
							detailIntent.setClass(mContext,
									CourseDetailTeacherActivity.class);
							// The course detail screen receives a minimal bean built from the
							// notice. It has a fixed class count of "0" and a fixed status of
							// "unpublished"; the rest is copied from the notice data.
							MyCourseBean courseBean = new MyCourseBean();
							courseBean.setCourseId(bean.getData()
									.getCourseId());
							courseBean.setCourseName(bean.getData()
									.getCourseTitle());
							courseBean.setClassNum("0");
							courseBean.setPublicCourse(String.valueOf(bean
									.getData().getPublicCourse()));

							courseBean.setPic(bean.getData()
									.getImage());
							courseBean.setStatus("unpublished");
							detailIntent.putExtra("Bean", courseBean);
							mContext.startActivity(detailIntent);
							break;
						case "courseOverGrade":
							detailIntent.setClass(mContext,
									SignClassRecordActivity.class);
							detailIntent.putExtra("classId", bean.getData()
									.getClassId());
							// isTeacher is put as an int extra, 0.
							detailIntent.putExtra("isTeacher", 0);

							detailIntent.putExtra("courseId", bean.getData()
									.getCourseId());
							detailIntent.putExtra("publicCourse",
									String.valueOf(bean.getData().getPublicCourse()));
							mContext.startActivity(detailIntent);

							break;
						case "courseJustOver":
							detailIntent.setClass(mContext,
									LectureClassActivity.class);
							detailIntent.putExtra("className", bean.getData()
									.getClassName());
							detailIntent.putExtra("classId", bean.getData()
									.getClassId());
							detailIntent.putExtra("flag", "online");
							detailIntent.putExtra("courseId", bean.getData()
									.getCourseId());
							detailIntent.putExtra("courseName", bean.getData()
									.getCourseTitle());
							detailIntent.putExtra("publicCourse",
									String.valueOf(bean.getData()
											.getPublicCourse()));
							mContext.startActivity(detailIntent);
							break;
						}
						break;
					case "sign":
						switch (bean.getMethod()) {
						case "onLineSign":
							detailIntent.setClass(mContext,
									Sign_Student_Activity_New.class);
							detailIntent.putExtra("courseId", bean.getData()
									.getCourseId());
							// The class id comes from courseClassId here. The saveSignStatus
							// branch below reads classId instead.
							detailIntent.putExtra("classId", bean.getData()
									.getCourseClassId());
							detailIntent.putExtra("number", bean.getData()
									.getSignId());
							detailIntent.putExtra("status", "signIn");
							detailIntent.putExtra("isCenter", String
									.valueOf(bean.getData().getPublicCourse()));
							mContext.startActivity(detailIntent);
							break;
						case "offLineSign":
							detailIntent.setClass(mContext,
									My_ShakeSignRecord_Activity.class);
							detailIntent.putExtra("number", bean.getData()
									.getSignId());
							detailIntent.putExtra("courseId", bean.getData()
									.getCourseId());
							detailIntent.putExtra("classId", bean.getData()
									.getCourseClassId());
							// publicCourse is put in its raw type, unlike the String.valueOf used
							// elsewhere, so the receiving screen must read the matching extra
							// type.
							detailIntent.putExtra("publicCourse", bean.getData()
									.getPublicCourse());
							mContext.startActivity(detailIntent);
							break;
						case "saveSignStatus":
							detailIntent.setClass(mContext,
									SignRelateOperation_Activity.class);
							detailIntent.putExtra("courseId", bean.getData()
									.getCourseId());
							detailIntent.putExtra("classId", bean.getData()
									.getClassId());
							detailIntent.putExtra("publicCourse", bean.getData()
									.getPublicCourse());
							detailIntent.putExtra("number", bean.getData()
									.getSignId());
							mContext.startActivity(detailIntent);
							break;
						case "revertSignStatus":
							detailIntent.setClass(mContext,
									SignRelateOperation_Activity.class);
							detailIntent.putExtra("courseId", bean.getData()
									.getCourseId());
							detailIntent.putExtra("classId", bean.getData()
									.getCourseClassId());
							detailIntent.putExtra("publicCourse", bean.getData()
									.getPublicCourse());
							detailIntent.putExtra("number", bean.getData()
									.getSignId());
							mContext.startActivity(detailIntent);
							break;
						}
						break;
					case "chat":
						// Chat notices open the chat history list whatever their method.
						detailIntent.setClass(mContext,
								ChatListHistoryActivity.class);
						mContext.startActivity(detailIntent);
						break;
					case "custom":
						switch (bean.getMethod()) {
						case "push":

							// Only URLs starting with "http" open the link screen; any other URL
							// leaves the tap with no navigation.
							if (bean.getData().getUrl().startsWith("http")
									|| bean.getData().getUrl()
											.startsWith("https")) {
								detailIntent
										.setClass(mContext,
												TextView_Link_Activity.class);
								detailIntent.putExtra("web_url", bean.getData()
										.getUrl());
								// The key is "tiele", as the link screen reads it, with an empty
								// title.
								detailIntent.putExtra("tiele", "");
								mContext.startActivity(detailIntent);
							}
							break;
						}
						break;
					}
				}

			}

		});
		return mViewHolder;
	}

	/**
	 * Sends the delete request, with the notice id in both the query string and the POST body. On
	 * success it removes the entry at the position captured when the row was bound, refreshes the
	 * list and broadcasts the same unread-count signal as a tap. On failure it only logs, and the
	 * entry stays.
	 */
	private void deleteItem(String id, final int position) {
		String URL = Constants.BASE_URL + "deleteNotificationAction?mid=" + pu.getUid()
				+ "&noticeId=" + id + "&oauth_token=" + pu.getOauth_token()
				+ "&oauth_token_secret=" + pu.getOauth_token_secret()
				+ "&deviceId=" + pu.getImeiNum() + "&platform=android";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("noticeId", id);
		client.post(URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				// Removes by index from the shared list; the list must still hold the row at that
				// position when the response arrives.
				data.remove(position);
				NotifiAdapter.this.notifyDataSetChanged();
				Intent intent = new Intent();
				intent.setAction("android.intent.action.WYZC_UNREAD_NOTICENUM");
				intent.putExtra("num", "one");
				mContext.sendBroadcast(intent);
				super.onSuccess(statusCode, content);

			}

			@Override
			public void onFailure(Throwable error, String content) {
				// The failure path only writes a log line; the user sees no message and the row
				// stays in place.
				Log.v("notifi_dev", "shibai");
				super.onFailure(error, content);
			}

		});
	}
}
