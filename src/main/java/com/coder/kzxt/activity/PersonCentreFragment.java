/*
 * Shows the signed-in user's profile tab: a header with avatar, name and a changeable background
 * banner, and a list of rows that open course, class, wallet, order and other pages, sending
 * signed-out users to login first. Login state, user type, tokens and cached URLs are read from
 * the shared PublicUtils store, and balance, coin and banner URL are written back into it.
 * Changing the banner chains activity results: the dialog starts the camera (request 0) or the
 * gallery (request 1), either one leads to the system cropper (request 3), and a crop that wrote
 * its file is shown and uploaded. Each activity result also starts background balance and coin
 * fetches, and broadcasts or the host activity's update callback redraw the header.
 */
package com.coder.kzxt.activity;
import com.coder.wyzc.activity.Download_Centre_Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.entity.BaseResult;
import com.coder.kzxt.entity.ConfigResult;
import com.coder.kzxt.entity.MyBalanceResult;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.HttpUtil;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.LogWriter;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.CustomListDialog;
import com.coder.wyzc.activity.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.json.JSONObject;

public class PersonCentreFragment extends BaseFragment  implements MainBottomTabPagerActivity.OnMainUpdateListener{


/**
 * Created and registered in onCreateView and unregistered in onDestroy; it redraws the header when
 * user info or the avatar changes elsewhere.
 */
private BroadcastReceiver broadcastReceiver;
private PublicUtils pu;
private ImageLoader imageLoader;
/**
 * Root view, inflated once and kept, so that later onCreateView calls reuse it instead of
 * inflating again.
 */
private View v;
private ScrollView me_scroll_img;
private RelativeLayout user_img_loginregistion;
private TextView me_my_loginId;
private RelativeLayout user_img_layout;
private  ImageView user_img_picture_bg,user_img_picture_nologin,user_img_bg;
private 	ImageView slide_menu_top_head_img;
private  TextView user_img_name,title;
private RelativeLayout sliding_my_teaching_layout,sliding_my_course_layout,
sliding_my_questions_layout,sliding_my_class_layout,sliding_my_service_layout,
sliding_my_wallet_layout,sliding_my_posters_layout,sliding_my_gambit_layout,sliding_my_order_layout,
sliding_my_exam_layout,sliding_my_collection_layout,sliding_my_practice_layout,sliding_my_notification_layout,
sliding_my_feedback_layout,sliding_my_about_layout,sliding_my_down_layout,sliding_my_set_layout;
private View sliding_my_teaching_layout_view;
private View my_notification_aboveview;

//图片信息类
private RelativeLayout sliding_twocode_layout;
private ImageView sliding_twocode_img;
private TextView sliding_twocode_downloadTextView;

/**
 * Path of the file the camera is told to write; it is kept in the saved state so that the request
 * 0 result can still find the photo if the fragment is recreated while the camera is open.
 */
private String path;
/**
 * Target file for the cropper's output, named by the current time; it is set to null after an
 * upload so that later request 3 results do not upload it again.
 */
private File imgBgFile;

/**
 * Handler taken from the host activity in onAttach; it gets message 0 when a child returns result
 * code 2.
 */
private Handler handler;

@SuppressLint("WorldWriteableFiles")
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	pu=new PublicUtils(getActivity());
	if(savedInstanceState != null){
		// Restores the camera output path written by onSaveInstanceState.
		path = savedInstanceState.getString("ImageFilePath");
	
	}
	imageLoader=ImageLoader.getInstance();
}
/**
 * Fields filled from the last upload response; msg is logged before each upload, so it shows the
 * previous response.
 */
