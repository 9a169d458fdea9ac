/*
 * Turns each information item into a list row whose layout depends on how many image URLs the item
 * has, fills in its title, source and date, and opens the item's source page when the row is
 * tapped. getViewHolder first picks the layout from the image count, then loads images through the
 * shared ImageLoader, and then binds the text and the click handler.
 */
package com.coder.kzxt.adapter.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coder.kzxt.activity.TextView_Link_Activity;
import com.coder.kzxt.adapter.HolderBaseAdapter;
import com.coder.kzxt.entity.InformationResult;
import com.coder.kzxt.utils.DateUtil;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.LogWriter;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows are read from the data list inherited from HolderBaseAdapter, which the constructor sets to
 * the caller's list.
 */
public class InformationAdapter extends HolderBaseAdapter<InformationResult.DataBean.ListBean> {
    private Context mContext;
    private ImageLoader imageLoader;

    public InformationAdapter(Context mContext, List<InformationResult.DataBean.ListBean> CourseLiveBeanList) {
        this.mContext = mContext;
        data = CourseLiveBeanList;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public ViewHolder getViewHolder(View convertView, ViewGroup parent, int position) {
        final InformationResult.DataBean.ListBean bean = data.get(position);

        LogWriter.d(bean.getTitle()+" information adapter "+bean.getImgs().size());

        ViewHolder mViewHolder ;
        // Exactly one image uses the single-image layout. Zero, two or more use the second layout.
        // For example, three URLs fill image0, image1 and image2 from indexes 0, 1 and 2.
        if (bean.getImgs().size()==1)
            mViewHolder = ViewHolder.get(mContext, null, parent, R.layout.item_information_style);
        else{
            mViewHolder = ViewHolder.get(mContext, null, parent, R.layout.item_information_style2);
            RelativeLayout imageRy= (RelativeLayout) mViewHolder.findViewById(R.id.imageRy);
            ImageView  imageView1= (ImageView) mViewHolder.findViewById(R.id.image1);
            ImageView imageView2= (ImageView) mViewHolder.findViewById(R.id.image2);
            // With no images the whole extra-image strip is hidden, and image0 below is also left
            // unloaded.
            if (bean.getImgs().size()==0){
                imageRy.setVisibility(View.GONE);
            }else {
                imageRy.setVisibility(View.VISIBLE);
                // Index 1 exists only when there are at least two URLs, and index 2 only when
                // there are three or more.
                if (bean.getImgs().size()>1){
                    imageLoader.displayImage(bean.getImgs().get(1), imageView1, ImageLoaderOptions.courseOptions);
                }else {
                    imageView1.setVisibility(View.VISIBLE);
                }
                if (bean.getImgs().size()>2){
                    imageLoader.displayImage(bean.getImgs().get(2), imageView2, ImageLoaderOptions.courseOptions);
                }else {
                    imageView2.setVisibility(View.VISIBLE);
                }
            }
        }


        ImageView imageView0 = (ImageView) mViewHolder.findViewById(R.id.image0);
        TextView title = (TextView) mViewHolder.findViewById(R.id.title);
        TextView comeFrom = (TextView) mViewHolder.findViewById(R.id.comeFrom);
        TextView time = (TextView) mViewHolder.findViewById(R.id.time);
        // This guard keeps get(0) from being called on an empty list, which would throw
        // IndexOutOfBoundsException.
        if (bean.getImgs().size()!=0)
            imageLoader.displayImage(bean.getImgs().get(0), imageView0, ImageLoaderOptions.courseOptions);
        title.setText(bean.getTitle());
        // The source name is appended directly after a localized prefix taken from resources.
        comeFrom.setText(mContext.getResources().getString(R.string.come_from) + bean.getSource());
        // The item's time is converted with Long.valueOf before DateUtil.getDateStrDot formats it
        // for display.
        time.setText(DateUtil.getDateStrDot(Long.valueOf(bean.getTime())));

        // The listener captures the final bean, so each row opens the URL of the item it was bound
        // to. That URL is passed under the "web_url" extra.
        mViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new  Intent(mContext, TextView_Link_Activity.class);
                intent.putExtra("web_url", bean.getSourceUrl());
                mContext.startActivity(intent);
            }
        });
        return mViewHolder;
    }

}
