/*
 * Shows the registration terms. A WebView loads a bundled HTML page from the app's assets with
 * JavaScript, automatic window opening and DOM storage enabled, and a back button finishes the
 * activity. Page views are reported to analytics in onResume and onPause.
 */
package com.coder.wyzc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.coder.kzxt.utils.UILApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * The lint suppression covers the setJavaScriptEnabled(true) call below.
 */
@SuppressLint("SetJavaScriptEnabled")
public class RegisterItem extends Activity {

    /**
     * 注册条款
     */
    private Button back_title_button;
    private WebView wb_register_item_content;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_item);
        // Registers this activity in the application's activity list.
        UILApplication.getInstance().addActivity(this);
        back_title_button = (Button) findViewById(R.id.back_title_button);
        wb_register_item_content = (WebView) findViewById(R.id.wb_register_item_content);
        wb_register_item_content.setVerticalScrollBarEnabled(false);
		wb_register_item_content.setHorizontalScrollBarEnabled(false);
		// The overlay style draws scroll bars over the content instead of reserving space for
		// them.
		wb_register_item_content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wb_register_item_content.getSettings().setJavaScriptEnabled(true);
		wb_register_item_content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wb_register_item_content.getSettings().setDomStorageEnabled(true);
		wb_register_item_content.requestFocus();	
		wb_register_item_content.loadUrl("file:///android_asset/agree_item.html");
        // 返回上一页面
        back_title_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    private final String mPageName = "RegisterItem";


    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking and activity session tracking are each paired here and in onPause.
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