String msg="";
String url="";
int code;
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	// Inflates and binds views only on the first call; a later call reuses the view, so the view
	// references stay valid.
	if(v==null){
		v = inflater.inflate(R.layout.person_centre_fragment, container,false);
		initView();
	}
	// A new receiver is registered on each call and listens for the user-info and user-face
	// refresh actions.
	broadcastReceiver = new MyBroadcast();
	IntentFilter filter = new IntentFilter();
	filter.addAction("android.intent.action.WYZC_REF_USERINFO");
	filter.addAction("android.intent.action.WYZC_REF_USERFACE");
	getActivity().registerReceiver(broadcastReceiver, filter);
	
	setUserInfo();
	// The banner is loaded only for a signed-in user; a signed-out user keeps the layout's default
	// background.
	if (!TextUtils.isEmpty(pu.getIsLogin())) {
		imageLoader.displayImage(pu.getBanner(), user_img_bg, ImageLoaderOptions.perBannerOptions);
		Log.i("code--url", pu.getBanner()+"*");
	}
	
	initListener();
	
	// A reused view may still be attached to its old container; it is detached first because
	// Android allows a view only one parent.
	ViewGroup parent = (ViewGroup)v.getParent();
	if(parent != null){
		parent.removeView(v);
	}
	return v;
}
@Override
public void onSaveInstanceState(Bundle outState) {
	// Saves the camera output path so onCreate can restore it.
	outState.putString("ImageFilePath", path);
	super.onSaveInstanceState(outState);
	
}
private void initView() {
	title = (TextView) v.findViewById(R.id.title);
	title.setText(getResources().getString(R.string.myself));
	me_scroll_img = (ScrollView) v.findViewById(R.id.me_scroll_img);
	user_img_loginregistion = (RelativeLayout)v.findViewById(R.id.user_img_loginregistion);
	me_my_loginId = (TextView)v.findViewById(R.id.me_my_loginId);
	user_img_picture_nologin = (ImageView)v.findViewById(R.id.user_img_picture_nologin);
	user_img_layout = (RelativeLayout)v.findViewById(R.id.user_img_layout);
	user_img_bg = (ImageView) v.findViewById(R.id.user_img_bg);
	user_img_picture_bg = (ImageView)v.findViewById(R.id.user_img_picture_bg);
	// Alpha 200 out of 255 makes the overlay behind the avatar partly see-through.
	user_img_picture_bg.getBackground().setAlpha(200);// 透明度0~255透明度值

	slide_menu_top_head_img= (ImageView)v.findViewById(R.id.user_img_picture);
	user_img_name=(TextView)v.findViewById(R.id.user_img_name);
	sliding_my_teaching_layout =(RelativeLayout)v.findViewById(R.id.sliding_my_teaching_layout);
	sliding_my_teaching_layout_view =(View)v.findViewById(R.id.sliding_my_teaching_layout_view);
	sliding_my_course_layout = (RelativeLayout)v.findViewById(R.id.sliding_my_course_layout);
	sliding_my_questions_layout = (RelativeLayout)v.findViewById(R.id.sliding_my_questions_layout);
	sliding_my_class_layout = (RelativeLayout)v.findViewById(R.id.sliding_my_class_layout);
	sliding_my_service_layout = (RelativeLayout)v.findViewById(R.id.sliding_my_service_layout);
	sliding_my_wallet_layout = (RelativeLayout)v.findViewById(R.id.sliding_my_wallet_layout);
	sliding_my_posters_layout = (RelativeLayout)v.findViewById(R.id.sliding_my_posters_layout);
	sliding_my_gambit_layout = (RelativeLayout)v.findViewById(R.id.sliding_my_gambit_layout);
	sliding_my_order_layout = (RelativeLayout)v.findViewById(R.id.sliding_my_order_layout);
	sliding_my_exam_layout = (RelativeLayout)v.findViewById(R.id.sliding_my_exam_layout);
	sliding_my_practice_layout = (RelativeLayout)v.findViewById(R.id.sliding_my_practice_layout);
	sliding_my_collection_layout = (RelativeLayout)v.findViewById(R.id.sliding_my_collection_layout);
	my_notification_aboveview = (View)v.findViewById(R.id.my_notification_aboveview);
	sliding_my_notification_layout = (RelativeLayout)v.findViewById(R.id.sliding_my_notification_layout);
	sliding_my_feedback_layout = (RelativeLayout)v.findViewById(R.id.sliding_my_feedback_layout);
	sliding_my_about_layout = (RelativeLayout)v.findViewById(R.id.sliding_my_about_layout);
	sliding_my_down_layout = (RelativeLayout)v.findViewById(R.id.sliding_my_down_layout);
	sliding_my_set_layout = (RelativeLayout)v.findViewById(R.id.sliding_my_set_layout);
	
	
	//图片信息
	sliding_twocode_layout = (RelativeLayout)v.findViewById(R.id.sliding_twocode_layout);
	sliding_twocode_img = (ImageView)v.findViewById(R.id.sliding_twocode_img);
	sliding_twocode_downloadTextView = (TextView) v.findViewById(R.id.sliding_twocode_downloadTextView);
	//设置版本信息
	sliding_twocode_downloadTextView.setText(getResources().getString(R.string.version_rightnow)+PublicUtils.getVersion(getActivity()));
	// Default crop target; it only matters if a file with this name exists when a request 3 result
	// arrives, because onActivityResult checks exists() first.
	imgBgFile = new File(Constants.BG_PIC_URL, String.valueOf(System.currentTimeMillis())
			+ ".jpg");

}
/**
 * Attaches the click handlers. Most rows check pu.getIsLogin() and, when it is empty, open
 * LoginActivity with a "from" tag naming the page; the help and about rows never check login.
 * Nearly all launches use request code 3, so their results reach the request 3 branches in
 * onActivityResult.
 */
