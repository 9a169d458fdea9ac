/*
 * Collects feedback text and posts it to the server in the background. The submit button rejects
 * empty or whitespace-only text with a toast; otherwise it starts SuggestAsyncTask. The task shows
 * a loading dialog through a progress update and posts the user id, the value "1", the text and
 * the IMEI. It then decodes the response with Decrypt_Utils and parses it as JSON, treating code
 * "1000" as success. onPostExecute dismisses the dialog and, on success, clears the input and
 * shows the server's message; otherwise it shows a network-error toast.
 */
package com.coder.wyzc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.kzxt.utils.UILApplication;
import com.coder.wyzc.views.MyPublicDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class SuggestActivity extends Activity{
	private Button back_title_button;
	private Button btn_suggest_submit;
	private EditText et_suggest_content;
	/**
	 * Used only for the emptiness check; the task reads the EditText again when it builds the
	 * request.
	 */
	private String content;
	/**
	 * Created in onProgressUpdate and dismissed in onPostExecute or onDestroy, whichever comes
	 * first.
	 */
	private Dialog dialog;
	private PublicUtils pu;
	private final String mPageName = "SuggestActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
		UILApplication.getInstance().addActivity(this);
		pu=new PublicUtils(this);
		back_title_button=(Button)findViewById(R.id.back_title_button);
		et_suggest_content=(EditText)findViewById(R.id.et_suggest_content);
		btn_suggest_submit=(Button)findViewById(R.id.btn_suggest_submit);
		back_title_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_suggest_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				content=et_suggest_content.getText().toString();
				// Trimming makes whitespace count as empty, e.g. "   " shows the prompt toast and
				// sends nothing.
				if(TextUtils.isEmpty(content.trim())){
					Toast.makeText(getApplicationContext(),"请填写您的宝贝建议,谢谢！", Toast.LENGTH_SHORT).show();
				}else{
					// Each tap that passes the check starts a new task.
					if (Constants.API_LEVEL_11) {
				         new SuggestAsyncTask().executeOnExecutor(Constants.exec, new String[0]);
				    } else {
				    	new SuggestAsyncTask().execute(new String[0]);
				    }
				}
			}
		});
	}
		  
	private class SuggestAsyncTask
	extends AsyncTask<String, Integer, Boolean>
	{
		/**
		 * Filled from the response's "msg" field, but shown only when the code is "1000".
		 */
		private String msg;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
	        Log.i("devone=====onPreExecute:", "onPreExecute()......");
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean b = false;
			// Makes onProgressUpdate create and show the loading dialog on the UI thread before
			// the request runs.
			publishProgress(1);
			try {
				String jsonStrDes = new CCM_File_down_up().read_Json_Post_suggest("http://www.app.example/index.php?a=game&m=Mobile5&m3u8=1", "doFeedBack",pu.getUid(),"1",et_suggest_content.getText().toString(),pu.getImeiNum());
				// A null or empty response leaves b false, which leads to the network-error toast.
				if(!TextUtils.isEmpty(jsonStrDes)){
		    		// The response body is decoded with a fixed key before it can be parsed as
		    		// JSON.
		    		String jsonStr = Decrypt_Utils.decode("w2y0z1cx",jsonStrDes);
		    		Log.v("devtwo", "suggest:" + jsonStr);
		    		JSONObject jsonO = new JSONObject(jsonStr);
		    		// A missing "code" or "msg" field throws and is caught as failure; any code
		    		// other than "1000", e.g. "1001", also returns false.
		    		String code = jsonO.getString("code");
		    		msg = jsonO.getString("msg");
		    		if(code.equals("1000")){
		    			b=true;
		    		}else{
		    			b=false;
		    		}
		    	}
			} catch (Exception e) {
				b = false;
				e.printStackTrace();
			}
			return b;
		}
		
		@Override
		protected void onProgressUpdate(Integer ... values) {
			super.onProgressUpdate(values);
			int a=values[0];
	        switch (a)
	        {
		        case 1:
		        	dialog=MyPublicDialog.createLoadingDialog(SuggestActivity.this, "加载中...");
		    	    dialog.show();
		        	break;
		        // Only 1 is published in this task, so this case is not reached.
		        case 2:
		        	break;
	      }
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (SuggestActivity.this.isFinishing()) {
                return;
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if(result){
            	// The field is cleared only after a successful submission, so text is kept when
            	// the request fails.
            	et_suggest_content.setText("");
            	Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }else{
            	Toast.makeText(getApplicationContext(),"网络异常,请重试！", Toast.LENGTH_SHORT).show();
            }
	    }
	
	}
	
    @Override
	protected void onDestroy() {
		// Dismissing here keeps a still-showing loading dialog from outliving the activity's
		// window if the task has not finished.
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
		super.onDestroy();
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
}
