/*
 * Lists the chosen course categories as rows showing each category name. Tapping a row's image
 * removes that DepartmentBean from the list and refreshes the list. The list is the caller's own
 * reference, so removals are visible to the caller too.
 */
package com.coder.kzxt.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.coder.kzxt.entity.DepartmentBean;
import com.coder.wyzc.activity.R;

import java.util.List;

/**
 * 
 * @Title: CreateCourseDepartAdapter.java
 * @Description: 创建课程所属分类
 */
public class CreateCourseDepartAdapter extends HolderBaseAdapter<DepartmentBean> {
  private Activity mContext;

  public CreateCourseDepartAdapter(Activity context, List<DepartmentBean> departmentData) {
    mContext = context;
    data = departmentData;
  }

  @Override
  public ViewHolder getViewHolder(View convertView, ViewGroup parent, int position) {
    ViewHolder mViewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_create_course_department);
    ImageView img = (ImageView) mViewHolder.findViewById(R.id.image);
    TextView text = (TextView) mViewHolder.findViewById(R.id.text);
    final DepartmentBean bean = data.get(position);
    text.setText(bean.getCategoryName());

    // The click listener captures this row's bean, not its position, so a removal still targets
    // the right item after earlier rows are gone.
    img.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // contains and remove use DepartmentBean's equality. The check keeps a repeated tap on a
        // stale row from calling notifyDataSetChanged when nothing changed.
        if (data.contains(bean)) {
          data.remove(bean);
          notifyDataSetChanged();
        }
      }
    });

    return mViewHolder;
  }
}