private void initListener() {
	me_my_loginId.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {


			Intent intent = new Intent(getActivity(),LoginActivity.class);
			intent.putExtra("from", "mainActivity");
			startActivityForResult(intent,3);
		}
	});
//==========
	user_img_picture_nologin.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(),LoginActivity.class);
			intent.putExtra("from", "mainActivity");
			startActivityForResult(intent,3);
		}
	});
//===========
	slide_menu_top_head_img.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The avatar opens login for a signed-out user and the user info page for a signed-in
			// one.
			if (TextUtils.isEmpty(pu.getIsLogin())) {
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				intent.putExtra("from", "mainActivity");
				startActivityForResult(intent,3);
			} else {
				Intent intent = new Intent(getActivity(),User_Info_Activity.class);
				startActivityForResult(intent,3);
			}
		}
	});

//==========
user_img_bg.setOnClickListener(new View.OnClickListener() {

	@Override
	public void onClick(View v) {
		showDialog();
	}
});
//=========
	sliding_my_teaching_layout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(),My_Teaching_Activity.class);
			startActivityForResult(intent,3);
		}
	});

	//========================
	sliding_my_course_layout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//自定义事件统计
			StatService.onEvent(getActivity().getApplicationContext(), "MeCenterAction", getResources().getString(R.string.my_coruse), 1);
			if (TextUtils.isEmpty(pu.getIsLogin())) {
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				intent.putExtra("from", "my_course_activity");
				startActivityForResult(intent,3);
			} else {
				Intent intent = new Intent(getActivity(),My_Course_Activity.class);
				startActivityForResult(intent,3);
			}
		}
	});

	//========================
	sliding_my_questions_layout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//自定义事件统计
			StatService.onEvent(getActivity().getApplicationContext(), "MeCenterAction", getResources().getString(R.string.my_ask), 1);
			if (TextUtils.isEmpty(pu.getIsLogin())) {
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				intent.putExtra("from", "my_question_activity");
				startActivityForResult(intent,3);
			} else {
				Intent intent = new Intent(getActivity(),My_Question_Activity.class);
				startActivityForResult(intent,3);
			}
		}
	});
	//======================
	sliding_my_class_layout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//自定义事件统计
			StatService.onEvent(getActivity().getApplicationContext(), "MeCenterAction", getResources().getString(R.string.my_class), 1);
			if (TextUtils.isEmpty(pu.getIsLogin())) {
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				intent.putExtra("from", "myclassAcitvity");
				startActivityForResult(intent,3);
			} else {
				// User type 1 opens the student class page and type 2 the teacher page; any other
				// type does nothing.
				if (pu.getUserType() == 1) {
					Intent intent = new Intent(getActivity(),My_Class_Activity.class);
					startActivityForResult(intent,3);
				} else if (pu.getUserType() ==2) {
					Intent intent = new Intent(getActivity(),My_Class_Tea_Activity.class);
					startActivityForResult(intent,3);
				}
			}
		}
	});
