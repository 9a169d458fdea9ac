/*
 * Shows a wrap-content popup with a QR code bitmap, a class name, a teacher name, an optional head
 * image and a close button. The constructor stores its arguments, then inflates the layout, finds
 * the child views, fills them and wires the close button, in that order.
 */
package com.coder.kzxt.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.coder.wyzc.activity.R;

/**
 * 二维码弹出框
 */
public class QrcodePopWindow extends PopupWindow {
	private Context mContext;
	private String mClass, teacher;
	private Bitmap Qrcodebitmap, headImage;
	private LayoutInflater inflater;
	private View contentView;
	private ImageView closePop, headImg;
	private TextView tv_class, tv_teacher;
	private ImageView createQrcodeImg;

	public QrcodePopWindow(Context context, Bitmap bitmap, String clas,
			String teacher, Bitmap headimage) {
		this.mContext = context;
		this.Qrcodebitmap = bitmap;
		this.mClass = clas;
		this.teacher = teacher;
		this.headImage = headimage;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The order matters: init creates contentView, which initView searches. setView and
		// setListener use the views initView found, so any other order throws
		// NullPointerException.
		init();
		initView();
		setView();
		setListener();
	}

	private void setListener() {
		closePop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				hidePopupView();
			}
		});
	}

	private void init() {
		contentView = inflater.inflate(R.layout.create_qrcode_layout, null);
		setContentView(contentView);

		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A ColorDrawable of 0 is fully transparent, so only the inflated layout itself is
		// visible.
		setBackgroundDrawable(new ColorDrawable(0));
	}

	private void initView() {
		closePop = (ImageView) contentView.findViewById(R.id.close_pop);
		headImg = (ImageView) contentView.findViewById(R.id.head_img);
		tv_class = (TextView) contentView.findViewById(R.id.tv_class);
		tv_teacher = (TextView) contentView.findViewById(R.id.tv_teacher);
		createQrcodeImg = (ImageView) contentView
				.findViewById(R.id.create_qrcode_img);
	}

	private void setView() {
		tv_class.setText(mClass);
		tv_teacher.setText(teacher);
		createQrcodeImg.setImageBitmap(Qrcodebitmap);
		// A null head image leaves head_img showing whatever the layout gives it.
		if (headImage != null) {
			headImg.setImageBitmap(headImage);
		}
	}

	/** 
     * 隐藏popwindow显示 
     *  
     * @return 是否执行了隐藏
     */  
	public boolean hidePopupView() {  
        // 如果气泡正在显示中，则隐藏气泡，并返回true。 
        // 若气泡没有正在显示，则返回false。  
        if (this.isShowing()) {  
            // The close button calls this and ignores the result. When the popup is already hidden
            // it returns false and does nothing, so extra calls are harmless.
            this.dismiss();  
            return true;  
        }  
        return false;  
    }  
}
