/*
 * Single-choice list of course ranges. selectPosition marks the chosen row: it is drawn in blue
 * with its tick icon visible, while every other row is black with the icon hidden. The caller
 * updates the choice through setSelectPosition and reads it back with getSelectString.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.coder.kzxt.entity.BaseString;
import com.coder.wyzc.activity.R;

import java.util.List;

/**
 * 
 * @Title: CreateCourseRangeAdapter.java
 * @Description: 课程范围选择
 */
public class CreateCourseRangeAdapter extends HolderBaseAdapter<BaseString> {
  private Context mContext;
  /**
   * A value of -1 means nothing is chosen. The constructor starts here.
   */
  private int selectPosition;

  public CreateCourseRangeAdapter(Context context, List<BaseString> rangData) {
    mContext = context;
    data = rangData;
    setSelectPosition(-1);
  }

  public int getSelectPosition() {
    return selectPosition;
  }

  /**
   * Only stores the index; a redraw needs a separate notifyDataSetChanged call.
   */
  public void setSelectPosition(int selectPosition) {
    this.selectPosition = selectPosition;
  }

  /**
   * Returns the chosen item's message. It returns "" when nothing is chosen or the index is past
   * the end of the list, for example selectPosition 3 with only 2 items.
   */
  public String getSelectString() {
    if (selectPosition >= 0 && data.size() > selectPosition) {
      BaseString bean = data.get(selectPosition);
      return bean.getMsg();
    } else {
      return "";
    }

  }

  @Override
  public ViewHolder getViewHolder(View convertView, ViewGroup parent, int position) {
    ViewHolder mViewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_create_course_range);
    TextView text = (TextView) mViewHolder.findViewById(R.id.text);
    ImageView selectImage = (ImageView) mViewHolder.findViewById(R.id.selectImage);
    BaseString bean = data.get(position);
    text.setText(bean.getMsg());
    // Each row is compared against the current choice, so recycled rows are reset to black with
    // the icon hidden.
    if (selectPosition == position) {
      text.setTextColor(mContext.getResources().getColor(R.color.font_blue));
      selectImage.setVisibility(View.VISIBLE);
    } else {
      text.setTextColor(mContext.getResources().getColor(R.color.font_black));
      selectImage.setVisibility(View.GONE);
    }
    return mViewHolder;
  }
}
