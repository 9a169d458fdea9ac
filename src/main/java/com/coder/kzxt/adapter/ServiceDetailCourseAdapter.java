/*
 * Pages through the courses linked to a service, one page per RelCourseBean, using a layout chosen
 * by publicCourse. When publicCourse is "0" a local-course layout shows the lesson count;
 * otherwise a common layout shows the source. Tapping a page opens VideoViewPlayingActivity for
 * that course. setInfiniteLoop turns on the modulo mapping in getPosition.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.coder.kzxt.activity.VideoViewPlayingActivity;
import com.coder.kzxt.entity.ServiceIntroductionData;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceDetailCourseAdapter extends RecyclingPagerAdapter {

    private Context context;
    private List<ServiceIntroductionData.RelCourseBean> data;
    /**
     * Captured once in the constructor and used only by getPosition; getCount reads the list's
     * current size instead.
     */
    private int size;
    private boolean isInfiniteLoop;
    private PublicUtils pu;
    private String publicCourse;
    
    public ServiceDetailCourseAdapter(Context context, List<ServiceIntroductionData.RelCourseBean> data,String publicCourse) {
        this.context = context;
        this.data = data;
        this.size = this.data.size();

        Log.d("Msz", " adapter size : "+size);
        isInfiniteLoop = false;
        this.publicCourse = publicCourse; 
        pu = new PublicUtils(context);
    }

    @Override
    public int getCount() {
        return  data.size();
    }

    /**
     * get really position
     * 
     * @param position
     * @return
     */
    private int getPosition(int position) {
        // With looping on, folds a position back into range: position 7 with size 3 gives 1. With
        // looping off, the position is returned unchanged.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        // The layout and holder fields are fixed when the view is inflated, based on publicCourse.
        // That flag never changes for this adapter, so a recycled view always matches the layout
        // this call expects.
        if (view == null) {
            holder = new ViewHolder();
            if(publicCourse.equals("0")){
            view = LayoutInflater.from(context).inflate(R.layout.item_course_local, null);
            holder.serviceImageView = (ImageView) view.findViewById(R.id.course_img);
            holder.serviceName = (TextView) view.findViewById(R.id.course_name_text);
            holder.serviceSources = (TextView) view.findViewById(R.id.study_time);
            holder.serviceMoney = (TextView) view.findViewById(R.id.study_money);
            }else{
            view = LayoutInflater.from(context).inflate(R.layout.item_course_common, null);
            holder.serviceImageView = (ImageView) view.findViewById(R.id.course_img);
            holder.serviceName = (TextView) view.findViewById(R.id.course_name_text);
            holder.serviceSources = (TextView) view.findViewById(R.id.schoolName);
            holder.serviceMoney = (TextView) view.findViewById(R.id.studyMoney);
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final ServiceIntroductionData.RelCourseBean bean = data.get(position);
        ImageLoader
        .getInstance()
        .displayImage(bean.getPic(),
                holder.serviceImageView,
                ImageLoaderOptions.courseRoundOptions);
        holder.serviceName.setText(bean.getTitle());
        if(publicCourse.equals("0")){
            // Local courses show the lesson count followed directly by the course_hours string,
            // for example 12 and then that suffix; other courses show the source text.
            holder.serviceSources.setText(bean.getLessonNum()+context.getResources().getString(R.string.course_hours));
        }else{
        	 holder.serviceSources.setText(bean.getSource());
        }
        //TODO 没有设置金额
        holder.serviceMoney.setVisibility(View.GONE);
        // A new listener is set on every bind, so a recycled page opens the course it now shows.
        // The extras passed are flag "online", the course id as treeid, the title, the picture and
        // publicCourse.
        view.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			Intent intent = new Intent(context, VideoViewPlayingActivity.class);
    			intent.putExtra("flag", "online");
    			intent.putExtra("treeid", bean.getCourseId());
    			intent.putExtra("tree_name",bean.getTitle() );
    			intent.putExtra("pic",bean.getPic());
    			intent.putExtra("publicCourse", publicCourse);
    			context.startActivity(intent);
    			
    		}
    	});
        return view;
    }

    /**
     * @return the isInfiniteLoop
     */
    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * @param isInfiniteLoop
     *            the isInfiniteLoop to set
     */
    public ServiceDetailCourseAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    private static class ViewHolder {
        ImageView serviceImageView;
        TextView serviceName ;
        TextView serviceSources;
        TextView serviceMoney;

    }
}
