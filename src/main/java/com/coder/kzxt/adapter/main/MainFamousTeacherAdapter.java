/*
 * Builds a teacher module as one standalone view rather than as a list adapter. The view is a
 * titled five-column grid of teachers backed by TeacherAdapter, plus a link that opens the full
 * teacher list. getView returns null when there are no teachers, so callers must check for null
 * before adding the view.
 */
package com.coder.kzxt.adapter.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.coder.kzxt.activity.FamousTeacherListActivity;
import com.coder.kzxt.entity.ConfigResult;
import com.coder.kzxt.entity.FamousTeacherResult;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.MyGridView;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MainFamousTeacherAdapter {
    private Activity mContext;
    private List<FamousTeacherResult.DataBean.ListBean> data;
    private ImageLoader imageLoader;
    private PublicUtils pu;
    private ConfigResult.DataBean.HomePageConfigBean.ModulesBean configBean;

    /**
     * moduleType supplies the heading text and the title for the full list. It must not be null
     * whenever data is non-empty, since getView reads its module name.
     */
    public MainFamousTeacherAdapter(Activity mContext, ConfigResult.DataBean.HomePageConfigBean.ModulesBean moduleType, List<FamousTeacherResult.DataBean.ListBean> data) {
        this.mContext = mContext;
        this.data = data;
        imageLoader = ImageLoader.getInstance();
        pu = new PublicUtils(this.mContext);
        configBean = moduleType;

    }

    public View getView() {

        View view = null;

        // A null or empty list yields no view at all, rather than an empty module.
        if (data == null || data.size() == 0)
            return view;
        else {
            view = View.inflate(mContext, R.layout.item_main_mygridview2, null);
            MyGridView myGridView = (MyGridView) view.findViewById(R.id.myGridView);
            TextView moduleType = (TextView) view.findViewById(R.id.moduleTitle);
            TextView loadMore = (TextView) view.findViewById(R.id.loadMore);
            moduleType.setText(configBean.getModuleName());
            myGridView.setNumColumns(5);
            // Each call to getView inflates a new view and creates a new TeacherAdapter for the
            // grid.
            myGridView.setAdapter(new TeacherAdapter(mContext, data));
            loadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The module name is passed under the "title" extra when the full teacher list
                    // is opened.
                    mContext.startActivity(new Intent(mContext, FamousTeacherListActivity.class).putExtra("title", configBean.getModuleName()));
                }
            });
            return view;
        }


    }
}