//====================
	sliding_my_service_layout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(pu.getIsLogin())) {
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				intent.putExtra("from", "myServiceAcitvity");
				startActivityForResult(intent,3);
			} else {
				Intent intent = new Intent(getActivity(),My_Service_Activity.class);
				startActivityForResult(intent,3);
			}
		}
	});
//===================
	sliding_my_wallet_layout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(pu.getIsLogin())) {
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				intent.putExtra("from", "myWalletAcitvity");
				startActivityForResult(intent,3);
			} else {
				Intent intent = new Intent(getActivity(),My_Wallet_Activity.class);
				startActivityForResult(intent,3);
			}
		}
	});
//=================
	sliding_my_posters_layout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(pu.getIsLogin())) {
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				intent.putExtra("from", "mypostersactivity");
				startActivityForResult(intent,3);
			} else {
				Intent intent = new Intent(getActivity(),My_Posters_Activity.class);
				startActivityForResult(intent,3);
			}
		}
	});
//=====================
	sliding_my_gambit_layout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(pu.getIsLogin())) {
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				intent.putExtra("from", "mysendgambitactivity");
				startActivityForResult(intent,3);
			} else {
				Intent intent = new Intent(getActivity(),MyGambitsActivity.class);
				// Empty user id and name are passed to MyGambitsActivity together with the
				// "MainFragment" origin tag.
				intent.putExtra("userId", "");
				intent.putExtra("userName", "");
				intent.putExtra("from", "MainFragment");
				startActivityForResult(intent,3);
			}
		}
	});
//=======================
	sliding_my_order_layout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(pu.getIsLogin())) {
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				intent.putExtra("from", "myorderactivity");
				startActivityForResult(intent,3);
			} else {
				Intent intent = new Intent(getActivity(),My_Order_Activity.class);
				startActivityForResult(intent,3);
			}
		}
	});
//======================
	sliding_my_exam_layout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(pu.getIsLogin())) {
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				intent.putExtra("from", "myExamActivity");
				startActivityForResult(intent,3);
			} else {
				Intent intent = new Intent(getActivity(),My_Exam_Activity.class);
				startActivityForResult(intent,3);
			}
		}
	});
//======================
	sliding_my_practice_layout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(pu.getIsLogin())) {
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				intent.putExtra("from", "myHomeWorkActivity");
				startActivityForResult(intent,3);
			} else {
				Intent intent = new Intent(getActivity(),My_HomeWork_Activity.class);
				startActivityForResult(intent,3);
			}
		}
	});
//======================
	sliding_my_collection_layout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(pu.getIsLogin())) {
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				intent.putExtra("from", "mycollectionchoice");
				startActivityForResult(intent,3);
			} else {
				Intent intent = new Intent(getActivity(),My_Collection_Choice_Activity.class);
				startActivityForResult(intent,3);
			}
		}
	});
//======================
	sliding_my_notification_layout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(pu.getIsLogin())) {
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				intent.putExtra("from", "alreadysendnotificationactivity");
				startActivityForResult(intent,3);
			} else {
				Intent intent = new Intent(getActivity(),AlreadySendNotificationActivity.class);
				startActivityForResult(intent,3);
			}
		}
	});
