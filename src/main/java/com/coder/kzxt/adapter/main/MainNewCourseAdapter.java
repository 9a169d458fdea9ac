/*
 * Builds one home-page course block from a module config and a course list. Its load-more link
 * opens LocalCourseListActivity with the module name and a latest-course list action. getView maps
 * the module's style key to one of several builders. Each builder inflates a new view and binds
 * the list, whole or split at a fixed count, to one or two child adapters. Once a view exists,
 * getView sets its title and click handler. The key constants are also exposed as two
 * comma-separated strings.
 */
package com.coder.kzxt.adapter.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.coder.kzxt.activity.LocalCourseListActivity;
import com.coder.kzxt.entity.ConfigResult;
import com.coder.kzxt.entity.CourseResult;
import com.coder.kzxt.utils.LogWriter;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.MyGridView;
import com.coder.kzxt.views.MyListView;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MainNewCourseAdapter {

	private ImageLoader imageLoader;
	private Activity mContext;
	/**
	 * Shared by all child adapters, directly or through subList views backed by it. Structural
	 * changes while those adapters are in use invalidate the views.
	 */
	private List<CourseResult.DataBean.ListBean> data;
	private PublicUtils pu;
	/**
	 * Supplies the style key that selects the layout and the module name used for the title and
	 * the launched screen's title extra.
	 */
	private ConfigResult.DataBean.HomePageConfigBean.ModulesBean configBean;

	public MainNewCourseAdapter(Activity mContext, ConfigResult.DataBean.HomePageConfigBean.ModulesBean moduleType, List<CourseResult.DataBean.ListBean> data) {
		this.mContext = mContext;
		this.data = data;
		imageLoader = ImageLoader.getInstance();
		pu = new PublicUtils(this.mContext);
		configBean = moduleType;
	}

	/**
	 * Yields null for a null or empty list. Paired _1/_2 keys go to the same builder, and
	 * unrecognised keys default to the large single-column list.
	 */
	public View getView() {
		View view = null;
		if (data != null && data.size() != 0) {
			// A null style key throws NullPointerException, as any String switch does.
			switch (configBean.getStyleKey()) {
				case NEW_ZHENG_FOUR_1:
				case NEW_ZHENG_FOUR_2:
					view = disPlayGridView(view);
					break;
				case NEW_SHU_TWO_1:
				case NEW_SHU_TWO_2:
					view = disPlayListView(view, 2);
					break;
				case NEW_SHANGTUO_TWO_1:
				case NEW_SHANGTUO_TWO_2:
					view = setListViewGridView(view,2);
					break;
				case NEW_HENGXIANG_TWO_1:
				case NEW_HENGXIANG_TWO_2:
					view = disPlayListView(view, 1);
					break;
				case NEW_SHUONE_HENGTWO_1:
				case NEW_SHUONE_HENGTWO_2:
					view = setListViewThreeItem(view);
					break;
				case NEW_SHUONE_HENGTWO_XIAHENGONE_1:
				case NEW_SHUONE_HENGTWO_XIAHENGONE_2:
					view = setListViewListView(view);
					break;
				case NEW_SHUONE_HENGTWO_XIASHUTWO_1:
				case NEW_SHUONE_HENGTWO_XIASHUTWO_2:
					view = setGridViewThreeItem(view);
					break;
				case NEW_ZHENGFOUR_XIAHENGONE_1:
				case NEW_ZHENGFOUR_XIAHENGONE_2:
					view = setListViewGridView(view,4);
					break;
				default:
					view = disPlayListView(view, 1);
					break;
			}
			if (view == null) {
				LogWriter.d("mainLiveCourseAdapter view is null");
			}
			else{
                // The moduleTitle and loadMore ids must exist in each builder's layout, or these
                // lookups return null and the following calls fail.
                TextView moduleType = view.findViewById(R.id.moduleTitle);
                TextView loadMore = view.findViewById(R.id.loadMore);
                moduleType.setText(configBean.getModuleName());
                loadMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The module name is read at click time, so it reflects the config
                        // object's value then. The type extra is the fixed string
                        // latestCourseListAction.
                        mContext.startActivity(new Intent(mContext, LocalCourseListActivity.class).putExtra("title",configBean.getModuleName()).putExtra("type","latestCourseListAction"));
                    }
                });
            }
		}

		return view;
	}

	/**
	 * Type 1 uses the large vertical adapter with the module config; other values use the
	 * horizontal adapter, built from the list alone. The view parameter is overwritten, never
	 * read.
	 */
	private View disPlayListView(View view, int type) {
		view = View.inflate(mContext, R.layout.item_main_mylist, null);
		MyListView myListView = view.findViewById(R.id.myListView);
		if (type == 1) {
			myListView.setAdapter(new SchoolCourseVerticalBigAdapter(mContext, configBean, data));
		} else {
			myListView.setAdapter(new PublicCourseHorizontalAdapter(mContext, data));
		}
		return view;
	}

	/**
	 * Puts every course in a grid of vertical cells.
	 */
	private View disPlayGridView(View view) {
		view = View.inflate(mContext, R.layout.item_main_mygridview, null);
		MyGridView myGridView = view.findViewById(R.id.myGridView);
		myGridView.setAdapter(new SchoolCourseVerticalAdapter(mContext, configBean, data));

		return view;
	}

	/**
	 * Puts every course in the three-item vertical adapter inside the standard list layout.
	 */
	public View setListViewThreeItem(View view) {
		view = View.inflate(mContext, R.layout.item_main_mylist, null);
		MyListView myListView = view.findViewById(R.id.myListView);
		myListView.setAdapter(new SchoolCourseVerticalThreeAdapter(mContext, configBean, data));
		return view;
	}

	/**
	 * Splits the list at size: the first part fills a grid added as the list's header, the
	 * remainder fills the list itself. Size 2 with five courses gives the grid items 0-1 and the
	 * list items 2-4. Size 2 with one course gives headCount 1 and a list adapter built with null.
	 */
	public View setListViewGridView(View view,int size) {
		view = View.inflate(mContext, R.layout.item_main_mylist, null);
		MyListView myListView = view.findViewById(R.id.myListView);

		View view1 = View.inflate(mContext, R.layout.view_mygridview, null);
		MyGridView myGridView = view1.findViewById(R.id.myGridView);
		myListView.addHeaderView(view1);

		LogWriter.d("size = " + data.size() + " ; count = " + size);
		// Math.min keeps the subList end within the list when it is shorter than size.
		int headCount = Math.min(size, data.size());
		myGridView.setAdapter(new SchoolCourseVerticalAdapter(mContext, configBean, data.subList(0, headCount)));

        SchoolCourseVerticalBigAdapter courseLiveVerticalBigAdapter;
        if (data.size() > size) {
            courseLiveVerticalBigAdapter = new SchoolCourseVerticalBigAdapter(mContext, configBean, data.subList(size, data.size()));
        } else {
            courseLiveVerticalBigAdapter = new SchoolCourseVerticalBigAdapter(mContext, configBean, null);
        }
        myListView.setAdapter(courseLiveVerticalBigAdapter);
		return view;
	}

	/**
	 * Like setListViewGridView with the split fixed at three, except the header is itself a list
	 * using the three-item adapter. Four courses put 0-2 in the header and item 3 below.
	 */
	public View setListViewListView(View view) {
		view = View.inflate(mContext, R.layout.item_main_mylist, null);
		MyListView myListView = view.findViewById(R.id.myListView);

		View view1 = View.inflate(mContext, R.layout.view_mylistview, null);
		MyListView myListView1 = view1.findViewById(R.id.myListView);
		myListView.addHeaderView(view1);
		int count = Math.min(data.size(), 3);
		myListView1.setAdapter(new SchoolCourseVerticalThreeAdapter(mContext, configBean, data.subList(0, count)));

        SchoolCourseVerticalBigAdapter courseLiveVerticalBigAdapter;
        if (data.size() > 3) {
            courseLiveVerticalBigAdapter = new SchoolCourseVerticalBigAdapter(mContext, configBean, data.subList(3, data.size()));
        } else {
            courseLiveVerticalBigAdapter = new SchoolCourseVerticalBigAdapter(mContext, configBean, null);
        }
        myListView.setAdapter(courseLiveVerticalBigAdapter);
		return view;
	}

	/**
	 * A single layout holds both widgets: the first three courses or fewer go to the list, any
	 * beyond that to the grid. The grid's adapter is set only when more than three courses exist.
	 */
	public View setGridViewThreeItem(View view) {
		view = View.inflate(mContext, R.layout.item_main_gridview_header, null);
		MyGridView myGridView = view.findViewById(R.id.myGridView);
		MyListView myListView = view.findViewById(R.id.myListView);
		int count = Math.min(data.size(), 3);
		myListView.setAdapter(new SchoolCourseVerticalThreeAdapter(mContext, configBean, data.subList(0, count)));
		if (data.size() > 3) {
			myGridView.setAdapter(new SchoolCourseVerticalAdapter(mContext, configBean, data.subList(3, data.size())));
		}
		return view;
	}

    /**
     * Values compared in getView's switch; both numbered variants of a layout produce the same
     * view.
     */
    private final static String NEW_ZHENGFOUR_XIAHENGONE_1 = "NEW_ZHENGFOUR_XIAHENGONE_1"; //最新 正四下横一
    private final static String NEW_ZHENGFOUR_XIAHENGONE_2 = "NEW_ZHENGFOUR_XIAHENGONE_2";
    private final static String NEW_SHUONE_HENGTWO_XIAHENGONE_1 = "NEW_SHUONE_HENGTWO_XIAHENGONE_1";//竖一横二下一横
    private final static String NEW_SHUONE_HENGTWO_XIAHENGONE_2 = "NEW_SHUONE_HENGTWO_XIAHENGONE_2";//竖一横二下一横
    private final static String NEW_SHUONE_HENGTWO_XIASHUTWO_1 = "NEW_SHUONE_HENGTWO_XIASHUTWO_1";
    private final static String NEW_SHUONE_HENGTWO_XIASHUTWO_2 = "NEW_SHUONE_HENGTWO_XIASHUTWO_2";
    private final static String NEW_SHUONE_HENGTWO_1 = "NEW_SHUONE_HENGTWO_1";
    private final static String NEW_SHUONE_HENGTWO_2 = "NEW_SHUONE_HENGTWO_2";
    private final static String NEW_HENGXIANG_TWO_1 = "NEW_HENGXIANG_TWO_1";
    private final static String NEW_HENGXIANG_TWO_2 = "NEW_HENGXIANG_TWO_2";
    private final static String NEW_SHANGTUO_TWO_1 = "NEW_SHANGTUO_TWO_1";
    private final static String NEW_SHANGTUO_TWO_2 = "NEW_SHANGTUO_TWO_2";
    private final static String NEW_SHU_TWO_1 = "NEW_SHU_TWO_1";
    private final static String NEW_SHU_TWO_2 = "NEW_SHU_TWO_2";
    private final static String NEW_ZHENG_FOUR_1 = "NEW_ZHENG_FOUR_1";
    private final static String NEW_ZHENG_FOUR_2 = "NEW_ZHENG_FOUR_2";

    /**
     * Joins just the eight _1 keys with commas.
     */
    public static String showTeacherAndNumber = NEW_ZHENG_FOUR_1+","
            +NEW_SHU_TWO_1+","
            +NEW_SHANGTUO_TWO_1+","
            +NEW_HENGXIANG_TWO_1+","
            +NEW_SHUONE_HENGTWO_1+","
            +NEW_SHUONE_HENGTWO_XIAHENGONE_1+","
            +NEW_SHUONE_HENGTWO_XIASHUTWO_1+","
            +NEW_ZHENGFOUR_XIAHENGONE_1;

    /**
     * Joins all sixteen keys with commas, both variants of each layout.
     */
    public static String types =  NEW_ZHENG_FOUR_1+","+NEW_ZHENG_FOUR_2+","
            +NEW_SHU_TWO_1+","+NEW_SHU_TWO_2+","
            +NEW_SHANGTUO_TWO_1+","+NEW_SHANGTUO_TWO_2+","
            +NEW_HENGXIANG_TWO_1+","+NEW_HENGXIANG_TWO_2+","
            +NEW_SHUONE_HENGTWO_1+","+NEW_SHUONE_HENGTWO_2+","
            +NEW_SHUONE_HENGTWO_XIAHENGONE_1+","+NEW_SHUONE_HENGTWO_XIAHENGONE_2+","
            +NEW_SHUONE_HENGTWO_XIASHUTWO_1+","+NEW_SHUONE_HENGTWO_XIASHUTWO_2+","
            +NEW_ZHENGFOUR_XIAHENGONE_1+","+NEW_ZHENGFOUR_XIAHENGONE_2;

}
