/*
 * Shows a full-width popup listing classes, with a check image and blue text on the selected row
 * and gray text with a hidden image on the others. The caller passes in an already inflated root
 * view and the ListView inside it. The constructor binds this class's adapter to that ListView and
 * sets up the popup. Which row looks selected depends on three values fixed at construction:
 * courseClassId, po and isFirst. Releasing a touch above pop_layout dismisses the popup.
 */
package com.coder.kzxt.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.coder.kzxt.entity.ClassList;
import com.coder.wyzc.activity.R;

import java.util.List;

public class SelectClassPopuWindow extends PopupWindow {

    /**
     * Root view supplied by the caller. It must contain a view with id pop_layout, which the touch
     * listener looks up.
     */
    private View mMenuView;
    private ListView listView;
    private MyAdapter myAdapter;
    List<ClassList> list;
    /**
     * Position to mark as selected. When courseClassId is empty, -1 selects row 0 instead.
     */
    private int po;
    private String courseClassId;
    private Context context;
    /**
     * When true and courseClassId is not empty, the row whose id equals courseClassId is also
     * marked, together with row po.
     */
    private Boolean isFirst;

    public SelectClassPopuWindow(Activity context, View view, ListView listView,
            List<ClassList> list, int po, String courseClassId, Boolean isFirst) {
        super(context);
        this.context = context;
        this.mMenuView = view;
        this.listView = listView;
        myAdapter = new MyAdapter();
        this.list = list;
        this.po = po;
        this.isFirst = isFirst;
        this.courseClassId = courseClassId;
        // list is assigned before the adapter is attached because getCount reads list.size() and
        // would throw on a null list.
        listView.setAdapter(myAdapter);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(false);   // 弹出窗体不获取焦点  
        this.setBackgroundDrawable(context.getResources().getDrawable(R.color.trans_half)); // 设置弹出窗体的半透明背景  
        mMenuView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2)); // 设置弹出窗体动画效果  
        // 点击弹出布局上方的区域时关闭窗体
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // pop_layout's top edge is compared with the touch y taken relative to mMenuView.
                // A release above that edge counts as a tap outside the list.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root view, not only the ACTION_UP
                // that may dismiss.
                return true;
            }
        });

    }
    
    public class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position. Callers needing the class itself should use getItem.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled through the ViewHolder, so every branch below sets both the image
            // visibility and the text color. Otherwise a reused row would keep its old look.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.popu_window, null);
                viewHolder.className = (TextView) convertView
                        .findViewById(R.id.text_list);
                viewHolder.imageView = (ImageView) convertView
                        .findViewById(R.id.image_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if(!TextUtils.isEmpty(courseClassId)){
                Log.i("id---", list.get(position).getId() + "*" + courseClassId);
                // Example: ids ["3","7"], courseClassId "7", po 0, isFirst true. Row 1 matches by
                // id and row 0 matches po, so both rows show as selected. With isFirst false, only
                // row 0 does.
                if (!TextUtils.isEmpty(courseClassId)&&courseClassId.equals(list.get(position).getId())&&isFirst) {
                    Log.i("id---2", list.get(position).getId() + "*");
                    viewHolder.imageView.setVisibility(View.VISIBLE);
                    viewHolder.className.setTextColor(context.getResources().getColor(
                            R.color.font_blue));
                } else {
                    if(position==po){
                        viewHolder.imageView.setVisibility(View.VISIBLE);
                        viewHolder.className.setTextColor(context.getResources().getColor(
                                R.color.font_blue));
                    } else {
                        viewHolder.imageView.setVisibility(View.INVISIBLE);
                        viewHolder.className.setTextColor(context.getResources().getColor(
                                R.color.font_gray));
                    }
                }
            } else {
                //po为-1时默认选中第一个条目
                if(po==-1){
                    // Example: courseClassId empty and po -1, so only row 0 is highlighted. With
                    // po 2, only row 2 is.
                    if(position==0){
                        viewHolder.imageView.setVisibility(View.VISIBLE);
                        viewHolder.className.setTextColor(context.getResources().getColor(
                                R.color.font_blue));
                    } else {
                        viewHolder.imageView.setVisibility(View.INVISIBLE);
                        viewHolder.className.setTextColor(context.getResources().getColor(
                                R.color.font_gray));
                    }
                } else {
                    if(position==po){
                        viewHolder.imageView.setVisibility(View.VISIBLE);
                        viewHolder.className.setTextColor(context.getResources().getColor(
                                R.color.font_blue));
                    } else {
                        viewHolder.imageView.setVisibility(View.INVISIBLE);
                        viewHolder.className.setTextColor(context.getResources().getColor(
                                R.color.font_gray));
                    }
                }
            }
            // The name is set after the selection styling and applies the same way in every
            // branch.
            viewHolder.className.setText(list.get(position).getClassName());
            return convertView;
        }
        
    }

    public class ViewHolder {
        TextView className;
        ImageView imageView;
    }

    
   
}