//======================
	sliding_my_feedback_layout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(),HelpActivity.class);
			// The help and about rows are started without a result, so returning from them does
			// not trigger onActivityResult.
			startActivity(intent);
		}
	});
//======================
	sliding_my_about_layout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(),AboutusActivity.class);
			startActivity(intent);
		}
	});
//=====================
	sliding_my_down_layout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//自定义事件统计
			StatService.onEvent(getActivity().getApplicationContext(), "MeCenterAction", getResources().getString(R.string.download_center), 1);
			if (TextUtils.isEmpty(pu.getIsLogin())) {
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				intent.putExtra("from", "downloadManagerActvity");
				startActivityForResult(intent,3);
			} else {
				// The download centre is started without a result, unlike most other rows.
				Intent intent = new Intent(getActivity(),Download_Centre_Activity.class);
				startActivity(intent);
			}
		}
	});
//======================
	sliding_my_set_layout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//自定义事件统计
			StatService.onEvent(getActivity().getApplicationContext(), "MeCenterAction", getResources().getString(R.string.sets), 1);
			
			Intent intent = new Intent(getActivity(),SettingActivity.class);
			startActivityForResult(intent,3);
		}
	});
}
//==============================
//==============
@Override
public void onStart() {
	super.onStart();
}
@Override
protected void lazyLoad() {
	isVisible=true;
			
	if(isVisible){
		pu.commitOffSign(getActivity());
	}
	if(!TextUtils.isEmpty(pu.getModuleConfig())&&title!=null){
		LogWriter.d("cache main "+pu.getModuleConfig());
		// Parses the cached config, walking from its data through the me-page config to the tab
		// bar's Chinese name for the title.
		ConfigResult dataBean=(ConfigResult)PublicUtils.JsonToBean(pu.getModuleConfig(), ConfigResult.class);
		title.setText(dataBean.getData().getMePageConfig().getTabbar().getNameCn());
	}
	
}

@Override
public void onAttach(Activity activity) {
	super.onAttach(activity);
	// The cast means this fragment can only be attached to MainBottomTabPagerActivity; any other
	// host throws ClassCastException here.
	MainBottomTabPagerActivity mActivity=(MainBottomTabPagerActivity)activity;
	 handler=mActivity.getHandler();
}



/**
 * Sets row visibility and header content from the stored login state. The teaching row and its
 * divider show only when the user is signed in with user type 2; the notification row and its
 * divider are hidden in every branch.
 */
private void setUserInfo() {
	//设置类型
	if ( !TextUtils.isEmpty(pu.getIsLogin()) && !TextUtils.isEmpty(pu.getUserType()+"")) {
		if(pu.getUserType() == 2){
			sliding_my_teaching_layout.setVisibility(View.VISIBLE);
			sliding_my_teaching_layout_view.setVisibility(View.VISIBLE);
			sliding_my_notification_layout.setVisibility(View.GONE);
			my_notification_aboveview.setVisibility(View.GONE);
		}else{
			sliding_my_teaching_layout.setVisibility(View.GONE);
			sliding_my_teaching_layout_view.setVisibility(View.GONE);
			sliding_my_notification_layout.setVisibility(View.GONE);
			my_notification_aboveview.setVisibility(View.GONE);
		}
	}else{
		sliding_my_teaching_layout.setVisibility(View.GONE);
		sliding_my_teaching_layout_view.setVisibility(View.GONE);
		sliding_my_notification_layout.setVisibility(View.GONE);
		my_notification_aboveview.setVisibility(View.GONE);
	}
	
	//设置用户头像的信息
	if ( TextUtils.isEmpty(pu.getIsLogin())) {
		user_img_loginregistion.setVisibility(View.VISIBLE);
		user_img_layout.setVisibility(View.GONE);
		imageLoader.displayImage(pu.getUface(),slide_menu_top_head_img, ImageLoaderOptions.headerOptions);
	} else {
		user_img_loginregistion.setVisibility(View.GONE);
		user_img_layout.setVisibility(View.VISIBLE);
		imageLoader.displayImage(pu.getUface(),slide_menu_top_head_img, ImageLoaderOptions.headerOptions);
		user_img_name.setText(pu.getUname());
	}

}

