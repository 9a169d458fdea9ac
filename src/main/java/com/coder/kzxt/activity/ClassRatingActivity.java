/*
 * Runs the class rating screen, which either shows the aggregate grades for a class or lets a
 * student grade it and submit. Intent extras choose the mode: a teacher view averages totals over
 * the number of raters, a student who already rated sees those scores read-only, and a student who
 * hasn't sees three editable star bars with a submit button. getIntentData must run before
 * initView, because the mode branches and initRatingBar read the fields it fills. Star input
 * becomes scores from 0 to 100 (stars × 20). SubmitScoreTask posts these scores and closes the
 * screen with result 10012 when the server accepts them.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.entity.EvaluateBean;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.NetworkUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * 课堂评分界面
 */
public class ClassRatingActivity extends Activity {

	private ImageView leftImage;

	private TextView title;

	private TextView rightText;

	private RatingBar teacher_ratingbar;

	private RatingBar course_ratingbar;

	private RatingBar course_interaction_ratingbar;

	private Button submit;

	/**
	 * The student's previous teacher, course and interaction scores as strings, each on the 0–100
	 * scale; all three empty means the student has not rated yet.
	 */
	private String tq;

	private String cq;

	private String ci;

	/**
	 * Sums of each category over all raters; each is divided by currentNum to get a per-rater
	 * average.
	 */
	private String tqTotal;

	private String cqTotal;

	private String ciTotal;

	private String currentNum;

	private String totalNum;

	/**
	 * Current input from the editable bars, stars × 20, so 0 means not yet rated; submitting needs
	 * all three above zero.
	 */
	private float tq_score;

	private float cq_score;

	private float ci_score;

	/**
	 * Mean of tq, cq and ci, used as the student's total; it stays 0 unless all three are present.
	 */
	private float averageScore;

	private TextView total_grade;

	private RatingBar tc_ratingbar;

	private LinearLayout ll_grade_num, ll_no_grade, ll_already_grade,
			jiazai_layout;

	private TextView tq_grade;

	private RatingBar tq_ratingbar;

	private TextView cq_grade;

	private RatingBar cq_ratingbar;

	private TextView ci_grade;

	private RatingBar ci_ratingbar;

	private TextView current_person_num;

	private TextView total_person_num;

	/**
	 * Total shown in the summary bar; setTeacherScore returns it unchanged when any teacher extra
	 * is missing, so it then stays 0.
	 */
	private float total_scre;

	private int userType;

	private String number;

	private String isTeacher;

	private String classId;

	private PublicUtils pu;

