/*
 * Dialog that shows a list of BaseString items through CreateCourseRangeAdapter. It owns the
 * backing list, and each addData call appends to that list and refreshes the adapter. The shorter
 * constructors default to the dlg_custom_list layout, the DialogBlack theme and centred gravity.
 * Callers attach item handling through getListView.
 */
package com.coder.kzxt.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.coder.kzxt.adapter.CreateCourseRangeAdapter;
import com.coder.kzxt.entity.BaseString;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.List;

public class CustomListDialog extends Dialog{
    private ListView listView;
    private List<BaseString> data;
    private CreateCourseRangeAdapter adapter;

    public CustomListDialog(Context context) {
        this(context, Gravity.CENTER);
    }

    public CustomListDialog(Context context, int gravity) {
        this(context, R.layout.dlg_custom_list, R.style.DialogBlack,gravity);
    }

    /**
     * The layout must contain a ListView with the id list. The window spans the full width and
     * wraps its content height.
     */
    public CustomListDialog(Context context, int layout, int theme, int gravity) {
        super(context, theme);
        setContentView(layout);
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(gravity); //内容显示位置
        setCanceledOnTouchOutside(true); //点击dialog以外取消dialog

        listView = (ListView) findViewById(R.id.list);
        data = new ArrayList<>();
        adapter = new CreateCourseRangeAdapter(context, data);
        listView.setAdapter(adapter);
    }

    /**
     * A call with no strings returns before notifying the adapter. Each string is wrapped in its
     * own BaseString, and duplicates are kept.
     */
    public void addData(String... strings) {
        if (strings.length == 0)
            return;

        for (String string : strings) {
            data.add(new BaseString(string));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends a single ready-made item and refreshes the list.
     */
    public void addData(BaseString bean) {
        data.add(bean);
        adapter.notifyDataSetChanged();
    }

    public ListView getListView() {
        return listView;
    }
}