/**
 * Shows a three-item list: position 0 takes a photo, 1 picks from the gallery and 2 cancels. The
 * click handler first checks that external storage is mounted and creates the banner folder; a
 * cancel tap leaves ps at 2, so only the dialog closes.
 */
private void showDialog() {
	final CustomListDialog customDialog = new CustomListDialog(getActivity());
	customDialog.addData(getResources().getString(R.string.take_photo),getResources().getString(R.string.photo),getResources().getString(R.string.cancel));
	customDialog.show();
	customDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int ps, long id) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File savedir = new File(Constants.BG_PIC_URL);
				if (!savedir.exists()) {
					savedir.mkdirs();
				}

				if (ps == 0) {
					photo();
				} else if (ps == 1) {
					startActionPickCrop();
				}
				customDialog.cancel();
			} else {
				// Without mounted storage the dialog stays open and only a toast is shown.
				PublicUtils.showToast(getActivity(),getResources().getString(R.string.take_photo_no_card),Toast.LENGTH_SHORT);
			}

		}
	});
}

/**
 * Starts the camera with a time-named output file in the head picture folder and keeps its path in
 * the path field for the request 0 result. The check for a matching app avoids starting an intent
 * that nothing can handle, and a toast is shown instead.
 */
public void photo() {
	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
		File dir = new File(Constants.HEAD_PIC_URL);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// 利用系统自带的相机应用:拍照
		final Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(dir, String.valueOf(System.currentTimeMillis())
				+ ".jpg");
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

		boolean intentAvailable = pu.isIntentAvailable(getActivity(),
				openCameraIntent);
		if (intentAvailable) {
			startActivityForResult(openCameraIntent, 0);
		} else {
			Toast.makeText(getActivity(),
					getResources().getString(R.string.take_photo_error), Toast.LENGTH_SHORT)
					.show();
		}
	} else {
		Toast.makeText(getActivity(),
				getResources().getString(R.string.take_photo_no_card),Toast.LENGTH_LONG).show();
	}

}

/**
 * Opens an image picker for any image type under request code 1; onActivityResult sends the chosen
 * URI on to the cropper.
 */
private void startActionPickCrop() {
	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setType("image/*");
		startActivityForResult(intent, 1);
	} else {
		Toast.makeText(getActivity(),
				getResources().getString(R.string.take_photo_no_card), Toast.LENGTH_LONG).show();
	}

}

/**
 * Sends the image URI to the system crop action under request code 3 and creates a new time-named
 * imgBgFile in the banner folder as the output. With return-data false the cropper writes to the
 * output URI instead of putting a bitmap in the result intent.
 */
