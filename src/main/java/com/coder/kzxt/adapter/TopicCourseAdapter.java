/*
 * Shows courses as horizontal cards with a cover image, title and lesson count. Tapping a card
 * opens the video-playing screen with that course's id, title, cover and publicCourse flag. Image
 * options are fetched once in the constructor and reused for every card.
 */
package com.coder.kzxt.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.coder.kzxt.activity.VideoViewPlayingActivity;
import com.coder.kzxt.entity.CourseResult;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopicCourseAdapter extends HolderBaseAdapter<CourseResult.DataBean.ListBean> {
    /**
     * Held as an Activity, and used both to build rows and to start the video screen from the
     * click listener.
     */
    private Activity mContext;
    private PublicUtils pu;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public TopicCourseAdapter(Activity mContext, List<CourseResult.DataBean.ListBean> data) {
        this.mContext = mContext;
        this.data = data;
        pu = new PublicUtils(mContext);
        imageLoader = ImageLoader.getInstance();
        // Takes the shared course image options once, so every bind uses the same display
        // settings.
        options = ImageLoaderOptions.courseOptions;
    }

    @Override
    public ViewHolder getViewHolder(View convertView, ViewGroup parent, int pos) {
        final ViewHolder mViewHolder = ViewHolder.get(mContext, convertView, parent,
                R.layout.item_public_course_horizontal);
        ImageView courseImg = mViewHolder.findViewById(R.id.courseImg);
        ImageView view = mViewHolder.findViewById(R.id.coursePriceStatus);
        LinearLayout layout = mViewHolder.findViewById(R.id.liveTitleLy);
        TextView view1 = mViewHolder.findViewById(R.id.liveTitle);
        TextView courseName = mViewHolder.findViewById(R.id.courseName);
        ProgressBar bar = mViewHolder.findViewById(R.id.progress);
        TextView comeFrom = mViewHolder.findViewById(R.id.comeFrom);
        TextView studyTime = mViewHolder.findViewById(R.id.studyTime);

        // Held as final so the click listener opens the course shown in this row when it is bound.
        final CourseResult.DataBean.ListBean courseLiveBean = data.get(pos);
        imageLoader.displayImage(courseLiveBean.getCoverImage(), courseImg, options);
        courseName.setText(courseLiveBean.getCourseTitle());
        comeFrom.setVisibility(View.VISIBLE);
        // The lesson count is joined to the hours label with no space. For example, "12" becomes
        // "12" followed directly by the label text.
        studyTime.setText(courseLiveBean.getLessonNum() + mContext.getResources().getString(R.string.course_hours));
        // Set on every bind, so a reused card view always opens the course it currently shows.
        mViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, VideoViewPlayingActivity.class);
                intent.putExtra("flag", "online");
                intent.putExtra("treeid", courseLiveBean.getCourseId());
                intent.putExtra("tree_name", courseLiveBean.getCourseTitle());
                intent.putExtra("pic", courseLiveBean.getCoverImage());
                // Unlike the order screen, publicCourse here comes from each course itself, not
                // from one value for the whole adapter.
                intent.putExtra("publicCourse", courseLiveBean.getPublicCourse());
                mContext.startActivity(intent);
            }
        });

        return mViewHolder;
    }
}
