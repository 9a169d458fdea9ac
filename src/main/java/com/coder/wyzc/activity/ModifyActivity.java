/*
 * Shows the user's profile (avatar, name, email, sex, QQ and motto) and lets the user replace the
 * avatar or open screens that edit sex, QQ and motto. initViews starts a GetUserInfoDao request;
 * on success, the first record's fields are stored in PublicUtils and redrawn. onResume also
 * redraws from PublicUtils, so edits made on the child screens appear on return. An avatar change
 * starts in showDialog, which fixes the file names, then runs either a gallery pick with crop
 * (request 0) or a camera shot (request 1) followed by a separate crop (request 12).
 * onActivityResult uploads the cropped file through SetUserFaceDao, and the upload callbacks close
 * the shared upload dialog.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.wyzc.R;
import com.coder.wyzc.db.GetUserInfoDao;
import com.coder.wyzc.db.SetUserFaceDao;
import com.coder.wyzc.implement.GetUserInfoImp;
import com.coder.wyzc.implement.SetUserFaceImp;
import com.coder.wyzc.model.GetUserInfoMdl;
import com.coder.kzxt.utils.Constants;
import com.coder.wyzc.utils.FileUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.wyzc.widget.MyPublicDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ModifyActivity extends Activity implements View.OnClickListener,
		GetUserInfoImp, SetUserFaceImp {
	/**
	 * Directory for both the camera original and the cropped avatar. protraitPath joins it to a
	 * file name by plain concatenation, so the value needs a trailing separator.
	 */
	private static final String FILE_SAVEPATH = Constants.HEAD_PIC_URL;
	/**
	 * Side length in pixels requested for the crop output; with a 1:1 aspect the result is 200 by
	 * 200.
	 */
	private static final int CROP = 200;
	private Button back_btn, home_btn;
	private RelativeLayout uname_rllt, email_rllt, sex_rllt, qq_rllt, qianming_rllt;
	private List<GetUserInfoMdl> newlist;
	private GetUserInfoDao userInfoDao;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private TextView name_tv, email_tv, sex_tv, qq_tv, qianming_tv;
	private PublicUtils pu;

	// 头像等item
	private RelativeLayout head_rllt;
	/**
	 * origUri, cropUri and protraitFile are set in showDialog and read back in onActivityResult,
	 * so they must still hold when the picker or camera returns.
	 */
	private Uri origUri;
	private Uri cropUri;
	private ImageView head_img;
	private String protraitPath;
	// 上传用户头像
	private SetUserFaceDao setUserFaceDao;
	private Dialog dialog;
	private File protraitFile;
	private Bitmap protraitBitmap;
	// 头像相关结束

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify);
		initViews();
	}

	private void initViews() {
		FileUtil.isExist(Constants.HEAD_PIC_URL);
		pu = new PublicUtils(ModifyActivity.this);
		// A single loading dialog is created here and reused for every upload; each upload path
		// shows it and each upload callback dismisses it.
		dialog = MyPublicDialog.createLoadingDialog(this, "上传中...");

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_head_bg)
				.showImageForEmptyUri(R.drawable.default_head_bg)
				.showImageOnFail(R.drawable.default_head_bg)
				.displayer(new RoundedBitmapDisplayer(11)).cacheInMemory()
				.cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
		back_btn = (Button) findViewById(R.id.modify_top_back_btn);
		home_btn = (Button) findViewById(R.id.modify_top_home_btn);

		head_img = (ImageView) findViewById(R.id.modify_head_img);

		try {
			imageLoader.displayImage(pu.getUface(), head_img, options);
		} catch (OutOfMemoryError e) {
			imageLoader.clearMemoryCache();
			imageLoader.clearDiscCache();
			e.printStackTrace();
		}
		head_rllt = (RelativeLayout) findViewById(R.id.modify_head_rllt);
		uname_rllt = (RelativeLayout) findViewById(R.id.modify_uname_rllt);
		email_rllt = (RelativeLayout) findViewById(R.id.modify_email_rllt);
		name_tv = (TextView) findViewById(R.id.modify_uname_tv);
		email_tv = (TextView) findViewById(R.id.modify_email_tv);
		sex_tv = (TextView) findViewById(R.id.modify_sex_tv);
		sex_rllt = (RelativeLayout) findViewById(R.id.modify_sex_rllt);
		qq_tv = (TextView) findViewById(R.id.modify_qq_tv);
		qq_rllt = (RelativeLayout) findViewById(R.id.modify_qq_rllt);
		qianming_tv = (TextView) findViewById(R.id.modify_qianming_tv);
		qianming_rllt = (RelativeLayout) findViewById(R.id.modify_qianming_rllt);
		back_btn.setOnClickListener(this);
		home_btn.setOnClickListener(this);
		head_rllt.setOnClickListener(this);
		uname_rllt.setOnClickListener(this);
		email_rllt.setOnClickListener(this);
		sex_rllt.setOnClickListener(this);
		qq_rllt.setOnClickListener(this);
		qianming_rllt.setOnClickListener(this);
		newlist = new ArrayList<GetUserInfoMdl>();
		userInfoDao = new GetUserInfoDao(this);
		// The callback is assigned before getUserInfo() so the result reaches this activity.
		userInfoDao.userInfoImp = this;
		userInfoDao.getUserInfo();
		setUserFaceDao = new SetUserFaceDao(this);
		setUserFaceDao.setUserFaceImp = this;
	}

	private void putValues() {
		name_tv.setText(pu.getUname());
		email_tv.setText(pu.getEmail());
		// Sex 0 shows the male label and 1 the female label; any other value leaves the previous
		// text in place.
		if (pu.getSex() == 0)
			sex_tv.setText("男");
		else if (pu.getSex() == 1)
			sex_tv.setText("女");
		qq_tv.setText(pu.getQq());
		qianming_tv.setText(pu.getMotto());
	}

	@Override
	public void onClick(View v) {
		Intent ii = null;
		switch (v.getId()) {
		case R.id.modify_top_back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.modify_top_home_btn:
			// Home opens MainActivity and then finishes this screen.
			Intent ii2 = new Intent(this, MainActivity.class);
			startActivity(ii2);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			finish();
			break;
		case R.id.modify_head_rllt:
			showDialog();
			break;
		case R.id.modify_sex_rllt:
			ii = new Intent(this,ModifySexActivity.class);
			break;
		case R.id.modify_qq_rllt:
			ii = new Intent(this,ModifyQQActivity.class);
			break;
		case R.id.modify_qianming_rllt:
			ii = new Intent(this,ModifyMottoActivity.class);
			break;

		default:
			break;
		}

		if (ii != null) {
			startActivity(ii);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	/**
	 * Dialog item positions: 0 picks from the photo album and 1 takes a photo; showDialog
	 * dispatches on these indexes.
	 */
	private String[] items = new String[] { "从手机相册选择", "拍照" };

	private void showDialog() {
		new AlertDialog.Builder(this)
				.setTitle("设置头像")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// When external storage is not mounted, nothing is launched and a toast is
						// shown instead.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							File savedir = new File(FILE_SAVEPATH);
							if (!savedir.exists()) {
								savedir.mkdirs();
							}

							// Both names share one timestamp with second resolution, so the
							// original and crop files pair up, and two picks within the same
							// second reuse the same names.
							SimpleDateFormat sSimpleDateFormat = new SimpleDateFormat(
									"yyyyMMddHHmmss");
							String str = sSimpleDateFormat.format(new Date());
							String origFileName = "wyzc_" + str + ".jpg";
							String cropFileName = "wyzc_crop_" + str + ".jpg";

							// 照片的命名，目标文件夹下，以当前时间数字串为名称，即可确保每张照片名称不相同。
							protraitPath = FILE_SAVEPATH + cropFileName;

							protraitFile = new File(protraitPath);
							origUri = Uri.fromFile(new File(FILE_SAVEPATH,
									origFileName));
							// cropUri points at protraitFile, so whatever the crop writes is the
							// file that gets uploaded.
							cropUri = Uri.fromFile(protraitFile);

							// The gallery path crops inside the picker and writes straight to
							// cropUri; the camera path writes the full photo to origUri and crops
							// it afterwards.
							if (item == 0) {
								startActionPickCrop(cropUri);
							} else if (item == 1) {
								startActionCamera(origUri);
							}
						} else {
							PublicUtils.showToast(getApplicationContext(),
									"无法保存上传的头像，请检查SD卡是否挂载", 0);
						}
					}

				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void startActionPickCrop(Uri output) {
		// ACTION_PICK with crop extras asks the gallery to crop a square CROP-sized image and save
		// it to output; the chooser's result comes back as request 0.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP); // 输出图片大小
		intent.putExtra("outputY", CROP);
		startActivityForResult(Intent.createChooser(intent, "选择图片"), 0);
	}

	private void startActionCamera(Uri output) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		// Result code 1 makes onActivityResult crop this photo into cropUri.
		startActivityForResult(intent, 1);
	}

	private void startActionCrop(Uri data, Uri output) {
		// The crop result returns as request 12, which uploads protraitFile.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP); // 输出图片大小
		intent.putExtra("outputY", CROP);
		startActivityForResult(intent, 12);
	}

	@Override
	public void requestSetUserFaceSuccess(int code, String msg) {
		// Code 1000 is success, 1002 is an expired login, and any other code is a failure. On
		// success both caches are cleared before pu.getUface() is displayed again, so a cached
		// copy of the old avatar at the same URI is not shown.
		if (code == 1000) {
			PublicUtils.showToast(this, "修改成功", 0);
			imageLoader.clearDiscCache();
			imageLoader.clearMemoryCache();
			imageLoader.displayImage(pu.getUface(), head_img, options);
			// Decodes a thumbnail of the uploaded file, bounded at 200 by 200, into
			// protraitBitmap.
			protraitBitmap = PublicUtils.loadImgThumbnail(protraitFile, 200,
					200);
			dialog.dismiss();
		} else if (code == 1002) {// 用户身份过期
			dialog.dismiss();
			PublicUtils.showToast(ModifyActivity.this, "登录信息过期,请重新登陆", 0);
		} else {
			dialog.dismiss();
			PublicUtils.showToast(this, "修改失败", 0);
		}
	}

	@Override
	public void requestSetUserFaceFailure() {
		dialog.dismiss();
		PublicUtils.showToast(this, "网络连接超时", 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, so nothing is uploaded and no dialog is shown.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// Uploads only if the picker actually wrote the crop file; request 12 uploads
				// without this check.
				if (protraitFile.exists()) {
					dialog.show();
					setUserFaceDao.setUserFace(protraitFile, protraitFile); 
				}
				break;
			case 1:
				startActionCrop(origUri, cropUri); 
				break;

			case 12:
				dialog.show();
				setUserFaceDao.setUserFace(protraitFile, protraitFile);
				break;
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 刷新显示的用户信息
		putValues();

		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void requestGetUserInfoSuccess() {
		// Results are appended to newlist, and only index 0 is read, so the first record is the
		// one stored.
		newlist.addAll(userInfoDao.list);
		if (!newlist.isEmpty()) {
			pu.setSex(newlist.get(0).getSex());
			// A null or empty QQ or motto is stored as a single space rather than an empty string.
			if (newlist.get(0).getQq() != null && !newlist.get(0).getQq().equals("")) {
				pu.setQq(newlist.get(0).getQq());
			} else {
				pu.setQq(" ");
			}
			if (newlist.get(0).getMotto() != null && !newlist.get(0).getMotto().equals("")) {
				pu.setMotto(newlist.get(0).getMotto());
			} else {
				pu.setMotto(" ");
			}
			putValues();
		}
	}

	@Override
	public void requestGetUserInfoFailure() {
		// Only a toast is shown; the fields keep the values PublicUtils already held.
		PublicUtils.showToast(this, "网路连接超时", 0);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}
}
