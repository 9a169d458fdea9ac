/*
 * Lists chat contacts with a name, an unread badge and a header text. select marks one highlighted
 * row: it gets a white background and no badge, and every other row is gray. The header text comes
 * from the shared UserInfoManagerNew user map, looked up by identifier. setSelect changes the
 * highlight and redraws the list at once.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coder.kzxt.im.UserInfo;
import com.coder.kzxt.im.UserInfoManagerNew;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import java.util.List;

public class VideoChatHistoryAdapter extends HolderBaseAdapter<UserInfo> {
    private Context mContext;
    /**
     * Starts at 0, so the first row is highlighted until setSelect is called.
     */
    private int select;

    public VideoChatHistoryAdapter(Context mContext, List<UserInfo> ChatListList) {
        this.mContext = mContext;
        this.data = ChatListList;
        select = 0;
    }

    @Override
    public ViewHolder getViewHolder(View convertView, ViewGroup parent, int pos) {
        final ViewHolder mViewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_video_chat_list);
        TextView name = mViewHolder.findViewById(R.id.name);
        TextView unRead = mViewHolder.findViewById(R.id.unRead);
        TextView head = mViewHolder.findViewById(R.id.head);
        RelativeLayout relativeLayout = mViewHolder.findViewById(R.id.relativeLayout);
        UserInfo entity = data.get(pos);

        //昵称
        name.setText(entity.getNick() != null && !entity.getNick().trim().equals("") ? entity.getNick() : entity.getIdentifier());

        // A count of 5 shows "5", 150 shows "99+", and 0 or less hides the badge. INVISIBLE keeps
        // the badge's space, so row layout does not shift.
        if (entity.getCount() > 0) {
            unRead.setVisibility(View.VISIBLE);
            if (entity.getCount() > 99)
                unRead.setText("99+");
            else
                unRead.setText(entity.getCount() + "");
        } else {
            unRead.setVisibility(View.INVISIBLE);
        }

        // Runs after the badge logic, so the selected row's badge is hidden even when it has
        // unread messages.
        if (select == pos) {
            relativeLayout.setBackgroundResource(R.color.bg_white);
            unRead.setVisibility(View.INVISIBLE);
        } else {
            relativeLayout.setBackgroundResource(R.color.bg_gray);
        }

        PublicUtils.SetChatHeadersImage(head, entity.getIdentifier());

        // Looks up the user by identifier in the shared map. A missing user or an empty header
        // gives "#", and otherwise the stored header text is shown.
        UserInfo userInfo = (UserInfo) UserInfoManagerNew.getInstance().getUsersList().get(entity.getIdentifier());
        if (userInfo == null || TextUtils.isEmpty(userInfo.getHeader())) {
            //头像
            head.setText("#");
        } else {
            //头像
            head.setText(userInfo.getHeader());
        }

        return mViewHolder;
    }

    /**
     * Redraws every row, so the old and new selected rows both swap their background colour.
     */
    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }
}
