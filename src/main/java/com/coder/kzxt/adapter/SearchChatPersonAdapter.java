/*
 * Lists the chat contacts found by a search, one row per UserInfo showing the nickname and an
 * avatar. The constructor fills the data list inherited from HolderBaseAdapter, and getViewHolder
 * binds one row through the ViewHolder.get helper.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.coder.kzxt.im.UserInfo;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchChatPersonAdapter extends HolderBaseAdapter<UserInfo> {
	private Context mContext;
	private ImageLoader imageLoader;

	public SearchChatPersonAdapter(Context mContext, List<UserInfo> ChatListList) {
		this.mContext = mContext;
		this.data = ChatListList;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public ViewHolder getViewHolder(View convertView, ViewGroup parent, int position) {
		ViewHolder mViewHolder = ViewHolder.get(mContext, convertView,
				parent, R.layout.item_search_chat_person);
		TextView userName = (TextView) mViewHolder.findViewById(R.id.name);
		ImageView avatar = (ImageView) mViewHolder.findViewById(R.id.image);
		
		UserInfo entity = data.get(position);
		userName.setText(entity.getNick());
		// Group entries get a fixed group drawable instead of loading a face from a url, so no
		// image request is made for them.
		if (entity.getIsGroupMsg()) {
			avatar.setImageResource(R.drawable.default_group);
		} else {
			imageLoader.displayImage(entity.getUserFace(), avatar,ImageLoaderOptions.headerOptions);
		
		}
		return mViewHolder;

	}

}