	private EvaluateBean myEvaluate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_rating_layout);
		pu = new PublicUtils(this);
		getIntentData();
		initView();
		initListener();
	}

	/**
	 * When userType is 1, a missing or unknown isTeacher means student; for any other userType it
	 * means teacher. initView and initRatingBar repeat this same branching, so a change here must
	 * be made in all three places.
	 */
	private void getIntentData() {
		userType = getIntent().getIntExtra("userType", -1);
		number = getIntent().getStringExtra("number");
		classId = getIntent().getStringExtra("classId");
		isTeacher = getIntent().getStringExtra("isTeacher");
		if (userType == 1) {
			if (TextUtils.equals(isTeacher, "1")) {// 我是老师
				getTeacherGrade();
			} else if (TextUtils.equals(isTeacher, "0")) {// 我是学生
				getStudentGrade();
			} else {// 默认为学生

				getStudentGrade();
			}
		} else {
			if (TextUtils.equals(isTeacher, "0")) {// 我是学生
				getStudentGrade();
			} else if (TextUtils.equals(isTeacher, "1")) {// 我是老师
				getTeacherGrade();
			} else {// 默认为老师
				getTeacherGrade();
			}
		}

	}

	private void getTeacherGrade() {
		tqTotal = getIntent().getStringExtra("tqTotal");
		cqTotal = getIntent().getStringExtra("cqTotal");
		ciTotal = getIntent().getStringExtra("ciTotal");
		currentNum = getIntent().getStringExtra("currentNum");
		totalNum = getIntent().getStringExtra("totalNum");
	}

	private void getStudentGrade() {
		tq = getIntent().getStringExtra("tq");
		cq = getIntent().getStringExtra("cq");
		ci = getIntent().getStringExtra("ci");
		// Example: tq "80", cq "70", ci "90" give 240 / 3 = 80.0. A non-numeric value throws
		// NumberFormatException here, inside onCreate.
		if (!TextUtils.isEmpty(tq) && !TextUtils.isEmpty(cq)
				&& !TextUtils.isEmpty(ci)) {
			float totalScore = Float.parseFloat(ci) + Float.parseFloat(cq)
					+ Float.parseFloat(tq);
			if (totalScore == 0) {
				averageScore = 0;
			} else {
				averageScore = totalScore / 3;
			}
		}
	}

	private void initView() {

		leftImage = (ImageView) findViewById(R.id.leftImage);
		title = (TextView) findViewById(R.id.title);
		rightText = (TextView) findViewById(R.id.rightText);
		teacher_ratingbar = (RatingBar) findViewById(R.id.teacher_ratingbar);
		course_ratingbar = (RatingBar) findViewById(R.id.course_ratingbar);
		course_interaction_ratingbar = (RatingBar) findViewById(R.id.course_interaction_ratingbar);
		submit = (Button) findViewById(R.id.submit);
		jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);

		title.setText(getResources().getString(R.string.class_score));

		ll_no_grade = (LinearLayout) findViewById(R.id.ll_no_grade);
		ll_already_grade = (LinearLayout) findViewById(R.id.ll_already_grade);
		total_grade = (TextView) findViewById(R.id.total_grade);
		tc_ratingbar = (RatingBar) findViewById(R.id.total_course_ratingbar);

		tq_grade = (TextView) findViewById(R.id.teacher_quality_grade);
		tq_ratingbar = (RatingBar) findViewById(R.id.teacher_quality_ratingbar);

		cq_grade = (TextView) findViewById(R.id.course_quality_grade);
		cq_ratingbar = (RatingBar) findViewById(R.id.course_quality_ratingbar);

		ci_grade = (TextView) findViewById(R.id.classroom_interaction_grade);
		ci_ratingbar = (RatingBar) findViewById(R.id.classroom_interaction_ratingbar);

		ll_grade_num = (LinearLayout) findViewById(R.id.ll_grade_num);
		current_person_num = (TextView) findViewById(R.id.current_person_num);
		total_person_num = (TextView) findViewById(R.id.total_person_num);

		// 5 stars with step 1, and the listeners multiply by 20, so input scores can only be 0,
		// 20, 40, 60, 80 or 100.
		teacher_ratingbar.setMax(100);
		teacher_ratingbar.setNumStars(5);
		teacher_ratingbar.setStepSize(1);

		course_ratingbar.setMax(100);
		course_ratingbar.setNumStars(5);
		course_ratingbar.setStepSize(1);

		course_interaction_ratingbar.setMax(100);
		course_interaction_ratingbar.setNumStars(5);
		course_interaction_ratingbar.setStepSize(1);

		if (userType == 1) {
			if (TextUtils.equals(isTeacher, "1")) {// 我是老师
				teacherInitRatingBar();
			} else if (TextUtils.equals(isTeacher, "0")) {// 我是学生
				studentInitRatingBar();
			} else {// 默认为学生
				studentInitRatingBar();
			}
		} else {
			if (TextUtils.equals(isTeacher, "0")) {// 我是学生
				studentInitRatingBar();
			} else if (TextUtils.equals(isTeacher, "1")) {// 我是老师
				teacherInitRatingBar();
			} else {// 默认为老师
				teacherInitRatingBar();
			}
		}
	}

	/**
	 * Teachers only view results: the count row is shown, submit is hidden, and every summary bar
	 * is set read-only.
	 */
	private void teacherInitRatingBar() {
		ll_grade_num.setVisibility(View.VISIBLE);
		ll_already_grade.setVisibility(View.VISIBLE);
		ll_no_grade.setVisibility(View.GONE);
		submit.setVisibility(View.GONE);
		tc_ratingbar.setIsIndicator(true);
		tq_ratingbar.setIsIndicator(true);
		cq_ratingbar.setIsIndicator(true);
		ci_ratingbar.setIsIndicator(true);
		initRatingBar();
	}

	private void studentInitRatingBar() {
		submit.setVisibility(View.VISIBLE);
		ll_grade_num.setVisibility(View.GONE);
		// The editable form appears only when all three previous scores are empty; if any one is
		// present, the read-only summary is shown instead.
		if (TextUtils.isEmpty(tq) && TextUtils.isEmpty(cq)
				&& TextUtils.isEmpty(ci)) {
			ll_already_grade.setVisibility(View.GONE);
			ll_no_grade.setVisibility(View.VISIBLE);
			tc_ratingbar.setIsIndicator(false);
			tq_ratingbar.setIsIndicator(false);
			cq_ratingbar.setIsIndicator(false);
			ci_ratingbar.setIsIndicator(false);
			submit.setVisibility(View.VISIBLE);
			submit.setText(getResources().getString(R.string.submit));
			// Starts gray because all input scores are still 0; changeSubmitState turns it blue
			// once every bar has a rating.
			submit.setBackgroundResource(R.drawable.round_submit_gray);
		} else {
			ll_already_grade.setVisibility(View.VISIBLE);
			ll_no_grade.setVisibility(View.GONE);
			submit.setVisibility(View.GONE);
			tc_ratingbar.setIsIndicator(true);
			tq_ratingbar.setIsIndicator(true);
			cq_ratingbar.setIsIndicator(true);
			ci_ratingbar.setIsIndicator(true);
			initRatingBar();
		}
	}

	private void initListener() {
		leftImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		teacher_ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Each change also re-runs changeSubmitState, which keeps the button's look and
				// clickability matched to the three scores.
				tq_score = rating * 20;
				changeSubmitState();
			}
		});

		course_ratingbar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						cq_score = rating * 20;
						changeSubmitState();
					}
				});

		course_interaction_ratingbar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						ci_score = rating * 20;
						changeSubmitState();
					}
				});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setOnClickListener makes the button clickable before any bar is touched, so this
				// check repeats changeSubmitState's condition to block a partial submission.
				if (tq_score > 0 && cq_score > 0 && ci_score > 0) {
					submitScore();
				}
			}
		});

	}

	/**
	 * setClickable(false) stops clicks only until the next change; the button becomes clickable
	 * again once all three scores are positive.
	 */
	private void changeSubmitState() {
		if (tq_score > 0 && cq_score > 0 && ci_score > 0) {
			submit.setClickable(true);
			submit.setBackgroundResource(R.drawable.round_submit_blue);
		} else {
			submit.setClickable(false);
			submit.setBackgroundResource(R.drawable.round_submit_gray);
		}
	}

	private void initRatingBar() {

		if (userType == 1) {
			if (TextUtils.equals(isTeacher, "0")) {// 我是学生
				total_scre = setStudentScore();
			} else if (TextUtils.equals(isTeacher, "1")) {// 我是老师
				total_scre = setTeacherScore(total_scre);
			} else {// 默认为学生
				total_scre = setStudentScore();
			}
		} else {
			if (TextUtils.equals(isTeacher, "1")) {// 我是老师
				total_scre = setTeacherScore(total_scre);
			} else if (TextUtils.equals(isTeacher, "0")) {// 我是学生
				total_scre = setStudentScore();
			} else {// 默认为老师
				total_scre = setTeacherScore(total_scre);
			}
		}

		// Rounds half-up to one decimal before display. Example: 76.666 becomes 76.7, shown as
		// "76.7分", and fills 76.7 / 20 = 3.835 of the 5 stars.
		BigDecimal bd = new BigDecimal(total_scre).setScale(1,
				BigDecimal.ROUND_HALF_UP);
		float roundedScore = bd.floatValue();
		// A zero total is drawn gray instead of yellow, marking that nothing has been rated.
		if (roundedScore > 0) {
			total_grade.setTextColor(getResources().getColor(
					R.color.font_yellow_sign));
		} else {
			total_grade.setTextColor(getResources()
					.getColor(R.color.font_gray));
		}
		total_grade.setText(String.valueOf(roundedScore) + "分");
		tc_ratingbar.setRating(roundedScore / 20);

	}

	/**
	 * The parameter shadows the field, and the method returns it untouched when any of currentNum
	 * or the three totals is empty.
	 */
	private float setTeacherScore(float total_scre) {
		if (!TextUtils.isEmpty(currentNum) && !TextUtils.isEmpty(tqTotal)
				&& !TextUtils.isEmpty(cqTotal) && !TextUtils.isEmpty(ciTotal)) {
			// A rater count of "0" becomes "1" so the divisions below don't yield NaN or infinity.
			// The totals are then 0 in practice, and the zero branch below still shows the count
			// as 0.
			if (TextUtils.equals(currentNum, "0")) {
				currentNum = "1";
			}
			// Example: totals 240, 210 and 180 with currentNum 3 give (630 / 3) / 3 = 70.0 per
			// category and rater.
			total_scre = (Float.parseFloat(tqTotal) + Float.parseFloat(cqTotal) + Float
					.parseFloat(ciTotal))
					/ Integer.parseInt(currentNum) / 3;
			if (total_scre == 0) {
				current_person_num.setText(String.valueOf(0));
			} else {
				current_person_num.setText(currentNum);
			}
			total_person_num.setText(totalNum);
			// Per-rater category average: with 240 / 3 = 80.0, the label reads "80.0分" and the bar
			// shows 4 stars.
			float tq_scre = Float.parseFloat(tqTotal)
					/ Integer.parseInt(currentNum);
			BigDecimal bd = new BigDecimal(tq_scre).setScale(1,
					BigDecimal.ROUND_HALF_UP);
			tq_scre = bd.floatValue();
			if (tq_scre > 0) {
				tq_grade.setTextColor(getResources().getColor(
						R.color.font_yellow_sign));
			} else {
				tq_grade.setTextColor(getResources().getColor(R.color.font_gray));
			}
			tq_grade.setText(String.valueOf(tq_scre) + "分");
			tq_ratingbar.setRating(tq_scre / 20);

			float cq_scre = Float.parseFloat(cqTotal)
					/ Integer.parseInt(currentNum);
			BigDecimal bd2 = new BigDecimal(cq_scre).setScale(1,
					BigDecimal.ROUND_HALF_UP);
			cq_scre = bd2.floatValue();
			if (cq_scre > 0) {
				cq_grade.setTextColor(getResources().getColor(
						R.color.font_yellow_sign));
			} else {
				cq_grade.setTextColor(getResources().getColor(R.color.font_gray));
			}
			cq_grade.setText(String.valueOf(cq_scre) + "分");
			cq_ratingbar.setRating(cq_scre / 20);

			float ci_scre = Float.parseFloat(ciTotal)
					/ Integer.parseInt(currentNum);
			BigDecimal bd3 = new BigDecimal(ci_scre).setScale(1,
					BigDecimal.ROUND_HALF_UP);
			ci_scre = bd3.floatValue();
			if (ci_scre > 0) {
				ci_grade.setTextColor(getResources().getColor(
						R.color.font_yellow_sign));
			} else {
				ci_grade.setTextColor(getResources().getColor(R.color.font_gray));
			}
			ci_grade.setText(String.valueOf(ci_scre) + "分");
			ci_ratingbar.setRating(ci_scre / 20);

		}
		// The rater count, per-category labels and bars are set as side effects; only the overall
		// average comes back for initRatingBar to round and show.
		return total_scre;
	}

	private float setStudentScore() {
		// Takes the average computed in getStudentGrade, so it only has a value when all three
		// scores were present.
		total_scre = averageScore;
		if (!TextUtils.isEmpty(tq) && !TextUtils.isEmpty(cq)
				&& !TextUtils.isEmpty(ci)) {
			// Shows the raw strings as they came in, without the rounding used in teacher mode, so
			// "85" appears as "85分".
			tq_grade.setText(tq + "分");
			tq_ratingbar.setRating(Float.parseFloat(tq) / 20);
			if (Float.parseFloat(tq) > 0) {
				tq_grade.setTextColor(getResources().getColor(
						R.color.font_yellow_sign));
			} else {
				tq_grade.setTextColor(getResources().getColor(R.color.font_gray));
			}
			cq_grade.setText(cq + "分");
			cq_ratingbar.setRating(Float.parseFloat(cq) / 20);
			if (Float.parseFloat(cq) > 0) {
				cq_grade.setTextColor(getResources().getColor(
						R.color.font_yellow_sign));
			} else {
				cq_grade.setTextColor(getResources().getColor(R.color.font_gray));
			}
			ci_grade.setText(ci + "分");
			ci_ratingbar.setRating(Float.parseFloat(ci) / 20);
			if (Float.parseFloat(ci) > 0) {
				ci_grade.setTextColor(getResources().getColor(
						R.color.font_yellow_sign));
			} else {
				ci_grade.setTextColor(getResources().getColor(R.color.font_gray));
			}
		}
		return total_scre;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page's resume and pause to the StatService analytics library; each onResume
		// call pairs with the matching onPause.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void submitScore() {
		SubmitScoreTask task = new SubmitScoreTask();
		// Runs on the shared Constants.exec executor, not on the default serial one.
		task.executeOnExecutor(Constants.exec);
	}

	private class SubmitScoreTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Set only when the network check fails, so onPostExecute can show the network message
		 * instead of the server's msg.
		 */
		private boolean isConnect = false;
		/**
		 * Taken from the response JSON; if the request fails before parsing, msg stays null and
		 * the failure toast has no server text.
		 */
		String code, msg;

		public SubmitScoreTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Progress value 1 is published at the start of doInBackground and shows the loading
			// overlay on the UI thread; onPostExecute hides it again.
			if (values[0] == 1) {
				jiazai_layout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			publishProgress(1);
			try {
				CCM_File_down_up filedown = new CCM_File_down_up();
				// The request runs before the network check below, and that check then decides
				// whether the reply is used or the failure is reported as a network problem.
				String jsonStrDes = filedown.submitGradeAction(pu.getUid(),
						pu.getOauth_token(), pu.getOauth_token_secret(),
						pu.getImeiNum(), classId, number, tq_score, cq_score,
						ci_score);
				if (NetworkUtil.isNetworkAvailable(ClassRatingActivity.this)) {
					if (!TextUtils.isEmpty(jsonStrDes)) {
						// The reply is decoded with Decrypt_Utils before JSON parsing; a decode or
						// parse failure lands in the catch and counts as failure.
						String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
						JSONObject jsonO;
						jsonO = new JSONObject(jsonStr);
						code = jsonO.getString("code");
						msg = jsonO.getString("msg");
						// Success needs code "1000" and a "data" key; code "1000" without data
						// still counts as failure, and msg is shown.
						if (code.equals("1000")) {
							if (jsonO.has("data")) {
								flag = true;
							}
						}
					}
				} else {
					flag = false;
					isConnect = true;
				}
			} catch (Exception e) {
				flag = false;
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			jiazai_layout.setVisibility(View.GONE);
			if (result) {
				submit.setVisibility(View.GONE);
				// Result code 10012 lets the calling screen know a rating was saved and refresh.
				setResult(10012);
				finish();
			} else {
				if (isConnect) {
					Toast.makeText(ClassRatingActivity.this, "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ClassRatingActivity.this, msg,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
