/*
 * Binds a list of MemberHeader entries to rows that each show a nickname and a face image loaded
 * through Universal Image Loader. getView inflates sign_class_merbers_item only when it has no
 * view to reuse. It caches the two child views in a ViewHolder stored as that view's tag, and then
 * fills them from the member at the given position.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coder.kzxt.entity.MemberHeader;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class MemberAdapter extends BaseAdapter {

	private ArrayList<MemberHeader> memberHeaders;// 成员集合
	private Context mContext;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Only the reference is swapped, so callers must call notifyDataSetChanged for the list to
	 * redraw with the new members.
	 */
	public void setMemberHeaders(ArrayList<MemberHeader> members) {
		this.memberHeaders = members;
	}

	public MemberAdapter(Context context, ArrayList<MemberHeader> members) {
		super();
		this.mContext = context;
		this.memberHeaders = members;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// EXACTLY_STRETCHED scales each face image to fill the header view's size exactly,
		// stretching it if needed.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

	}

	@Override
	public int getCount() {
		// The member list must be non-null, since the count is read straight from it.
		return memberHeaders.size();
	}

	@Override
	public Object getItem(int position) {
		return memberHeaders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to reuse, so the layout is inflated and its
		// views are looked up once; a reused row brings its holder back through getTag instead.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sign_class_merbers_item,
					null);
			holder.iv_header = (ImageView) convertView
					.findViewById(R.id.sing_member_header);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.sign_member_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MemberHeader member = memberHeaders.get(position);
		holder.tv_name.setText(member.getNickName());
		imageLoader.displayImage(member.getUserFace(), holder.iv_header,
				options);
		return convertView;
	}

	class ViewHolder {
		private TextView tv_name;
		private ImageView iv_header;
	}

}