public void startPhotoCrop(Uri uri) {
	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
		File dir = new File(Constants.BG_PIC_URL);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		imgBgFile = new File(dir, String.valueOf(System.currentTimeMillis())
				+ ".jpg");

		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("output", Uri.fromFile(imgBgFile));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // face detection

		startActivityForResult(intent, 3);
	} else {
		Toast.makeText(getActivity(),
				getResources().getString(R.string.take_photo_no_card), Toast.LENGTH_LONG).show();
	}
}
@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	refresh();
	  // The data null check covers a picker that was backed out of.
	  if (requestCode == 1 && data != null) {
		  Uri selectedImage = data.getData();
		  startPhotoCrop(selectedImage);
	  }
	  
	 // Acts only if the cropper actually wrote imgBgFile; other request 3 launches returning OK
	 // skip this block because the file does not exist.
	 if(requestCode == 3 && resultCode == Activity.RESULT_OK && imgBgFile != null && imgBgFile.exists()){
		 if (imgBgFile == null) {
			 imgBgFile = new File(path);
			 }
		 Uri uri = Uri.fromFile(imgBgFile);
		 Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
		 user_img_bg.setImageBitmap(bitmap);
		 // Marks that the user set a background, shows the cropped bitmap at once, and then
		 // uploads the file.
		 pu.setIsUserBg(true);
		 sumbit_Posters(imgBgFile);
		 imgBgFile = null;
	 }
	  // Camera result: the photo is already at the saved path, so it goes straight to the cropper.
	  if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
		  File file = new File(path);
		  startPhotoCrop(Uri.fromFile(file));
		  
	  }
	  // Result codes 1, 2 and 3 from request 3 children each redraw the header and banner; code 2
	  // also sends message 0 to the host's handler.
	  if(requestCode == 3 && resultCode ==1){
			setUserInfo();
			imageLoader.displayImage(pu.getBanner(), user_img_bg, ImageLoaderOptions.perBannerOptions);
			Log.i("code--url", pu.getBanner()+"*");
		}else if(requestCode == 3 && resultCode ==2){
			setUserInfo();
			imageLoader.displayImage(pu.getBanner(), user_img_bg, ImageLoaderOptions.perBannerOptions);
			Log.i("code--url", pu.getBanner()+"*");
			handler.sendEmptyMessage(0);
		}
		//延时后重新打开登录界面
		else if(requestCode == 3 && resultCode ==3){
			setUserInfo();
			imageLoader.displayImage(pu.getBanner(), user_img_bg, ImageLoaderOptions.perBannerOptions);
			new Thread(){
				@Override
				public void run() {
					try {
						Thread.sleep(400);
					} catch (Exception e) {
						e.printStackTrace();
					}
					PersonCentreFragment.this.startActivityForResult(new Intent(getActivity(),LoginActivity.class),3);
					super.run();
				};
			}.start();
		}else{
			setUserInfo();
			imageLoader.displayImage(pu.getBanner(), user_img_bg, ImageLoaderOptions.perBannerOptions);
		}
 }
/**
 * Only a signed-in user triggers the two background fetches. On API level 11 and up they run on
 * the shared executor in Constants; otherwise the plain execute() is used.
 */
private void refresh(){
	 if(!TextUtils.isEmpty(pu.getIsLogin())){
		 if (Constants.API_LEVEL_11) {

				new GetBalanceAsyncTask().executeOnExecutor(Constants.exec);
				new getCoinAsyncTask().executeOnExecutor(Constants.exec);
			}else{
				new GetBalanceAsyncTask().execute();
				new getCoinAsyncTask().execute();
			}
	 }
}


/**
 * Calls the getCoinAction endpoint with device id, user id and tokens. A response code of 1000
 * maps the full message to MyBalanceResult; the cash value is then saved as the balance.
 */
private class GetBalanceAsyncTask extends AsyncTask<String, Integer, Boolean> {
	MyBalanceResult resultBean;
	@Override
	protected Boolean doInBackground(String... params) {
		boolean flag = true;
		String jsonStrDes = new CCM_File_down_up().GetCoin(
				Constants.BASE_URL + "getCoinAction?", pu.getImeiNum(),
				pu.getUid() + "", pu.getOauth_token(),
				pu.getOauth_token_secret());
		BaseResult beanResult = PublicUtils.getJsonString(jsonStrDes);
		if (beanResult.getCode()==1000) {
			resultBean = (MyBalanceResult) PublicUtils.JsonToBean(beanResult.getAllMsg(), MyBalanceResult.class);
		} else {
			flag = false;
		}

		return flag;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// The fragment may have been detached while the request ran; the result is then dropped.
		if (getActivity() == null)
			return;
		if (result) {
			pu.setBalance(resultBean.getData().getCash());
		}
	}
}
/**
 * Requests getUserInfoAction with user id, tokens and device id, decrypts the reply with
 * Decrypt_Utils, and reads data.gold as the coin count. It succeeds only when the reply is
 * non-empty, the code is "1000" and data is present; an empty reply or any exception leaves the
 * flag false, so nothing is stored.
 */
