/*
 * Binds course entries to cards that show a cover image, a title and counts, and starts the video
 * player activity for a course when its card is tapped. The constructor stores the list and a type
 * string. getViewHolder reads that string on every row to decide which counts appear, so one
 * adapter instance shows the same kind of counts for all its rows.
 */
package com.coder.kzxt.adapter.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.coder.kzxt.activity.VideoViewPlayingActivity;
import com.coder.kzxt.adapter.HolderBaseAdapter;
import com.coder.kzxt.entity.ConfigResult;
import com.coder.kzxt.entity.CourseResult;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LocalCourseHorizontalAdapter extends HolderBaseAdapter<CourseResult.DataBean.ListBean> {
    private Activity mContext;
    private String typeString;
    private ConfigResult.DataBean.HomePageConfigBean.ModulesBean homeConfigBean;
    private PublicUtils pu;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    /**
     * typeString must not be null, because getViewHolder calls equals on it for each row.
     */
    public LocalCourseHorizontalAdapter(Activity mContext, String typeString, List<CourseResult.DataBean.ListBean> data) {
        this.mContext = mContext;
        this.data = data;
        this.typeString = typeString;
        pu = new PublicUtils(mContext);
        imageLoader = ImageLoader.getInstance();
        options = ImageLoaderOptions.courseOptions;

    }


    @Override
    public ViewHolder getViewHolder(View convertView, ViewGroup parent, final int position) {
        // The recycled convertView is passed through, so the views found below may still carry
        // state from an earlier row.
        ViewHolder mViewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_local_course_horizontal);
        ImageView courseImg = (ImageView) mViewHolder.findViewById(R.id.courseImg);
        ImageView view = (ImageView) mViewHolder.findViewById(R.id.coursePriceStatus);
        LinearLayout liveTitleLy = (LinearLayout) mViewHolder.findViewById(R.id.liveTitleLy);
        TextView view1 = (TextView) mViewHolder.findViewById(R.id.liveTitle);
        TextView courseName = (TextView) mViewHolder.findViewById(R.id.courseName);
        ProgressBar bar = (ProgressBar) mViewHolder.findViewById(R.id.progress);
        TextView studentNumber = (TextView) mViewHolder.findViewById(R.id.studentNumber);
        TextView lessonNum = (TextView) mViewHolder.findViewById(R.id.lessonNum);
        final CourseResult.DataBean.ListBean courseLiveBean = data.get(position);

        imageLoader.displayImage(courseLiveBean.getCoverImage(), courseImg, options);
        courseName.setText(courseLiveBean.getCourseTitle());
        // setAlpha takes 0 to 255, so 100 leaves the title strip's background about 39% opaque.
        liveTitleLy.getBackground().setAlpha(100);
        // Only the free and popular course lists show a learner count, as the student number
        // followed by the num_of_study string. Any other type hides that count and shows only the
        // lesson hours, for example a lesson number followed by the course_hours string.
        if (this.typeString.equals("freeCourseListAction") || this.typeString.equals("popularCourseListAction")) {
            lessonNum.setVisibility(View.VISIBLE);
            studentNumber.setText(courseLiveBean.getStudentNum() + mContext.getResources().getString(R.string.num_of_study));
            lessonNum.setText(courseLiveBean.getLessonNum() + mContext.getResources().getString(R.string.course_hours));
        } else {
            studentNumber.setVisibility(View.GONE);
            lessonNum.setVisibility(View.VISIBLE);
            lessonNum.setText(courseLiveBean.getLessonNum() + mContext.getResources().getString(R.string.course_hours));
        }
        // Each tap starts VideoViewPlayingActivity with "flag" set to "online". It passes the
        // course id as "treeid", the title as "tree_name", the cover URL as "pic" and the course's
        // public flag as "publicCourse".
        mViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, VideoViewPlayingActivity.class);
                intent.putExtra("flag", "online");
                intent.putExtra("treeid", courseLiveBean.getCourseId());
                intent.putExtra("tree_name", courseLiveBean.getCourseTitle());
                intent.putExtra("pic", courseLiveBean.getCoverImage());
                intent.putExtra("publicCourse", courseLiveBean.getPublicCourse());
                mContext.startActivity(intent);
            }
        });
        return mViewHolder;
    }


}
