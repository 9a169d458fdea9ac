/*
 * Backs a single-choice dropdown of text entries. selectPosition starts at -1, which means nothing
 * is chosen. Only the chosen row shows the check image, and getSelectString returns that row's
 * text, or "" when nothing valid is chosen.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coder.kzxt.entity.BaseString;
import com.coder.wyzc.activity.R;

import java.util.List;

public class TitleChooseVarietyAdapter extends HolderBaseAdapter<BaseString> {
    private Context mContext;
    private int selectPosition;

    public TitleChooseVarietyAdapter(Context mContext, List<BaseString> rangData) {
        this.mContext = mContext;
        this.data = rangData;
        // -1 means no choice, so no row shows the check mark until setSelectPosition is called.
        this.selectPosition = -1;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Only stores the index and does not redraw; rows show the new mark the next time they are
     * bound.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    /**
     * Returns "" for a negative index or one past the end. For example, with 3 entries, index 3
     * gives "" and index 2 gives the third entry's message.
     */
    public String getSelectString() {
        if (selectPosition >= 0 && data.size() > selectPosition)
            return data.get(selectPosition).getMsg();
        else
            return "";
    }

    @Override
    public ViewHolder getViewHolder(View convertView, ViewGroup parent, int pos) {
        ViewHolder mViewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_percentertitle);
        LinearLayout range_bgColor = mViewHolder.findViewById(R.id.range_bgColor);//标题栏风格背景色
        // The theme colour and the check drawable are set on every bind rather than in the layout.
        range_bgColor.setBackgroundColor(mContext.getResources().getColor(R.color.first_theme));
        TextView text = mViewHolder.findViewById(R.id.text);
        ImageView selectImage = mViewHolder.findViewById(R.id.selectImage);
        selectImage.setImageResource(R.drawable.title_selectedimg);//标题栏下拉勾
        BaseString bean = data.get(pos);
        text.setText(bean.getMsg());
        // Shows the check image on the chosen row and hides it on every other row, so reused views
        // don't keep an old mark.
        if (selectPosition == pos) {
            selectImage.setVisibility(View.VISIBLE);
        } else {
            selectImage.setVisibility(View.GONE);
        }
        return mViewHolder;
    }
}
