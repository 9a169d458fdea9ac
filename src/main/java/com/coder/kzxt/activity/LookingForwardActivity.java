/*
 * Shows a single text passed in the LOOKING_TEXT_STRING extra, with a back button that finishes
 * the activity. A missing or empty extra leaves the text blank.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.wyzc.activity.R;

public class LookingForwardActivity extends Activity {

    private ImageView back_title_button;// 返回触发按钮

    private TextView text;

    /**
     * Intent extra key that callers use to supply the text shown on screen.
     */
    public static final String LOOKING_TEXT_STRING = "Looking_forward_string";

    private String textString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_look_forward);

        // Views must be bound here, before the text is set below.
        initView();

        textString = getIntent().getStringExtra(LOOKING_TEXT_STRING);

        // TextUtils.isEmpty covers both null and "", so either case falls through to an empty
        // text.
        if (!TextUtils.isEmpty(textString)) {
            text.setText(textString);
        } else {
            text.setText("");
        }

        initOnclick();
    }

    private void initView() {

        back_title_button = (ImageView) findViewById(R.id.leftImage);
        text = (TextView) findViewById(R.id.text);

    }

    private void initOnclick() {
        back_title_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Visibility is reported to the statistics library on resume and on pause.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
