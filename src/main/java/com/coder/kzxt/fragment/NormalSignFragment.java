/*
 * Shows the sign-in animation area: a WhewView, an image that spins while active, and a
 * RandomTextView fed with keywords. onAttach stores the host SignManageActivityNew. onCreateView
 * then finds the views, and initData sizes the WhewView and builds the spin animator, starting
 * both animations when the arguments carry a non-empty signNumber. A click on the sign area reads
 * the activity's static selectPosition and isSigning flags to toggle the animations, then notifies
 * the registered IOnClickCallback. onStop stops both animations.
 */
package com.coder.kzxt.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.coder.kzxt.activity.SignManageActivityNew;
import com.coder.kzxt.interfaces.IOnClickCallback;
import com.coder.kzxt.utils.DensityUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.RandomTextView;
import com.coder.kzxt.views.WhewView;
import com.coder.wyzc.activity.R;

import java.util.List;

public class NormalSignFragment extends Fragment{
	private RandomTextView randomTextView;
	private RelativeLayout qrcodeSign;
	private SignManageActivityNew mActivity;
	/**
	 * Set through setOnClickCallback; while null, clicks only toggle the animations.
	 */
	public IOnClickCallback mListener;
    private WhewView wv;
    private ImageView sign,rotateImage;
    private ObjectAnimator animator;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
    /**
     * 判断屏幕大小
     */
	private void initData() {
		// Sizes of exactly 4, 5 or 6 match no branch, so setMaxWidth and setIasd are not called
		// for them.
		double screenSizeOfDevice = DensityUtil.getScreenSizeOfDevice(mActivity);
		if(screenSizeOfDevice>4&&screenSizeOfDevice<5){//4-5寸
			wv.setMaxWidth(510);
			wv.setIasd(1);
		}else if(screenSizeOfDevice>5&&screenSizeOfDevice<6){//5-6寸
			wv.setMaxWidth(1100);
			wv.setIasd(2);
		}else if(screenSizeOfDevice>6){//6寸以上
			wv.setMaxWidth(1100);
			wv.setIasd(2);
		}else if(screenSizeOfDevice<4){//4寸以下
			wv.setMaxWidth(510);
			wv.setIasd(1);
		}
		// One full turn every 2000 ms at constant speed, restarting from 0 with no end, so only
		// stopAnimal halts it.
		animator = ObjectAnimator.ofFloat(rotateImage, "rotation", 0, 360);
        animator.setDuration(2000);
		animator.setInterpolator(new LinearInterpolator());
		animator.setRepeatCount(ObjectAnimator.INFINITE);  
		animator.setRepeatMode(ObjectAnimator.RESTART);  
		// getArguments() must be non-null here; a missing or empty signNumber leaves both
		// animations stopped.
		String signNumber = getArguments().getString("signNumber", "");
		if(!signNumber.equals("")){
			startAnimal();//开启动画
		}
	}
	
	/**
	 * 开启动画
	 */
	public void startAnimal(){
		// The guards make repeated calls no-ops; the spinning image is shown only when its
		// animator actually starts.
		if (wv!=null&&!wv.isStarting()) {
		   wv.start();
		}
		if(animator != null && !animator.isRunning()){
			rotateImage.setVisibility(View.VISIBLE);
			animator.start();
		}
	}
	
	/**
	 * 停止动画
	 */
	public void stopAnimal(){
		if (wv!=null&&wv.isStarting()) {
			 wv.stop();
		}
		if(animator != null && animator.isRunning()){
			rotateImage.setVisibility(View.GONE);
			animator.end();
		}
	}
	
	public void startRandomTextView(List<String> data){
		// Every string is added before show(); data must not be null.
		for (int i = 0; i < data.size(); i++) {
			randomTextView.addKeyWord(data.get(i));
		}
		randomTextView.show();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sign_middle_animation_layout, container, false);
		randomTextView = (RandomTextView) view.findViewById(R.id.random_textview);
		qrcodeSign = (RelativeLayout) view.findViewById(R.id.rl_sign);
		rotateImage = (ImageView) view.findViewById(R.id.rotateImage);
		wv = (WhewView) view.findViewById(R.id.whewView);
		sign = (ImageView) view.findViewById(R.id.sign);
		rotateImage = (ImageView) view.findViewById(R.id.rotateImage);
		// Stays hidden until startAnimal runs; initData below needs all these views, plus
		// mActivity, which onAttach sets before onCreateView.
		rotateImage.setVisibility(View.GONE);
		initData();//初始化数据
		initListener();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (SignManageActivityNew) activity;
	}
	private void initListener() {
		qrcodeSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While selectPosition is 1 and signing is on, the click only shows a toast and
				// the callback is not fired.
				if(SignManageActivityNew.selectPosition == 1 && SignManageActivityNew.isSigning){
					PublicUtils.makeToast(getActivity(), "声纹签到中,请勿重复开启");
				}else{
					//动画
					if(SignManageActivityNew.isSigning){//点击停止
						stopAnimal();
					}else{//点击开启
						startAnimal();
					}
					//回调
					if(mListener!= null){
						mListener.onClickCallback();
					}
				}
			}
		});
	}

	public void setOnClickCallback(IOnClickCallback listener){
		mListener = listener;
	}
	
	
	
	@Override
	public void onStop() {
		super.onStop();
		stopAnimal();
	}
}