private class getCoinAsyncTask extends AsyncTask<String, Integer, Boolean> {


	String coin;
	@Override
	protected Boolean doInBackground(String... params) {
		boolean flag = false;
		publishProgress(1);
		
		try {
			String jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL +
					"getUserInfoAction?&mid=" + pu.getUid() +"&oauth_token=" 
					 +pu.getOauth_token()+"&oauth_token_secret="+
					 pu.getOauth_token_secret()+"&deviceId="+pu.getImeiNum());
			if (!TextUtils.isEmpty(jsonStrDes)) {
				String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
				JSONObject jsonO = new JSONObject(jsonStr);
				if (jsonO.getString("code").equals("1000")) {
					if (jsonO.has("data")) {
						coin = jsonO.getJSONObject("data").getString("gold");
						flag = true;
					} else {
						flag = false;
					}
					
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
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (getActivity() == null)
			return;
		if (result) {
			pu.setCoin(coin);
		}
	}
}
/**
 * A user-info refresh redraws the rows and header, then loads the avatar; a user-face refresh only
 * loads the avatar.
 */
public class MyBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context  context, Intent intent) {
		if ((intent.getAction()).equals("android.intent.action.WYZC_REF_USERINFO")) {
			setUserInfo();
			imageLoader.displayImage(pu.getUface(),slide_menu_top_head_img, ImageLoaderOptions.headerOptions);
		}
			
		
		if ((intent.getAction()).equals("android.intent.action.WYZC_REF_USERFACE")) {
			imageLoader.displayImage(pu.getUface(),slide_menu_top_head_img, ImageLoaderOptions.headerOptions);
		}

	}
}

@Override
public void onDestroy() {
	// Unregisters the receiver created in onCreateView.
	super.onDestroy();
	if (broadcastReceiver != null) {
		getActivity().unregisterReceiver(broadcastReceiver);
	}
}
@Override
public void onMainUpadtection() {
		refresh();
		setUserInfo();
	
}

/**
 * Uploads the banner photo as a multipart POST with the user id and tokens, with the device id in
 * the query string. The photo part is added only if the file exists. The reply is decrypted with
 * the same key as the coin fetch and parsed into the msg, code and url fields; on code 1000 the
 * returned URL is stored as the banner, so later loads of pu.getBanner() show the uploaded image.
 */
public void sumbit_Posters(File file) {

	Log.i("code--",
			 "*" + msg);
	RequestParams params = new RequestParams();
	try {

		params.put("uid", pu.getUid() + "");
		params.put("oauth_token", pu.getOauth_token());
		params.put("oauth_token_secret", pu.getOauth_token_secret());
		
		if (file.exists()) {
			params.put("photo", file);
		}
	} catch (Exception e) {
		e.printStackTrace();

	}
	HttpUtil.post(Constants.BASE_URL + "uploadUpdatePhotoAction" 
			+ "?deviceId=" +pu.getImeiNum(), params, new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String jsonStr) {
			super.onSuccess(jsonStr);
			try {
				String jsonStr_deco = Decrypt_Utils.decode("w2y0z1cx", jsonStr);
				JSONObject jsonObject = new JSONObject(jsonStr_deco);
				msg = jsonObject.getString("msg");
				code = jsonObject.getInt("code");
				url=jsonObject.getString("data");
				Log.i("code--", code + "*" + "msg--" + msg + "&uid--"
						 + pu.getUid()+"url--"+url+"");
				if (code == 1000) {
					pu.setBanner(url);
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// A failed upload is only logged; the cropped bitmap stays on screen, and the stored
			// banner URL is unchanged.
			error.printStackTrace();
		}

		
	});
}

}
