/*
 * Shows a list of Discovery modules with each module's name and icon, and opens the module's url
 * in the web page screen when it is tapped. One type string chooses the layout for the whole
 * adapter, not for each item.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.coder.kzxt.activity.TextView_Link_Activity;
import com.coder.kzxt.entity.DiscoveryResult;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** The Discovery modules: rows (type 1) or grid cells (type 2); a module opens its page. */
public class DiscoveryAdapter extends RecyclerView.Adapter<DiscoveryAdapter.Holder> {
	private Context context;
	private String type;
	private List<DiscoveryResult.Module> data;

	public DiscoveryAdapter(Context context, String type, List<DiscoveryResult.Module> data) {
		this.context = context;
		this.type = type;
		this.data = data;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Only type "2" uses the grid layout; any other value, null included, uses the row layout.
		int layout = TextUtils.equals(type, "2") ? R.layout.item_discovery_grid : R.layout.item_discovery;
		return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		// The module is captured at each bind, so a reused holder opens the module it currently
		// shows.
		final DiscoveryResult.Module module = data.get(position);
		holder.name.setText(module.getName());
		ImageLoader.getInstance().displayImage(module.getIcon(), holder.icon, ImageLoaderOptions.courseOptions);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TextView_Link_Activity.class);
				intent.putExtra("web_url", module.getUrl());
				intent.putExtra("title", module.getName());
				context.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return data == null ? 0 : data.size();
	}

	/**
	 * Looks up the icon and name views once for each inflated view, not on every bind.
	 */
	static class Holder extends RecyclerView.ViewHolder {
		ImageView icon;
		TextView name;

		Holder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.module_icon);
			name = (TextView) itemView.findViewById(R.id.module_name);
		}
	}
}
