/*
 * Fills a row with a teacher's avatar, name and short brief. Tapping the row opens
 * TeacherBriefActivity with the row's bean passed as the "bean" extra.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.coder.kzxt.activity.TeacherBriefActivity;
import com.coder.kzxt.entity.FamousTeacherResult;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TeacherHorizontalAdapter extends HolderBaseAdapter<FamousTeacherResult.DataBean.ListBean> {
    private Context mContext;
    private ImageLoader imageLoader;
    private PublicUtils pu;

    public TeacherHorizontalAdapter(Context mContext, List<FamousTeacherResult.DataBean.ListBean> data) {
        this.mContext = mContext;
        // The list is kept by reference, so the caller's later changes to it show up after the
        // next notifyDataSetChanged.
        this.data = data;
        pu = new PublicUtils(mContext);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public ViewHolder getViewHolder(View convertView, ViewGroup parent, int pos) {
        final ViewHolder mViewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_teacher_horizontal);
        ImageView head = mViewHolder.findViewById(R.id.head);
        TextView name = mViewHolder.findViewById(R.id.name);
        TextView brief = mViewHolder.findViewById(R.id.brief);
        final FamousTeacherResult.DataBean.ListBean bean = data.get(pos);
        // The defaultFamousTeacher options are used for loading the avatar, so a row still gets a
        // display setting when the face URL is missing.
        imageLoader.displayImage(bean.getUserFace(), head, ImageLoaderOptions.defaultFamousTeacher);
        name.setText(bean.getUserName());
        brief.setText(bean.getBrief());
        // A new listener is set on every bind and replaces the old one on a reused row view, so
        // each tap opens the teacher now shown in that row.
        mViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, TeacherBriefActivity.class).putExtra("bean", bean));
            }
        });
        return mViewHolder;
    }
}
