/*
 * Fills the recent-chat list with one row per UserInfo, showing name, time, a one-line preview of
 * the latest message and an unread badge. The TIMMessage held by each entry drives both the
 * preview text, built by getMsgContent from its first element, and the text colour, chosen by its
 * last element. Group chats show a fixed group avatar and a gray badge when set to receive without
 * notify, while one-to-one chats load the user's face through ImageLoader.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.coder.kzxt.entity.CustomMessageBean;
import com.coder.kzxt.im.UserInfo;
import com.coder.kzxt.utils.DateUtil;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.LogWriter;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMTextElem;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class ChatHistoryAdapter extends HolderBaseAdapter<UserInfo> {

	private Context mContext;
	private ImageLoader imageLoader;

	public ChatHistoryAdapter(Context mContext, List<UserInfo> ChatListList) {
		this.mContext = mContext;
		this.data = ChatListList;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public ViewHolder getViewHolder(View convertView, ViewGroup parent, int position) {
		ViewHolder mViewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_chat_list);

		TextView userName = (TextView) mViewHolder.findViewById(R.id.recent_name);
		TextView sendTime = (TextView) mViewHolder.findViewById(R.id.recent_time);
		TextView message = (TextView) mViewHolder.findViewById(R.id.recent_msg);
		TextView unread_num = (TextView) mViewHolder.findViewById(R.id.recent_unread_num);
		ImageView avatar = (ImageView) mViewHolder.findViewById(R.id.img_avatar);

		final UserInfo entity = data.get(position);

		// A null or blank nick falls back to the identifier.
		userName.setText(entity.getNick() == null || entity.getNick().trim().equals("") ? entity.getIdentifier() : entity.getNick());
		sendTime.setText(DateUtil.getChatTime(entity.getMessage().timestamp()));
		message.setText(getMsgContent(entity.getMessage(), entity.getIsGroupMsg()));

		if (entity.getCount() > 0) {
			unread_num.setVisibility(View.VISIBLE);
			// Counts above 99 are capped, so 150 shows "99+" and 42 shows "42".
			if (entity.getCount() > 99) {
				unread_num.setText("99+");
			} else {
				unread_num.setText(entity.getCount() + "");
			}
		} else {
			// INVISIBLE keeps the badge's space in the layout, so rows with and without unread
			// counts line up.
			unread_num.setVisibility(View.INVISIBLE);
		}
		
		TIMMessage timMessage = entity.getMessage();

		// The colour depends on the last element while the preview text uses the first, so a
		// message that ends in a custom element is shown in red.
		if (timMessage.getElement((int) timMessage.getElementCount() - 1).getType().equals(TIMElemType.Custom)) {
			message.setTextColor(mContext.getResources().getColor(R.color.font_red));
		} else {
			message.setTextColor(mContext.getResources().getColor(R.color.font_gray));
		}

		if (entity.getIsGroupMsg()) {
			avatar.setImageResource(R.drawable.default_group);
			if (entity.getReceiveMessageOpt() == TIMGroupReceiveMessageOpt.ReceiveNotNotify) {
				unread_num.setBackgroundResource(R.drawable.circle_gray);
			} else {
				unread_num.setBackgroundResource(R.drawable.circle_red);
			}
		} else {
			unread_num.setBackgroundResource(R.drawable.circle_red);
			// Only one-to-one chats load a remote face; group rows keep the drawable set above.
			imageLoader.displayImage(entity.getUserFace(), avatar, ImageLoaderOptions.headerOptions);
		}

		return mViewHolder;
	}

	/**
	 * Returns an empty string when the first element is null or the message is deleted. Text
	 * elements give their text, and media and tip elements give a bracketed label. Custom elements
	 * are read as UTF-8 JSON into CustomMessageBean, whose type picks a label, so an unknown type
	 * leaves the label empty. For example, in a group a type of "test" with userName "user" and
	 * title "Quiz" gives "[新考试]  user : Quiz".
	 */
	private String getMsgContent(TIMMessage msg, Boolean isGroupMessage) {
		String msgContent = new String();
		TIMElem elem = msg.getElement(0);
		if (elem != null && msg.status() != TIMMessageStatus.HasDeleted) {
			if (elem.getType() == TIMElemType.Text) {
				TIMTextElem e = (TIMTextElem) elem;
				msgContent = e.getText();
			} else if (elem.getType() == TIMElemType.Image) {
				msgContent = "[图片]";
			} else if (elem.getType() == TIMElemType.File) {
				msgContent = "[文件]";
			} else if (elem.getType() == TIMElemType.Sound) {
				msgContent = "[语音]";
			} else if (elem.getType() == TIMElemType.GroupTips) {
				msgContent = "[群事件通知]";
			} else if (elem.getType() == TIMElemType.Video) {
				msgContent = "[视频]";
			} else if (elem.getType() == TIMElemType.Custom) {
				TIMCustomElem elemCustom = (TIMCustomElem) elem;
				try {
					String s = new String(elemCustom.getData(), "UTF-8");
					LogWriter.d("elem data  = " + s);
					CustomMessageBean customMessageBean = (CustomMessageBean)PublicUtils.JsonToBean(s, CustomMessageBean.class);
					if(customMessageBean.getType().equals("signIn")){
						msgContent = "[新签到]";
					}else if(customMessageBean.getType().equals("test")){
						msgContent = "[新考试]";
					}else if(customMessageBean.getType().equals("homework")){
						msgContent = "[新作业]";
					}
					
					if(isGroupMessage){
						msgContent = msgContent + "  "+customMessageBean.getUserName() + " : "+customMessageBean.getTitle();
					}
				} catch (UnsupportedEncodingException e) {
					// Only the encoding exception is caught here; JSON or null-type failures from
					// the lines above are not.
					e.printStackTrace();
				}
			}
		} else {
			msgContent = "";
		}
		return msgContent;
	}
}
