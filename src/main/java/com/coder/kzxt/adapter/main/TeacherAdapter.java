/*
 * Shows one teacher per row in the item_teacher layout. Each row shows the teacher's face image,
 * loaded through the shared ImageLoader with the default famous-teacher options, and the user
 * name. Tapping the row opens TeacherBriefActivity for that teacher.
 */
package com.coder.kzxt.adapter.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.coder.kzxt.activity.TeacherBriefActivity;
import com.coder.kzxt.adapter.HolderBaseAdapter;
import com.coder.kzxt.entity.FamousTeacherResult;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TeacherAdapter extends HolderBaseAdapter<FamousTeacherResult.DataBean.ListBean> {
    private Context mContext;
    private PublicUtils pu;
    private ImageLoader imageLoader;


    public TeacherAdapter(Context context, List<FamousTeacherResult.DataBean.ListBean> list) {
        this.mContext = context;
        // data is the field inherited from HolderBaseAdapter and getViewHolder reads rows from it
        // by position. The caller's list is kept by reference, so later changes to it are seen on
        // the next bind.
        this.data = list;
        pu = new PublicUtils(mContext);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public ViewHolder getViewHolder(View convertView, ViewGroup parent, int position) {
        final ViewHolder mViewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_teacher);
        ImageView head = (ImageView) mViewHolder.findViewById(R.id.head);
        TextView name = (TextView) mViewHolder.findViewById(R.id.name);
        final FamousTeacherResult.DataBean.ListBean bean = (FamousTeacherResult.DataBean.ListBean) data.get(position);
        imageLoader.displayImage(bean.getUserFace(), head, ImageLoaderOptions.defaultFamousTeacher);
        name.setText(bean.getUserName());
        // The listener is replaced on every bind, so a reused row view always opens the teacher
        // bound to it now and not the one from an earlier position.
        mViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole bean travels as the "bean" extra, so ListBean must stay Serializable
                // or Parcelable for this putExtra call to compile.
                mContext.startActivity(new Intent(mContext,TeacherBriefActivity.class).putExtra("bean",bean));
            }
        });

        return mViewHolder;
    }
}
