/*
 * Lets the user pick one of four study stages, coded "1" to "4", by tapping one of four icon
 * tiles, then go on to the main tab screen. onCreate takes the starting stage from the intent, and
 * a non-empty value from pu.getStepTag replaces it. It then draws every tile with its unselected
 * icon and, 200 ms later, renders the chosen stage. Each tile's click handler toggles the shared
 * step field, passes it to pu.setStepTag and calls setStepShow, which flips a newly chosen tile to
 * its selected icon with a RotateAnimation, or flips the tile named by stepBack back when a
 * selection is cleared. The next button does nothing until a stage is chosen; it then returns to
 * or starts MainBottomTabPagerActivity and, when pu.getIsLogin is non-empty, starts a
 * ReportedStudyStepTagsTask with the stage and the interest text.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.coder.wyzc.animation.RotateAnimation;
import com.coder.wyzc.entity.StudyInterest;
import com.coder.kzxt.utils.Constants;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.wyzc.utils.ReportedStudyStepTagsTask;
import com.coder.wyzc.utils.TextUitl;

import java.util.ArrayList;

/**
 * 
 * 选择学习阶段
 */
public class SelectStudyStepActivity extends Activity {
	private ImageView leftImage;
	private TextView title;
	/**
	 * step holds the selected stage code "1" to "4", or is empty when nothing is selected; it is
	 * null if the intent has no "step" extra, which is why every test calls TextUtils.isEmpty
	 * before equals. stepBack records the code of the tile most recently deselected, so
	 * setStepShow knows which tile to flip back; it starts as "" and is only ever overwritten by
	 * the next deselection, never cleared.
	 */
	private String step = "",stepBack="";
	private TextView step_studying_tx,step_change_tx,step_new_tx,step_old_tx,next_tv;
	private PublicUtils pu;
	/**
	 * Interests passed in under the "studyInterests" extra; used only to build choiceThinkText.
	 */
	private ArrayList<StudyInterest> arrayList;
	/**
	 * Built once in onCreate from arrayList and sent along with the stage when next_tv reports it.
	 */
	private String choiceThinkText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_study_step);
		pu = new PublicUtils(SelectStudyStepActivity.this);
		// getStringExtra returns null when the extra is missing; every later use of step guards
		// against that with isEmpty.
		step = getIntent().getStringExtra("step");
		arrayList = (ArrayList<StudyInterest>) getIntent().getSerializableExtra("studyInterests");
		
		leftImage = (ImageView) findViewById(R.id.leftImage);
		title = (TextView) findViewById(R.id.title);
		step_studying_tx = (TextView) findViewById(R.id.step_studying_tx);
		step_change_tx = (TextView) findViewById(R.id.step_change_tx);
		step_new_tx = (TextView) findViewById(R.id.step_new_tx);
		step_old_tx = (TextView) findViewById(R.id.step_old_tx);
		next_tv = (TextView) findViewById(R.id.next_tv);
		
		leftImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText("选择你的学习阶段");
		
		// 提交兴趣所需
		choiceThinkText = TextUitl.choiceThinkText(arrayList);
		
		// A non-empty value from pu.getStepTag overrides the intent's step; an empty or null one
		// keeps the intent value.
		String stepTag = pu.getStepTag();
		if(!TextUtils.isEmpty(stepTag)){
			step = stepTag;
		}
		
		// All four tiles start with their unselected icons, so nothing looks selected before the
		// delayed setStepShow call below runs.
		initStepShow();
		
		// Deferred by 200 ms because setStepShow takes each rotation centre from getWidth and
		// getHeight, which are 0 until the first layout pass; posting after a short delay normally
		// lets layout finish first, so the flip turns around the tile's middle instead of its
		// corner.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				setStepShow(step);
			}
		}, 200);
		
		// Tapping the selected tile clears the selection, otherwise it selects this tile. Example:
		// step is "1"; tapping this tile sets step to "" and stepBack to "1", passes "" to
		// pu.setStepTag, and setStepShow("") flips this tile back to its unselected icon and greys
		// next_tv. Tapping it again sets step to "1" and flips it to the selected icon.
		step_studying_tx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(step)&&step.equals("1")){
					step = "";
					stepBack = "1";
				}else{
					step = "1";
				}
				pu.setStepTag(step);
				setStepShow(step);
			}
		});
		
		// Same toggle as the first tile, using code "2"; selecting this tile while another is
		// selected simply replaces step, and setStepShow resets the other tiles.
		step_new_tx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(step)&&step.equals("2")){
					step= "";
					stepBack = "2";
				}else{
					step = "2";
				}
				pu.setStepTag(step);
				setStepShow(step);
			}
		});
		
		// Same toggle, using code "3".
		step_change_tx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(step)&&step.equals("3")){
					step = "";
					stepBack = "3";
				}else{
					step = "3";
				}
				pu.setStepTag(step);
				setStepShow(step);
			}
		});
		
		// Same toggle, using code "4".
		step_old_tx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(step)&&step.equals("4")){
					step = "";
					stepBack = "4";
				}else{
					step = "4";
				}
				pu.setStepTag(step);
				setStepShow(step);
			}
		});
		
		// Taps are ignored while step is empty or null, matching the grey background setStepShow
		// gives next_tv in that state.
		next_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(step)){
					// Either way, result code 1 is set before finishing, so an activity that
					// started this one with startActivityForResult receives it in
					// onActivityResult. MainBottomTabPagerActivity is started first only when
					// pu.isActivityRunning does not report it as running.
					if(pu.isActivityRunning(SelectStudyStepActivity.this, "MainBottomTabPagerActivity")) {
						setResult(1);
						finish();
					}else {
						Intent intent = new Intent();
						intent.setClass(SelectStudyStepActivity.this, MainBottomTabPagerActivity.class);
						startActivity(intent);
						setResult(1);
						finish();
					}
					// finish() does not leave this handler, so the report below still starts while
					// the screen is closing. Constants.API_LEVEL_11 chooses executeOnExecutor with
					// Constants.exec; otherwise the task runs through plain execute. Both pass an
					// empty argument array, and the stage and interest text go in through the
					// constructor.
					if(!TextUtils.isEmpty(pu.getIsLogin())){
						if (Constants.API_LEVEL_11) {
							new ReportedStudyStepTagsTask(SelectStudyStepActivity.this,choiceThinkText,step).executeOnExecutor(Constants.exec, new String[0]);
						} else {
							new ReportedStudyStepTagsTask(SelectStudyStepActivity.this,choiceThinkText,step).execute(new String[0]);
						}
					}
				}
			}
		});
	}
	
	/**
	 * Gives all four tiles their unselected top icons. setBounds is required because
	 * setCompoundDrawables draws a drawable at its current bounds, so without it the icon would
	 * have zero size; the bounds use each drawable's minimum width and height, and every tile gets
	 * the same woying_4_dip gap between icon and text.
	 */
	private void initStepShow(){
		Drawable drawable_step_studying_up = this.getResources().getDrawable(R.drawable.step_studying_up);
		drawable_step_studying_up.setBounds(0, 0, drawable_step_studying_up.getMinimumWidth(), drawable_step_studying_up.getMinimumHeight());
		step_studying_tx.setCompoundDrawables(null, drawable_step_studying_up, null, null);
		step_studying_tx.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.woying_4_dip));
		Drawable drawable_step_new_up = this.getResources().getDrawable(R.drawable.step_new_up);
		drawable_step_new_up.setBounds(0, 0, drawable_step_new_up.getMinimumWidth(), drawable_step_new_up.getMinimumHeight());
		step_new_tx.setCompoundDrawables(null, drawable_step_new_up, null, null);
		step_new_tx.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.woying_4_dip));
		Drawable drawable_step_change_up = this.getResources().getDrawable(R.drawable.step_change_up);
		drawable_step_change_up.setBounds(0, 0, drawable_step_change_up.getMinimumWidth(), drawable_step_change_up.getMinimumHeight());
		step_change_tx.setCompoundDrawables(null, drawable_step_change_up, null, null);
		step_change_tx.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.woying_4_dip));
		Drawable drawable_step_old_up = this.getResources().getDrawable(R.drawable.step_old_up);
		drawable_step_old_up.setBounds(0, 0, drawable_step_old_up.getMinimumWidth(), drawable_step_old_up.getMinimumHeight());
		step_old_tx.setCompoundDrawables(null, drawable_step_old_up, null, null);
		step_old_tx.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.woying_4_dip));
		
	}
	
	/**
	 * The parameter shadows the step field; callers pass the field itself. A non-empty code
	 * selects that tile: the other three stop animating and get their unselected icons, next_tv
	 * turns lan7_new, and the chosen tile rotates. A non-empty code other than "1" to "4" only
	 * recolours next_tv. An empty or null code flips back the tile named by stepBack, or resets
	 * every tile if stepBack is empty, and then greys next_tv.
	 */
	private void setStepShow(String step){
		if(!TextUtils.isEmpty(step)){
			next_tv.setBackgroundColor(getResources().getColor(R.color.lan7_new));
			if (step.equals("1")) {
				
				// Clearing the other tiles' animations stops a flip still running from an earlier
				// selection, so its listener does not put a selected icon back after the reset
				// below.
				step_new_tx.clearAnimation();
				step_change_tx.clearAnimation();
				step_old_tx.clearAnimation();
				
				Drawable drawable_step_new_up = this.getResources().getDrawable(R.drawable.step_new_up);
				drawable_step_new_up.setBounds(0, 0, drawable_step_new_up.getMinimumWidth(), drawable_step_new_up.getMinimumHeight());
				step_new_tx.setCompoundDrawables(null, drawable_step_new_up, null, null);
				step_new_tx.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.woying_4_dip));
				Drawable drawable_step_change_up = this.getResources().getDrawable(R.drawable.step_change_up);
				drawable_step_change_up.setBounds(0, 0, drawable_step_change_up.getMinimumWidth(), drawable_step_change_up.getMinimumHeight());
				step_change_tx.setCompoundDrawables(null, drawable_step_change_up, null, null);
				step_change_tx.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.woying_4_dip));
				Drawable drawable_step_old_up = this.getResources().getDrawable(R.drawable.step_old_up);
				drawable_step_old_up.setBounds(0, 0, drawable_step_old_up.getMinimumWidth(), drawable_step_old_up.getMinimumHeight());
				step_old_tx.setCompoundDrawables(null, drawable_step_old_up, null, null);
				step_old_tx.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.woying_4_dip));
				
				// The rotation turns about the tile's centre, half its width and height; for a 120
				// by 160 px tile that is (60, 80). Before layout both values are 0, which would
				// put the pivot in the top-left corner.
				float centerX = step_studying_tx.getWidth() / 2.0f;
				float centerY = step_studying_tx.getHeight() / 2.0f;
				// Selection branches pass false as the third argument and the deselection branches
				// further down pass true; setStepShow uses nothing else to tell the two kinds of
				// flip apart.
				RotateAnimation r = new RotateAnimation(centerX, centerY, false);
				r.setInterpolatedTimeListener(new RotateAnimation.InterpolatedTimeListener() {
					
					@Override
					public void interpolatedTime(float interpolatedTime) {
						// The icon is swapped only once the reported time passes 0.5, so the
						// change falls in the second half of the animation. The check runs on
						// every later report as well, which just sets the same drawable again.
						if (interpolatedTime > 0.5f) {
							Drawable drawable_step_studying_buttom = SelectStudyStepActivity.this.getResources().getDrawable(R.drawable.step_studying_down);
							drawable_step_studying_buttom.setBounds(0, 0, drawable_step_studying_buttom.getMinimumWidth(), drawable_step_studying_buttom.getMinimumHeight());
							step_studying_tx.setCompoundDrawables(null, drawable_step_studying_buttom, null, null);
							step_studying_tx.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.woying_4_dip));
						}
					}
				});
				step_studying_tx.startAnimation(r);
				
			} else if (step.equals("2")) {
				
				// Same steps as the stage "1" branch, with step_new_tx as the tile that rotates
				// and the other three reset.
				step_studying_tx.clearAnimation();
				step_change_tx.clearAnimation();
				step_old_tx.clearAnimation();
				
				Drawable drawable_step_studying_up = this.getResources().getDrawable(R.drawable.step_studying_up);
				drawable_step_studying_up.setBounds(0, 0, drawable_step_studying_up.getMinimumWidth(), drawable_step_studying_up.getMinimumHeight());
				step_studying_tx.setCompoundDrawables(null, drawable_step_studying_up, null, null);
				step_studying_tx.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.woying_4_dip));
				Drawable drawable_step_change_up = this.getResources().getDrawable(R.drawable.step_change_up);
				drawable_step_change_up.setBounds(0, 0, drawable_step_change_up.getMinimumWidth(), drawable_step_change_up.getMinimumHeight());
				step_change_tx.setCompoundDrawables(null, drawable_step_change_up, null, null);
				step_change_tx.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.woying_4_dip));
				Drawable drawable_step_old_up = this.getResources().getDrawable(R.drawable.step_old_up);
				drawable_step_old_up.setBounds(0, 0, drawable_step_old_up.getMinimumWidth(), drawable_step_old_up.getMinimumHeight());
				step_old_tx.setCompoundDrawables(null, drawable_step_old_up, null, null);
				step_old_tx.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.woying_4_dip));
				
				// The pivot comes from step_new_tx's own size, so tiles of different sizes still
				// rotate about their own middles.
				float centerX = step_new_tx.getWidth() / 2.0f;
				float centerY = step_new_tx.getHeight() / 2.0f;
				RotateAnimation r = new RotateAnimation(centerX, centerY, false);
				r.setInterpolatedTimeListener(new RotateAnimation.InterpolatedTimeListener() {
					
					@Override
					public void interpolatedTime(float interpolatedTime) {
						if (interpolatedTime > 0.5f) {
							Drawable drawable_step_new_buttom = SelectStudyStepActivity.this.getResources().getDrawable(R.drawable.step_new_down);
							drawable_step_new_buttom.setBounds(0, 0, drawable_step_new_buttom.getMinimumWidth(), drawable_step_new_buttom.getMinimumHeight());
							step_new_tx.setCompoundDrawables(null, drawable_step_new_buttom, null, null);
							step_new_tx.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.woying_4_dip));
						}
					}
				});
				step_new_tx.startAnimation(r);
				
			} else if (step.equals("3")) {
				
				// Same steps again, with step_change_tx as the tile that rotates.
				step_studying_tx.clearAnimation();
				step_new_tx.clearAnimation();
				step_old_tx.clearAnimation();
				
				Drawable drawable_step_studying_up = this.getResources().getDrawable(R.drawable.step_studying_up);
				drawable_step_studying_up.setBounds(0, 0, drawable_step_studying_up.getMinimumWidth(), drawable_step_studying_up.getMinimumHeight());
				step_studying_tx.setCompoundDrawables(null, drawable_step_studying_up, null, null);
				step_studying_tx.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.woying_4_dip));
				Drawable drawable_step_new_up = this.getResources().getDrawable(R.drawable.step_new_up);
				drawable_step_new_up.setBounds(0, 0, drawable_step_new_up.getMinimumWidth(), drawable_step_new_up.getMinimumHeight());
				step_new_tx.setCompoundDrawables(null, drawable_step_new_up, null, null);
				step_new_tx.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.woying_4_dip));
				Drawable drawable_step_old_up = this.getResources().getDrawable(R.drawable.step_old_up);
				drawable_step_old_up.setBounds(0, 0, drawable_step_old_up.getMinimumWidth(), drawable_step_old_up.getMinimumHeight());
				step_old_tx.setCompoundDrawables(null, drawable_step_old_up, null, null);
				step_old_tx.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.woying_4_dip));
				
				float centerX = step_change_tx.getWidth() / 2.0f;
				float centerY = step_change_tx.getHeight() / 2.0f;
				RotateAnimation r = new RotateAnimation(centerX, centerY, false);
				r.setInterpolatedTimeListener(new RotateAnimation.InterpolatedTimeListener() {
					
					@Override
					public void interpolatedTime(float interpolatedTime) {
						if (interpolatedTime > 0.5f) {
							Drawable drawable_step_change_buttom = SelectStudyStepActivity.this.getResources().getDrawable(R.drawable.step_change_down);
							drawable_step_change_buttom.setBounds(0, 0, drawable_step_change_buttom.getMinimumWidth(), drawable_step_change_buttom.getMinimumHeight());
							step_change_tx.setCompoundDrawables(null, drawable_step_change_buttom, null, null);
							step_change_tx.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.woying_4_dip));
						}
					}
				});
				step_change_tx.startAnimation(r);
				
			} else if (step.equals("4")) {
				
				// Same steps again, with step_old_tx as the tile that rotates.
				step_studying_tx.clearAnimation();
				step_new_tx.clearAnimation();
				step_change_tx.clearAnimation();
				
				Drawable drawable_step_studying_up = this.getResources().getDrawable(R.drawable.step_studying_up);
				drawable_step_studying_up.setBounds(0, 0, drawable_step_studying_up.getMinimumWidth(), drawable_step_studying_up.getMinimumHeight());
				step_studying_tx.setCompoundDrawables(null, drawable_step_studying_up, null, null);
				step_studying_tx.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.woying_4_dip));
				Drawable drawable_step_new_up = this.getResources().getDrawable(R.drawable.step_new_up);
				drawable_step_new_up.setBounds(0, 0, drawable_step_new_up.getMinimumWidth(), drawable_step_new_up.getMinimumHeight());
				step_new_tx.setCompoundDrawables(null, drawable_step_new_up, null, null);
				step_new_tx.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.woying_4_dip));
				Drawable drawable_step_change_up = this.getResources().getDrawable(R.drawable.step_change_up);
				drawable_step_change_up.setBounds(0, 0, drawable_step_change_up.getMinimumWidth(), drawable_step_change_up.getMinimumHeight());
				step_change_tx.setCompoundDrawables(null, drawable_step_change_up, null, null);
				step_change_tx.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.woying_4_dip));
				
				float centerX = step_old_tx.getWidth() / 2.0f;
				float centerY = step_old_tx.getHeight() / 2.0f;
				RotateAnimation r = new RotateAnimation(centerX, centerY, false);
				r.setInterpolatedTimeListener(new RotateAnimation.InterpolatedTimeListener() {
					
					@Override
					public void interpolatedTime(float interpolatedTime) {
						if (interpolatedTime > 0.5f) {
							Drawable drawable_step_old_buttom = SelectStudyStepActivity.this.getResources().getDrawable(R.drawable.step_old_down);
							drawable_step_old_buttom.setBounds(0, 0, drawable_step_old_buttom.getMinimumWidth(), drawable_step_old_buttom.getMinimumHeight());
							step_old_tx.setCompoundDrawables(null, drawable_step_old_buttom, null, null);
							step_old_tx.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.woying_4_dip));
						}
					}
				});
				step_old_tx.startAnimation(r);
				
			}
		}else{
			// Empty step after a deselection: the tile whose code is in stepBack rotates with the
			// true flag, and past the halfway point its unselected icon comes back. The other
			// three tiles were already reset when this tile was selected, so they are left alone.
			if(stepBack.equals("1")){
				
				float centerX = step_studying_tx.getWidth() / 2.0f;
				float centerY = step_studying_tx.getHeight() / 2.0f;
				RotateAnimation r = new RotateAnimation(centerX, centerY, true);
				r.setInterpolatedTimeListener(new RotateAnimation.InterpolatedTimeListener() {
					
					@Override
					public void interpolatedTime(float interpolatedTime) {
						if (interpolatedTime > 0.5f) {
							Drawable drawable_step_studying_buttom = SelectStudyStepActivity.this.getResources().getDrawable(R.drawable.step_studying_up);
							drawable_step_studying_buttom.setBounds(0, 0, drawable_step_studying_buttom.getMinimumWidth(), drawable_step_studying_buttom.getMinimumHeight());
							step_studying_tx.setCompoundDrawables(null, drawable_step_studying_buttom, null, null);
							step_studying_tx.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.woying_4_dip));
						}
					}
				});
				step_studying_tx.startAnimation(r);
			}else if(stepBack.equals("2")){
				
				// Deselection of step_new_tx; as in the branch above, the listener restores
				// step_new_up rather than the selected icon.
				float centerX = step_new_tx.getWidth() / 2.0f;
				float centerY = step_new_tx.getHeight() / 2.0f;
				RotateAnimation r = new RotateAnimation(centerX, centerY, true);
				r.setInterpolatedTimeListener(new RotateAnimation.InterpolatedTimeListener() {
					
					@Override
					public void interpolatedTime(float interpolatedTime) {
						if (interpolatedTime > 0.5f) {
							Drawable drawable_step_new_buttom = SelectStudyStepActivity.this.getResources().getDrawable(R.drawable.step_new_up);
							drawable_step_new_buttom.setBounds(0, 0, drawable_step_new_buttom.getMinimumWidth(), drawable_step_new_buttom.getMinimumHeight());
							step_new_tx.setCompoundDrawables(null, drawable_step_new_buttom, null, null);
							step_new_tx.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.woying_4_dip));
						}
					}
				});
				step_new_tx.startAnimation(r);
				
			}else if(stepBack.equals("3")){
				
				// Deselection of step_change_tx, restoring step_change_up in the second half of
				// the flip.
				float centerX = step_change_tx.getWidth() / 2.0f;
				float centerY = step_change_tx.getHeight() / 2.0f;
				RotateAnimation r = new RotateAnimation(centerX, centerY, true);
				r.setInterpolatedTimeListener(new RotateAnimation.InterpolatedTimeListener() {
					
					@Override
					public void interpolatedTime(float interpolatedTime) {
						if (interpolatedTime > 0.5f) {
							Drawable drawable_step_change_buttom = SelectStudyStepActivity.this.getResources().getDrawable(R.drawable.step_change_up);
							drawable_step_change_buttom.setBounds(0, 0, drawable_step_change_buttom.getMinimumWidth(), drawable_step_change_buttom.getMinimumHeight());
							step_change_tx.setCompoundDrawables(null, drawable_step_change_buttom, null, null);
							step_change_tx.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.woying_4_dip));
						}
					}
				});
				step_change_tx.startAnimation(r);
			}else if(stepBack.equals("4")){
				
				// Deselection of step_old_tx, restoring step_old_up in the second half of the
				// flip.
				float centerX = step_old_tx.getWidth() / 2.0f;
				float centerY = step_old_tx.getHeight() / 2.0f;
				RotateAnimation r = new RotateAnimation(centerX, centerY, true);
				r.setInterpolatedTimeListener(new RotateAnimation.InterpolatedTimeListener() {
					
					@Override
					public void interpolatedTime(float interpolatedTime) {
						if (interpolatedTime > 0.5f) {
							Drawable drawable_step_old_buttom = SelectStudyStepActivity.this.getResources().getDrawable(R.drawable.step_old_up);
							drawable_step_old_buttom.setBounds(0, 0, drawable_step_old_buttom.getMinimumWidth(), drawable_step_old_buttom.getMinimumHeight());
							step_old_tx.setCompoundDrawables(null, drawable_step_old_buttom, null, null);
							step_old_tx.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.woying_4_dip));
						}
					}
				});
				step_old_tx.startAnimation(r);
			}
			// stepBack is still empty only when no tile has been deselected, for example when the
			// screen opens with no stage. In that case all four tiles are reset without animation,
			// repeating what initStepShow drew.
			if(TextUtils.isEmpty(stepBack)){
				
				Drawable drawable_step_studying_up = this.getResources().getDrawable(R.drawable.step_studying_up);
				drawable_step_studying_up.setBounds(0, 0, drawable_step_studying_up.getMinimumWidth(), drawable_step_studying_up.getMinimumHeight());
				step_studying_tx.setCompoundDrawables(null, drawable_step_studying_up, null, null);
				step_studying_tx.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.woying_4_dip));
				Drawable drawable_step_new_up = this.getResources().getDrawable(R.drawable.step_new_up);
				drawable_step_new_up.setBounds(0, 0, drawable_step_new_up.getMinimumWidth(), drawable_step_new_up.getMinimumHeight());
				step_new_tx.setCompoundDrawables(null, drawable_step_new_up, null, null);
				step_new_tx.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.woying_4_dip));
				Drawable drawable_step_change_up = this.getResources().getDrawable(R.drawable.step_change_up);
				drawable_step_change_up.setBounds(0, 0, drawable_step_change_up.getMinimumWidth(), drawable_step_change_up.getMinimumHeight());
				step_change_tx.setCompoundDrawables(null, drawable_step_change_up, null, null);
				step_change_tx.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.woying_4_dip));
				Drawable drawable_step_old_up = this.getResources().getDrawable(R.drawable.step_old_up);
				drawable_step_old_up.setBounds(0, 0, drawable_step_old_up.getMinimumWidth(), drawable_step_old_up.getMinimumHeight());
				step_old_tx.setCompoundDrawables(null, drawable_step_old_up, null, null);
				step_old_tx.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.woying_4_dip));
			}
			// The grey background marks next_tv as inactive; every empty-step path ends here,
			// whatever stepBack holds.
			next_tv.setBackgroundColor(getResources().getColor(R.color.color_tab_xian_hui));
		}
	}

}
