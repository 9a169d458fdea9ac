/*
 * Builds the on-screen view for one home-page course module, choosing a layout from the module
 * config's style key. getView is the entry point. It switches on that key to one of several
 * builders, and each builder inflates a list and/or grid widget and hands slices of the shared
 * course list to course adapters. getView then fills in the module title and wires the "load more"
 * button to open a course list screen. Each _1/_2 pair of style keys maps to the same builder.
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

public class MainNominateAdapter {
    private static final String NOMINATE_ZHENG_FOUR_1 = "NOMINATE_ZHENG_FOUR_1";//正的四个一样的列表
    private static final String NOMINATE_ZHENG_FOUR_2 = "NOMINATE_ZHENG_FOUR_2";//正的四个一样的列表

    private static final String NOMINATE_SHU_TWO_1 = "NOMINATE_SHU_TWO_1";// 竖的两个一样
    private static final String NOMINATE_SHU_TWO_2 = "NOMINATE_SHU_TWO_2";// 竖的两个一样

    private static final String NOMINATE_SHANGTUO_TWO_1 = "NOMINATE_SHANGTUO_TWO_1";//上面是大的，下面是两个一样的
    private static final String NOMINATE_SHANGTUO_TWO_2 = "NOMINATE_SHANGTUO_TWO_2";//上面是大的，下面是两个一样的

    private static final String NOMINATE_HENGXIANG_TWO_1 = "NOMINATE_HENGXIANG_TWO_1";// 横向的的两个一样的列表
    private static final String NOMINATE_HENGXIANG_TWO_2 = "NOMINATE_HENGXIANG_TWO_2";// 横向的的两个一样的列表

    private static final String NOMINATE_SHUONE_HENGTWO_1 = "NOMINATE_SHUONE_HENGTWO_1";//左边是竖的大的，右边是横的大的2个
    private static final String NOMINATE_SHUONE_HENGTWO_2 = "NOMINATE_SHUONE_HENGTWO_2";//左边是竖的大的，右边是横的大的2个

    private static final String NOMINATE_SHUONE_HENGTWO_XIAHENGONE_1 = "NOMINATE_SHUONE_HENGTWO_XIAHENGONE_1";//上面是左边是竖的大的1个,右边是横的大的2个，下面是一个横的大的
    private static final String NOMINATE_SHUONE_HENGTWO_XIAHENGONE_2 = "NOMINATE_SHUONE_HENGTWO_XIAHENGONE_2";//上面是左边是竖的大的1个,右边是横的大的2个，下面是一个横的大的
    private static final String NOMINATE_SHUONE_HENGTWO_XIASHUTWO_1 = "NOMINATE_SHUONE_HENGTWO_XIASHUTWO_1";//上面是左边是竖的大的1个,右边是横的大的2个，下面是两个竖的大的
    private static final String NOMINATE_SHUONE_HENGTWO_XIASHUTWO_2 = "NOMINATE_SHUONE_HENGTWO_XIASHUTWO_2";//上面是左边是竖的大的1个,右边是横的大的2个，下面是两个竖的大的

    private static final String NOMINATE_ZHENGFOUR_XIAHENGONE_1 = "NOMINATE_ZHENGFOUR_XIAHENGONE_1";//上面是四个一样的列表,下面是横的大的1个
    private static final String NOMINATE_ZHENGFOUR_XIAHENGONE_2 = "NOMINATE_ZHENGFOUR_XIAHENGONE_2";//上面是四个一样的列表,下面是横的大的1个

    private ImageLoader imageLoader;
    /**
     * The eight _1 style keys joined by commas, with no spaces.
     */
    public static String showTeacherAndNumber = NOMINATE_ZHENG_FOUR_1 + "," + NOMINATE_SHU_TWO_1 + "," + NOMINATE_SHANGTUO_TWO_1 + "," + NOMINATE_HENGXIANG_TWO_1 + "," + NOMINATE_SHUONE_HENGTWO_1 + "," + NOMINATE_SHUONE_HENGTWO_XIAHENGONE_1 + "," + NOMINATE_SHUONE_HENGTWO_XIASHUTWO_1 + "," + NOMINATE_ZHENGFOUR_XIAHENGONE_1;
    /**
     * All sixteen style keys, in _1/_2 pairs, joined by commas with no spaces.
     */
    public static String types = NOMINATE_ZHENG_FOUR_1 + "," + NOMINATE_ZHENG_FOUR_2 + "," + NOMINATE_SHU_TWO_1 + "," + NOMINATE_SHU_TWO_2 + "," + NOMINATE_SHANGTUO_TWO_1 + "," + NOMINATE_SHANGTUO_TWO_2 + "," + NOMINATE_HENGXIANG_TWO_1 + "," + NOMINATE_HENGXIANG_TWO_2 + "," + NOMINATE_SHUONE_HENGTWO_1 + "," + NOMINATE_SHUONE_HENGTWO_2 + "," + NOMINATE_SHUONE_HENGTWO_XIAHENGONE_1 + "," + NOMINATE_SHUONE_HENGTWO_XIAHENGONE_2 + "," + NOMINATE_SHUONE_HENGTWO_XIASHUTWO_1 + "," + NOMINATE_SHUONE_HENGTWO_XIASHUTWO_2 + "," + NOMINATE_ZHENGFOUR_XIAHENGONE_1 + "," + NOMINATE_ZHENGFOUR_XIAHENGONE_2;
    private Activity mContext;
    /**
     * The course list is shared by every builder, which slice it with subList. Those slices are
     * views backed by this list, not copies.
     */
    private List<CourseResult.DataBean.ListBean> data;
    private PublicUtils pu;
    /**
     * Supplies the style key that picks the layout and the module name used as the title. It is
     * also passed to most of the course adapters.
     */
    private ConfigResult.DataBean.HomePageConfigBean.ModulesBean configBean;

    /**
     * The list is stored as given, not copied. Changing it after a builder has taken subList views
     * of it would leave those views undefined.
     */
    public MainNominateAdapter(Activity mContext, ConfigResult.DataBean.HomePageConfigBean.ModulesBean moduleType, List<CourseResult.DataBean.ListBean> data) {
        this.mContext = mContext;
        this.data = data;
        this.imageLoader = ImageLoader.getInstance();
        this.pu = new PublicUtils(mContext);
        this.configBean = moduleType;
    }


    /**
     * Returns null when data is null or empty, so callers must handle a missing module view.
     * Because the switch is on a String, a null style key would throw a NullPointerException
     * rather than reach default.
     */
    public View getView() {
        if (data != null && data.size() != 0) {
            View view = null;
            // Keys not in the table fall to default, which renders the same single list as the
            // HENGXIANG_TWO keys.
            switch (configBean.getStyleKey()) {

                case NOMINATE_ZHENG_FOUR_1://正的四个一样
                    view = disPlayGridView(view);
                    break;

                case NOMINATE_ZHENG_FOUR_2://正的四个一样
                    view = disPlayGridView(view);
                    break;

                case NOMINATE_SHU_TWO_1://竖的两个一样
                    view = disPlayListView(view, 2);
                    break;

                case NOMINATE_SHU_TWO_2://竖的两个一样
                    view = disPlayListView(view, 2);
                    break;

                case NOMINATE_SHANGTUO_TWO_1://上面是大的，下面是2个一样的
                    view = setListViewGridView(view, 2);
                    break;

                case NOMINATE_SHANGTUO_TWO_2://上面是大的，下面是2个一样的
                    view = setListViewGridView(view, 2);
                    break;

                case NOMINATE_HENGXIANG_TWO_1://横向的的两个一样的列表
                    view = disPlayListView(view, 1);
                    break;

                case NOMINATE_HENGXIANG_TWO_2://横向的的两个一样的列表
                    view = disPlayListView(view, 1);
                    break;

                case NOMINATE_SHUONE_HENGTWO_1://左边是竖的大的，右边是横的大的2个
                    view = setListViewThreeItem(view);
                    break;

                case NOMINATE_SHUONE_HENGTWO_2://左边是竖的大的，右边是横的大的2个
                    view = setListViewThreeItem(view);
                    break;

                case NOMINATE_SHUONE_HENGTWO_XIAHENGONE_1://上面是左边是竖的大的1个,右边是横的大的2个，下面是横的大的1个
                    view = setListViewListView(view);
                    break;

                case NOMINATE_SHUONE_HENGTWO_XIAHENGONE_2://上面是左边是竖的大的1个,右边是横的大的2个，下面是个横的大的
                    view = setListViewListView(view);
                    break;

                case NOMINATE_SHUONE_HENGTWO_XIASHUTWO_1://上面是左边是竖的大的1个,右边是横的大的2个，下面是两个竖的大的
                    view = setGridViewThreeItem(view);
                    break;

                case NOMINATE_SHUONE_HENGTWO_XIASHUTWO_2://上面是左边是竖的大的1个,右边是横的大的2个，下面是两个竖的大的
                    view = setGridViewThreeItem(view);
                    break;

                case NOMINATE_ZHENGFOUR_XIAHENGONE_1://上面是四个一样的列表,下面是横的大的1个
                    view = setListViewGridView(view, 4);
                    break;

                case NOMINATE_ZHENGFOUR_XIAHENGONE_2://上面是四个一样的列表,下面是横的大的1个
                    view = setListViewGridView(view, 4);
                    break;

                default:
                    view = disPlayListView(view, 1);
                    break;

            }

            if (view == null) {
                LogWriter.d("mainLiveCourseAdapter view is null");
                return null;
            }
            // Every layout the builders return must contain the moduleTitle and loadMore ids, or
            // these lookups give null and the next lines throw.
            TextView moduleType = (TextView) view.findViewById(R.id.moduleTitle);
            TextView loadMore = (TextView) view.findViewById(R.id.loadMore);
            moduleType.setText(configBean.getModuleName());
            loadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title extra carries the module name, while the type extra is the same
                    // fixed string for every style.
                    mContext.startActivity(new Intent(mContext, LocalCourseListActivity.class)
                            .putExtra("title", configBean.getModuleName()).putExtra("type", "qualityCourseListAction")
                    );
                }
            });
            return view;
        } else
            return null;
    }

    /**
     * 展示一个listview,type=1为横着的type=2为竖着的展示
     *
     * @param v    承载的view
     * @param type 判断
     */
    private View disPlayListView(View v, int type) {
        // With type 1, rows use SchoolCourseVerticalBigAdapter with the module config. Any other
        // value uses PublicCourseHorizontalAdapter, which gets only the data; the SHU_TWO keys
        // pass 2.
        View view = View.inflate(mContext, R.layout.item_main_mylist, null);
        MyListView listView = (MyListView) view.findViewById(R.id.myListView);
        if (type == 1) {
            listView.setAdapter(new SchoolCourseVerticalBigAdapter(mContext, configBean, data));
        } else {
            listView.setAdapter(new PublicCourseHorizontalAdapter(mContext, data));
        }

        return view;
    }

    private View disPlayGridView(View v) {
        // The whole data list goes into one grid, with no split.
        View view = View.inflate(mContext, R.layout.item_main_mygridview, null);
        MyGridView myGridView = (MyGridView) view.findViewById(R.id.myGridView);
        myGridView.setAdapter(new SchoolCourseVerticalAdapter(mContext, configBean, data));
        return view;
    }

    /**
     * 设置左边是竖的大的1个,右边是横的大的2个
     */
    public View setListViewThreeItem(View view) {
        View myView = View.inflate(mContext, R.layout.item_main_mylist, null);
        MyListView listView = (MyListView) myView.findViewById(R.id.myListView);
        listView.setAdapter(new SchoolCourseVerticalThreeAdapter(mContext, configBean, data));
        return myView;
    }

    /**
     * 设置上面是网格，下面是横的大的列表
     *
     * @param count 前几个放到上面之后其他的放到下面
     */
    public View setListViewGridView(View view, int count) {
        // The outer list's first row is a grid header holding the first count courses, and its
        // body holds the rest. For example, with 6 courses and count 4, the grid gets indexes 0 to
        // 3 and the list gets 4 and 5.
        View b_view = View.inflate(mContext, R.layout.item_main_mylist, null);
        MyListView listView = (MyListView) b_view.findViewById(R.id.myListView);
        View c_view = View.inflate(mContext, R.layout.view_mygridview, null);
        MyGridView t_gridView = (MyGridView) c_view.findViewById(R.id.myGridView);
        // The grid is attached as a header before the list's adapter is set, so it scrolls above
        // the list rows inside the same widget.
        listView.addHeaderView(c_view);

        LogWriter.d("size = " + data.size() + " ; count = " + count);
        // Capping at the list size keeps subList in range. With 3 courses and count 4, i is 3 and
        // the grid gets all three.
        int i = Math.min(count, data.size());
        t_gridView.setAdapter(new SchoolCourseVerticalAdapter(mContext, configBean, data.subList(0, i)));

        SchoolCourseVerticalBigAdapter adapter;
        // The test is strictly greater than count. When size equals count or is less, no courses
        // are left, so the body adapter gets null instead of an empty slice.
        if (data.size() > count) {
            adapter = new SchoolCourseVerticalBigAdapter(mContext, configBean, data.subList(count, data.size()));
        } else {
            adapter = new SchoolCourseVerticalBigAdapter(mContext, configBean, null);
        }
        listView.setAdapter(adapter);
        return b_view;
    }

    /**
     * 上面的ListView放前3个，其余放到下面
     */
    public View setListViewListView(View view) {
        // The same header-plus-body pattern as setListViewGridView, but the header is a list using
        // the three-item adapter, and the split point is fixed at 3.
        View b_view = View.inflate(mContext, R.layout.item_main_mylist, null);
        MyListView listView = (MyListView) b_view.findViewById(R.id.myListView);
        View c_view = View.inflate(mContext, R.layout.view_mylistview, null);
        MyListView t_listView = (MyListView) c_view.findViewById(R.id.myListView);
        listView.addHeaderView(c_view);


        // With 5 courses, the header gets indexes 0 to 2 and the body gets 3 and 4. With 2
        // courses, i is 2 and the body adapter gets null.
        int i = Math.min(data.size(), 3);
        t_listView.setAdapter(new SchoolCourseVerticalThreeAdapter(mContext, configBean, data.subList(0, i)));

        SchoolCourseVerticalBigAdapter adapter;
        if (data.size() > 3) {
            adapter = new SchoolCourseVerticalBigAdapter(mContext, configBean, data.subList(3, data.size()));
        } else {
            adapter = new SchoolCourseVerticalBigAdapter(mContext, configBean, null);
        }
        listView.setAdapter(adapter);

        return b_view;
    }

    /**
     * 上面是左边是竖的大的1个,右边是横的大的2个，下面是两个竖的大的
     */
    public View setGridViewThreeItem(View view) {
        // Here the list and the grid come from one inflated layout instead of a header row. That
        // layout is also the view getView searches for the title and the load-more button.
        View c_view = View.inflate(mContext, R.layout.item_main_gridview_header, null);
        MyGridView gridView = (MyGridView) c_view.findViewById(R.id.myGridView);

        MyListView listView = (MyListView) c_view.findViewById(R.id.myListView);
        int i = Math.min(data.size(), 3);
        // The first three courses go to the three-item list. With 7 courses, the list gets indexes
        // 0 to 2 and the grid gets 3 to 6.
        listView.setAdapter(new SchoolCourseVerticalThreeAdapter(mContext, configBean, data.subList(0, i)));

        // With three or fewer courses, the grid is left without any adapter rather than given an
        // empty one.
        if (data.size() > 3) {
            gridView.setAdapter(new SchoolCourseVerticalAdapter(mContext, configBean, data.subList(3, data.size())));
        }

        return c_view;
    }

}
