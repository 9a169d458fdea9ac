/*
 * Runs the screen where a user composes and submits a question: a title, a body that can hold
 * inline emoticons and dictated speech, a category from a spinner, and one optional uploaded
 * picture. Views are built in onCreate, the category list is requested through
 * MyQuestionClassifyDao, and the spinner is filled only when the success callback arrives. A
 * picked or captured image is resolved to a file path on a worker thread, handed back to the UI
 * thread, previewed and uploaded; the upload callback stores an img tag in previewImgUrl.
 * Submitting appends that tag to the body and sends everything through CreateQuestionDao, whose
 * callbacks dismiss the shared progress dialog and reset the form.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.baidu.mobstat.StatService;
import com.coder.wyzc.db.CreateQuestionDao;
import com.coder.wyzc.db.CreateQuestionDao.CreateQuestionListener;
import com.coder.wyzc.db.MyQuestionClassifyDao;
import com.coder.wyzc.db.UploadQuestionImgDao;
import com.coder.wyzc.db.UploadQuestionImgDao.UploadImgListener;
import com.coder.wyzc.implement.AskClassifyImp;
import com.coder.wyzc.implement.ExpressionImp;
import com.coder.kzxt.utils.Constants;
import com.coder.wyzc.utils.DensityUtil;
import com.coder.wyzc.utils.Expressions;
import com.coder.wyzc.utils.FileUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.wyzc.utils.SpinnerArraysUtil;
import com.coder.wyzc.widget.ExpressionGridView;
import com.coder.wyzc.widget.KeyboardLayout;
import com.coder.wyzc.widget.KeyboardLayout.onKybdsChangeListener;
import com.coder.wyzc.widget.ScrollerView;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig.RATE;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发起提问
 */
