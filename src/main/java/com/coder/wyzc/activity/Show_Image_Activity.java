/*
 * Shows one image full-screen, fetched from the address passed in the "imgurl" intent extra, and
 * lets a PhotoViewAttacher handle zooming on the ImageView. onCreate shows a loading dialog and
 * starts ShowImageAsyncTask. The task downloads and decodes the bitmap into tmpBitmap off the UI
 * thread. Its onPostExecute dismisses the dialog and shows either the bitmap or a failure
 * drawable. onDestroy dismisses the dialog, recycles tmpBitmap and cleans up the attacher, while
 * onResume and onPause report page timing to analytics.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.coder.wyzc.gesture.view.PhotoViewAttacher;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.UILApplication;
import com.coder.wyzc.views.ImageLoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Show_Image_Activity extends Activity {
    private ImageView show_img;
    private Button back_bt;
    private String imgurl;
    private ImageLoadingDialog dialog;
    private PhotoViewAttacher mAttacher;
    /**
     * Written by the background task, read in onPostExecute and recycled in onDestroy; it stays
     * null until a decode returns a bitmap.
     */
    private Bitmap tmpBitmap = null;
	private final String mPageName = "Show_Image_Activity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        UILApplication.getInstance().addActivity(this);
        show_img = (ImageView) findViewById(R.id.show_img);
        imgurl = getIntent().getStringExtra("imgurl");
        back_bt = (Button) findViewById(R.id.back_bt);
        mAttacher = new PhotoViewAttacher(show_img);
        dialog = new ImageLoadingDialog(this);
        dialog.show();
        // Touches outside do not close the dialog, so it stays up until the task finishes or the
        // activity is destroyed.
        dialog.setCanceledOnTouchOutside(false);
        back_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Show_Image_Activity.this.finish();
            }
        });
		// Constants.API_LEVEL_11 chooses between the shared executor Constants.exec and plain
		// execute(); the task ignores its String parameters, so an empty array is passed.
		if (Constants.API_LEVEL_11) {
	         new ShowImageAsyncTask().executeOnExecutor(Constants.exec, new String[0]);
	    } else {
	    	new ShowImageAsyncTask().execute(new String[0]);
	    }
		MobclickAgent.onEvent(this, "ShowBigImageClick");
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName); 
        MobclickAgent.onPause(this);
    }
    
	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
		// The isRecycled check stops a second recycle of the same bitmap.
		if(tmpBitmap != null && !tmpBitmap.isRecycled()){
			tmpBitmap.recycle();
		}
		mAttacher.cleanup();
		super.onDestroy();
	}
    
	@SuppressWarnings("unused")
	private class ShowImageAsyncTask
	extends AsyncTask<String, Integer, Boolean>
	{
		private float scaleWidth;
		private float scaleHeight;
		@Override
		protected Boolean doInBackground(String... params) {
			boolean b = false;
			publishProgress(1);
			try{
				// The suffix is appended to the extra as given, e.g. "a/pic" becomes
				// "a/pic.w400.jpg"; a malformed address or I/O failure lands in the catch and
				// returns false.
				URL myFileUrl = new URL(imgurl + ".w400.jpg");
    	        HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
    	        conn.setDoInput(true);
    	        conn.connect();
    	        InputStream is = conn.getInputStream();
    	        tmpBitmap = BitmapFactory.decodeStream(is);
    	        b = true;
			}catch(Exception e){
				b = false;
				e.printStackTrace();
			}
			return b;
		}
		
		@Override
		protected void onProgressUpdate(Integer ... values) {
			super.onProgressUpdate(values);
			// Only 1 is ever published, and case 1 does nothing.
			int a=values[0];
	        switch (a)
	        {
		        case 1:
		        break;
	      }
		}
	
	    @Override
		protected void onPostExecute(Boolean result) {
	    	// Once the activity is finishing, no views or dialog are touched.
	    	if(Show_Image_Activity.this.isFinishing()){return;}
	    	if(dialog != null && dialog.isShowing())
	    		dialog.dismiss();
	    	if(result){
	        	// decodeStream can return null without throwing, so a true result may still carry
	        	// no bitmap.
	        	if (tmpBitmap != null) {
	    	        show_img.setImageBitmap(tmpBitmap);
	            } else {
	            	show_img.setImageResource(R.drawable.load_failure_big);
	            }
	    	// The new attacher replaces the field, which is the one onDestroy cleans up.
	    	mAttacher = new PhotoViewAttacher(show_img);
	    	} else {
	    		show_img.setImageResource(R.drawable.load_failure_big);
	    	}
	        
			super.onPostExecute(result);
	    }
	
	}

}