public class TakeQuestionActivity extends Activity implements OnClickListener,
		AskClassifyImp,ExpressionImp, RecognizerDialogListener,CreateQuestionListener,UploadImgListener {

	private CreateQuestionDao createQuestionDao;
	private UploadQuestionImgDao uploadDao;
	
	private Spinner sp;
	/**
	 * True while the keyboard layout last reported state -3 and false after -2; onKeyDown reads it
	 * to decide whether Back only hides the soft input.
	 */
	private boolean flag = false;
	private int[] expressionImages;
	private String[] expressionImageNames;
	
	/**
	 * Category id sent with the question, set from SpinnerArraysUtil.treeid at the spinner
	 * position the user selected.
	 */
	private String treeid;
	
	private Button back_btn,home_btn, face_key_btn, pic_btn, mic_btn,commit_btn;
	private RelativeLayout relativeLayout;
	private LinearLayout expressionCountLayout;
	private ArrayAdapter<String> adapter;
	private EditText title_et, content_et;

	private LayoutInflater inflater;
	private Dialog dialog;
	private View dialogView;
	private View gridView;
	private RelativeLayout.LayoutParams relativeParams;
	/**
	 * Index of the emoticon page currently shown, set by changeExpressionCount and used by
	 * addDialog to turn a page-relative position into an absolute index.
	 */
	private int expressionNum;
	private InputMethodManager imm;
	
	private ImageView previewImg;

	/**
	 * Absolute path of the chosen or captured image; kept in a field because the camera result
	 * intent does not carry the output path back.
	 */
	private String theLarge;
	private RecognizerDialog iatDialog;
	private SharedPreferences mSharedPreferences;
	private String mInitParams;
	private ProgressDialog mProgress;
	/**
	 * HTML img tag for the last uploaded picture, or null; appended to the body on submit and
	 * cleared after a successful submit.
	 */
	private String previewImgUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before createExpressionDialog and initViews, since both look
		// views up by id.
		setContentView(R.layout.activity_take_question);

		mSharedPreferences = getSharedPreferences(getPackageName(),
				MODE_PRIVATE);
		mInitParams = "appid=" + getString(R.string.app_id);
		iatDialog = new RecognizerDialog(this, mInitParams);
		iatDialog.setListener(this);
		createExpressionDialog();
		initViews();

	};

	private void initViews() {
		inflater = getLayoutInflater();
		KeyboardLayout mainView = (KeyboardLayout) findViewById(R.id.keyboardLayout1);
		mainView.setOnkbdStateListener(new onKybdsChangeListener() {
			@Override
			public void onKeyBoardStateChange(int state) {
				switch (state) {
				case -3:
					setFlagTrue();
					break;
				case -2:
					setFlagFalse();
					break;
				default:
					break;
				}
			}
		});
		MyQuestionClassifyDao askClassifyDao = new MyQuestionClassifyDao(this);
		askClassifyDao.askClassifyImp = this;
		// The spinner gets its adapter only in requestAskClassifySuccess, so until then treeid
		// stays unset.
		askClassifyDao.getAskClassify();

		back_btn = (Button) findViewById(R.id.take_question_top_back_btn);
		home_btn = (Button) findViewById(R.id.take_question_top_home_btn);
		
		sp = (Spinner) findViewById(R.id.take_question_sp);
		title_et = (EditText) findViewById(R.id.take_question_titel_et);
		title_et.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing either text field collapses the emoticon panel to zero height and
				// resets the toggle button to its "show emoticons" state (tag "2").
				if (hasFocus == true) {
					relativeParams.height = 0;
					relativeLayout.setLayoutParams(relativeParams);
					relativeLayout.setVisibility(View.INVISIBLE);
					face_key_btn.setBackgroundResource(R.drawable.face_drawable);
					face_key_btn.setTag("2");
				}
			}
		});
		title_et.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// While the emoticon panel is showing, a tap on the field hides the soft keyboard
				// instead of letting it cover the panel.
				if (relativeLayout.getVisibility() == View.VISIBLE) {
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 2);
				}

			}
		});
		content_et = (EditText) findViewById(R.id.take_question_content_et);
		content_et.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == true) {
					relativeParams.height = 0;
					relativeLayout.setLayoutParams(relativeParams);
					relativeLayout.setVisibility(View.INVISIBLE);
					face_key_btn.setBackgroundResource(R.drawable.face_drawable);
					face_key_btn.setTag("2");
				}
			}
		});
		content_et.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (relativeLayout.getVisibility() == View.VISIBLE) {
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 2);
				}

			}
		});
		face_key_btn = (Button) findViewById(R.id.face_key_btn);
		// The tag tracks the toggle state: "2" means the emoticon panel is hidden, and "1" means
		// it is shown.
		face_key_btn.setTag("2");
		pic_btn = (Button) findViewById(R.id.pic_btn);
		mic_btn = (Button) findViewById(R.id.mic_btn);
		commit_btn = (Button) findViewById(R.id.commit_btn);
		previewImg= (ImageView) findViewById(R.id.locale_pic);
		
		back_btn.setOnClickListener(this);
		home_btn.setOnClickListener(this);
		face_key_btn.setOnClickListener(this);
		pic_btn.setOnClickListener(this);
		mic_btn.setOnClickListener(this);
		commit_btn.setOnClickListener(this);

		sp.setOnItemSelectedListener(new selectListener());

		expressionImages = Expressions.expressionImgs;
		expressionImageNames = Expressions.expressionImgNames;
		// imm is assigned after the listeners that use it are registered; this is fine because
		// they only run on later user input.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		createQuestionDao=new CreateQuestionDao(this);
		createQuestionDao.setCreateQuestionListener(this);
	}

	private void setFlagTrue() {
		flag = true;
		System.out.println("flagaaa::" + flag);
	}

	private void setFlagFalse() {
		flag = false;
		System.out.println("flagbbb::" + flag);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.take_question_top_back_btn:
			finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.take_question_top_home_btn:
			Intent intent=new Intent(TakeQuestionActivity.this,MainActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.face_key_btn:		//键盘或表情交互
			hideOrShowKeyboard();
			break;
		case R.id.pic_btn:			//拍照上传图片
			takePicture();
			break;
		case R.id.mic_btn:			//语音输入
			showIatDialog();
			break;
		case R.id.commit_btn:      //提交问题
			submitQuestion();
			break;
		default:
			break;
		}
	}

	/**
	 * 交互键盘
	 */
	private void hideOrShowKeyboard() {
		// Tag "2": hide the keyboard and open the panel at 160dp. Tag "1": close the panel and
		// reopen the keyboard on whichever field has focus.
		if (face_key_btn.getTag() == "2") {
			face_key_btn.setBackgroundResource(R.drawable.keyboard_drawable);
			imm.hideSoftInputFromWindow(face_key_btn.getWindowToken(), 0);
			relativeParams.height = DensityUtil.dip2px(this, 160);
			relativeLayout.setLayoutParams(relativeParams);
			relativeLayout.setVisibility(View.VISIBLE);
			face_key_btn.setTag("1");
		} else if (face_key_btn.getTag() == "1") {
			face_key_btn.setBackgroundResource(R.drawable.face_drawable);
			if(title_et.isFocused()){
				imm.showSoftInput(title_et, 0);
			}else if(content_et.isFocused()){
				imm.showSoftInput(content_et, 0);
			}
			relativeParams.height = 0;
			relativeLayout.setLayoutParams(relativeParams);
			relativeLayout.setVisibility(View.INVISIBLE);
			face_key_btn.setTag("2");
		}
	}

	private List<String> getData() {
		// Copies the category names in order, so a spinner position indexes the matching entry in
		// SpinnerArraysUtil.treeid.
		List<String> data = new ArrayList<String>();
		for (int i = 0; i < SpinnerArraysUtil.name.length; i++) {
			data.add(SpinnerArraysUtil.name[i]);
		}
		return data;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back works in stages. An open emoticon panel is closed first; if not, a soft keyboard
		// reported as up is hidden; only with both gone does the screen finish. Back is always
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (relativeLayout.getVisibility() == View.VISIBLE) {
				relativeParams.height = 0;
				relativeLayout.setLayoutParams(relativeParams);
				relativeLayout.setVisibility(View.INVISIBLE);
				face_key_btn.setBackgroundResource(R.drawable.face_drawable);
				face_key_btn.setTag("2");
			} else if (flag) {
				imm.hideSoftInputFromWindow(face_key_btn.getWindowToken(), 0);
			} else if (relativeLayout.getVisibility() == View.INVISIBLE
					&& flag == false) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
			System.out.println("flag2222::" + flag);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	private class selectListener implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			treeid= SpinnerArraysUtil.treeid[position]+"";
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	@Override
	public void requestAskClassifySuccess() {
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getData());  
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(adapter);

	}

	@Override
	public void requestAskClassifyFailure() {
		// A failed category request leaves the spinner empty and only shows a timeout toast.
		PublicUtils.showToast(this, "网络连接超时", 0);
	}

	/**
	 * Splits the emoticon images into pages of 21, one ExpressionGridView each inside the
	 * scroller, then adds one indicator dot per page with the first dot selected.
	 */
	private void createExpressionDialog() {
		relativeLayout = (RelativeLayout) this.findViewById(R.id.expression);
		relativeParams = (RelativeLayout.LayoutParams) relativeLayout
				.getLayoutParams();
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		int count = 0;
		ScrollerView scrollView = (ScrollerView) relativeLayout
				.findViewById(R.id.scrollerView1);
		for (int i = 0; i < Expressions.expressionImgs.length; i++) {
			// With 50 images, i=20 makes page 1 with bounds 0 and 21, and i=41 makes page 2 with
			// bounds 21 and 42. The last index, i=49, makes page 3 with bounds 42 and 50.
			if (((i + 1) % 21 == 0)
					&& (i < Expressions.expressionImgs.length - 1)) {
				count++;
				gridView = new ExpressionGridView(this, (count - 1) * 21,
						count * 21);
				android.view.ViewGroup.LayoutParams params1 = new android.view.ViewGroup.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				scrollView.addView(gridView, params1);
				gridView.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							deteleDialog();
						}
						return false;
					}
				});
			} else if (i == Expressions.expressionImgs.length - 1) {
				count++;
				gridView = new ExpressionGridView(this, (count - 1) * 21,
						Expressions.expressionImgs.length);
				android.view.ViewGroup.LayoutParams params1 = new android.view.ViewGroup.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				scrollView.addView(gridView, params1);
				gridView.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							deteleDialog();
						}
						return false;
					}
				});
			}
		}

		expressionCountLayout = (LinearLayout) relativeLayout
				.findViewById(R.id.scrollCount);
		// count equals the number of pages built above, so dots and pages line up; an empty image
		// array yields no pages and no dots.
		for (int j = 1; j <= count; j++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, 15, 5);
			if (j == 1) {
				imageView.setBackgroundResource(R.drawable.doc_sel);
			} else {
				imageView.setBackgroundResource(R.drawable.doc_def);
			}
			expressionCountLayout.addView(imageView, layoutParams);
		}
	}

	@Override
	public void deteleDialog() {

		if (dialogView != null) {
			dialogView = null;
		}
	}

	@Override
	public void addDialog(int location, int left, int top, int[] outLocation) {
		// Example: tapping position 3 on page 2 (expressionNum 1) gives absolute index 3 + 21 =
		// 24.
		final int editLoca = location + expressionNum * 21;
		dialogView = inflater.inflate(R.layout.biaoqing_dialog, null);
		try {
			int i;
			// Finds the first image with the same resource id as the tapped one, so duplicate ids
			// resolve to their earliest index.
			for (i = 0; i < Expressions.expressionImgs.length; i++) {
				if (Expressions.expressionImgs[i] == Expressions.expressionImgs[editLoca]) {
					break;
				}
			}

			// expressionImages is the same array as Expressions.expressionImgs, so the modulo
			// leaves an in-range i unchanged.
			int curimgs = i % expressionImages.length;
			Bitmap bm = BitmapFactory.decodeResource(getResources(),
					expressionImages[curimgs]);
			ImageSpan imageSpan = new ImageSpan(this, bm);
			SpannableString spannableString = new SpannableString(
					expressionImageNames[i].substring(1,expressionImageNames[i].length() - 1));
			spannableString.setSpan(imageSpan, 0,
					expressionImageNames[i].length() - 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			content_et.append(spannableString);// 贴图显示
			content_et.requestFocus();
			System.out.println("edit的内容 = "+spannableString);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void changeExpressionCount(int postion) {
		this.expressionNum = postion;
		// Resets every dot, then highlights the one at postion, which must be below the dot count
		// or getChildAt returns null.
		for (int i = 0; i < expressionCountLayout.getChildCount(); i++) {
			expressionCountLayout.getChildAt(i).setBackgroundResource(
					R.drawable.doc_def);
		}
		expressionCountLayout.getChildAt(postion).setBackgroundResource(
				R.drawable.doc_sel);
		System.out.println(expressionCountLayout.getChildCount() + "+++++++++++++++++++++++");

	}
	
	/**
	 * 显示听写对话框
	 */
	public void showIatDialog() {
		// 设置听写引擎
		String engine = mSharedPreferences.getString(
				getString(R.string.preference_key_iat_engine),
				getString(R.string.preference_default_iat_engine));
		// The engine name comes from preferences and falls back to the default string resource;
		// the area passed to the recognizer resolves to an empty string.
		String area = null;
		if (TextUtils.isEmpty(area)) {
			area = "";
		} else {
			area = area + ",";
		}
		iatDialog.setEngine(engine, area, null);
		
		// 设置采样率
		String rate = mSharedPreferences.getString(
				getString(R.string.preference_key_iat_rate),
				getString(R.string.preference_default_iat_rate));
		// Maps the stored rate preference to the recognizer's enum; any other value leaves the
		// dialog's current sample rate in place.
		if (rate.equals("rate8k")) {
			iatDialog.setSampleRate(RATE.rate8k);
		} else if (rate.equals("rate11k")) {
			iatDialog.setSampleRate(RATE.rate11k);
		} else if (rate.equals("rate16k")) {
			iatDialog.setSampleRate(RATE.rate16k);
		} else if (rate.equals("rate22k")) {
			iatDialog.setSampleRate(RATE.rate22k);
		}
		iatDialog.show();
	}

	@Override
	public void onEnd(SpeechError error) {
		
	}

	@Override
	public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
		// Joins the text of every partial result in order, then appends it to the focused field,
		// or to the body when neither field has focus.
		StringBuilder resultBuffer = new StringBuilder();
		String temp;
		for (RecognizerResult recognizerResult : results) {
			temp = recognizerResult.text;
			resultBuffer.append(temp);
		}
		if (title_et.hasFocus()) {
			title_et.append(resultBuffer);
		}
		if(content_et.hasFocus()) {
			content_et.append(resultBuffer);
		}
		if(!title_et.hasFocus() && !content_et.hasFocus()) {
			content_et.append(resultBuffer);
		}
		
	}
	
	/**
	 * 提交问题
	 */
	private void submitQuestion() {
		// Checks run in order: an empty trimmed title stops submission before the body is checked,
		// and whitespace-only text counts as empty.
		String question_title=title_et.getText().toString().trim();
		String question_content=content_et.getText().toString().trim();
		boolean isEmpty_title=TextUtils.isEmpty(question_title);
		if(isEmpty_title) {
			PublicUtils.showToast(getApplicationContext(), "问题标题不能为空", 0);
		}else {
			boolean isEmpty_content=TextUtils.isEmpty(question_content);
			if(isEmpty_content) {
				PublicUtils.showToast(getApplicationContext(), "问题内容不能为空", 0);
			}else {
				if(previewImgUrl!=null) {
					// The uploaded picture travels as an HTML img tag at the end of the body text.
					question_content=question_content+previewImgUrl;
				}
				// The progress dialog is dismissed by submitQuestionSuccess or
				// submitQuestionFailure when the DAO reports back.
				mProgress=ProgressDialog.show(this, null, "问题提交中…", true, true);
				createQuestionDao.getSubmitQuestion(treeid, question_title, question_content, "", "");
			}
		}
		
	}

	@Override
	public void submitQuestionSuccess(int code, String mess) {
		if(mProgress!=null) {
			mProgress.dismiss();
		}
		PublicUtils.showToast(this, "提交成功", 0);
		// Clearing the tag and preview keeps the next question from carrying this question's
		// image; the category selection is kept.
		previewImgUrl=null;
		previewImg.setVisibility(View.GONE);
		title_et.setText("");
		content_et.setText("");
		title_et.requestFocus();
	}

	@Override
	public void submitQuestionFailure() {
		if(mProgress!=null) {
			mProgress.dismiss();
		}
		PublicUtils.showToast(this, "提交问题失败，请重试下。", 0);
	}
	
	/**
	 * 调用系统相册相机对话框
	 */
	private void takePicture() {
		// A new upload DAO is created each time the chooser opens, and onActivityResult later
		// uploads through it.
		uploadDao=new UploadQuestionImgDao(this);
		uploadDao.setUploadListener(this);
		String[] items = { "手机相册", "手机拍照" };
		new AlertDialog.Builder(this)
				.setTitle("图片上传")
				.setIcon(android.R.drawable.btn_star)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent intent1 = new Intent(
									Intent.ACTION_GET_CONTENT);
							intent1.addCategory(Intent.CATEGORY_OPENABLE);
							intent1.setType("image/*");
							// Request code 0 marks a gallery pick; takePicture2 uses 1 for the
							// camera, and onActivityResult branches on these codes.
							startActivityForResult(Intent.createChooser(
									intent1, "选择图片"), 0);
							break;
						case 1:
							takePicture2();
							break;
						}
					}
				}).create().show();
	}
	
	
	/**
	 * 启动系统相机拍照
	 */
	private void takePicture2() {
		// 存放照片的文件夹
		if (PublicUtils.hasSdcard()) {
			String saveDir = Constants.SDPATH + File.separator + "Camera";
			if (!FileUtil.isExistFolder(saveDir)) {
				FileUtil.createFolder(saveDir);
			}
			// 将保存图片，照得照片按系统时间以jpg格式保存在此目录下
			theLarge = saveDir + "/" + System.currentTimeMillis() + ".jpg";
			File mCurrentPhotoFile = new File(theLarge);
			try {
				// The empty file is created before the camera starts so that its Uri can be passed
				// as EXTRA_OUTPUT; a creation failure is only printed.
				mCurrentPhotoFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent2.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent2, 1);
		} else {
			PublicUtils.showToast(getApplicationContext(), "未找到存储卡，无法存储照片", 0);
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// Cancelled or failed results are ignored, so theLarge and the preview stay as they were.
		if (resultCode == RESULT_OK) {
			// The handler is created on the main thread, so the preview and upload below run on
			// the UI thread even though the path is resolved on a worker thread.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						if(msg.obj==null) {
							return;
						}else {
							String imgPath=(String) msg.obj;
							File headFile=new File(imgPath);
							// The thumbnail is bounded by the screen width in both dimensions.
							int w=getResources().getDisplayMetrics().widthPixels;
							Bitmap bm=PublicUtils.loadImgThumbnail(headFile, w, w);
							if(bm!=null) {
								previewImg.setImageBitmap(bm);
								previewImg.setVisibility(View.VISIBLE);
							}
							// The upload starts only when the resolved file exists; its progress
							// dialog is dismissed by uploadSuccess or uploadFailure.
							if(headFile!=null&&headFile.exists()) {
								mProgress=ProgressDialog.show(TakeQuestionActivity.this, null, "图片上传中…", true, true);
								uploadDao.uploadImgMethod(headFile);		//上传照片
							}
						}
					}
				}
			};
			// 处理事件放一个线程中
			new Thread() {
				@Override
				public void run() {
					if (requestCode == 0) {
						if (data == null) {
							return;
						}
						Uri thisUri = data.getData();
						// Tries a direct path from the Uri first and falls back to resolving it
						// through the content resolver when that comes back empty.
						String thePath = PublicUtils.getAbsolutePathFromNoStandardUri(thisUri);
						boolean isEmpty = PublicUtils.isEmpty(thePath);
						if (isEmpty) {
							theLarge = PublicUtils.getAbsoluteImagePath(
									TakeQuestionActivity.this, thisUri);
						} else {
							theLarge = thePath;
						}
						System.out.println("图片路径：" + theLarge);
						// The extension is the text after the last dot; the toast is shown through
						// runOnUiThread because this code runs on the worker thread.
						String end = theLarge.substring(
								theLarge.lastIndexOf(".") + 1,
								theLarge.length());
						if (!"png,gif,jpg,bmp,jpeg".contains(end)) { // 判断文件的类型
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									PublicUtils.showToast(TakeQuestionActivity.this,
											"请选择图片文件", 0);
								}
							});
							return;
						}
					} else if (requestCode == 1) {
						PublicUtils.isEmpty(theLarge);
					}
					// For the camera case theLarge still holds the path chosen in takePicture2, so
					// both request codes send the same field to the handler.
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj=theLarge;
					handler.sendMessage(msg);

				};
			}.start();
		}
	}
	
	@Override
	public void uploadSuccess(int code, String mess, String filePath) {
		if (mProgress != null) {
			mProgress.dismiss();
		}
		// filePath is the server-relative path returned by the upload, and the resulting tag waits
		// in previewImgUrl until the question is submitted.
		previewImgUrl="<img src=\"http://www.site.example"+filePath+"\"/>";
		PublicUtils.showToast(this, "图片上传成功，请提交问题", 1);
	}

	@Override
	public void uploadFailure() {
		if (mProgress != null) {
			mProgress.dismiss();
		}
		PublicUtils.showToast(this, "图片上传失败，请重试下", 1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page-visit statistics are reported on every resume and pause of the screen.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
