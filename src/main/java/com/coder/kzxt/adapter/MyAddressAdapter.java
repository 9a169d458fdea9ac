/*
 * Lists MyAddressBean entries with the receiver, mobile, full address and a default-address
 * checkbox. Taps on the row, checkbox, edit and delete controls are forwarded to one listener. The
 * adapter changes no data itself: the listener decides what each tap does, and with no listener
 * set, taps on the row, edit and delete do nothing.
 */
package com.coder.kzxt.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.coder.kzxt.entity.MyAddressBean;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;

/** The user's addresses: a tap picks one; each row can be made the default, edited or deleted. */
public class MyAddressAdapter extends RecyclerView.Adapter<MyAddressAdapter.Holder> {
	private Activity context;
	private ArrayList<MyAddressBean> list;
	/**
	 * Set through setOnItemClickListener and may stay null; every click handler checks for it.
	 */
	private OnItemClickListener listener;

	public interface OnItemClickListener {
		void onItemClick(MyAddressBean addressBean);

		void onEditClick(MyAddressBean addressBean, int position);

		void onNormalAddressClick(CheckBox checkBox, MyAddressBean bean);

		void onAddressClick(MyAddressBean bean);

		void onDeleteClick(MyAddressBean addressBean);
	}

	public MyAddressAdapter(Activity context, ArrayList<MyAddressBean> list) {
		this.context = context;
		this.list = list;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(context).inflate(R.layout.item_my_address, parent, false));
	}

	@Override
	public void onBindViewHolder(final Holder holder, final int position) {
		final MyAddressBean bean = list.get(position);
		holder.name.setText(bean.getReceiver());
		holder.mobile.setText(bean.getMobile());
		// The four parts are joined with no separator, province first.
		holder.address.setText(bean.getProvince() + bean.getCity() + bean.getDistrict() + bean.getAddressDetail());
		// Only "1" marks the default; any other value, null included, shows the box unchecked with
		// the unselected background.
		boolean isDefault = "1".equals(bean.getIsDefault());
		holder.normal.setChecked(isDefault);
		holder.normal.setBackgroundResource(isDefault ? R.drawable.normal_address_selected : R.drawable.iv_pay_unselected);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAddressClick(bean);
				}
			}
		});
		holder.normal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener, the tap's own toggle of the box is left as it is.
				if (listener != null) {
					// the tap has already toggled the box; the listener toggles it from its former state
					holder.normal.setChecked(!holder.normal.isChecked());
					// The listener receives the box itself, already put back to the state it
					// showed before the tap.
					listener.onNormalAddressClick(holder.normal, bean);
				}
			}
		});
		holder.edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// position is the one captured at bind time and is passed along with the bean.
					listener.onEditClick(bean, position);
				}
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDeleteClick(bean);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// list must not be null; this count does not check it.
		return list.size();
	}

	/**
	 * Looks up the row's six views once for each inflated view.
	 */
	public static class Holder extends RecyclerView.ViewHolder {
		TextView name, mobile, address, edit, delete;
		CheckBox normal;

		public Holder(View itemView) {
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.tv_address_name);
			mobile = (TextView) itemView.findViewById(R.id.tv_address_mobile);
			address = (TextView) itemView.findViewById(R.id.tv_address_detail);
			normal = (CheckBox) itemView.findViewById(R.id.cb_normal_address);
			edit = (TextView) itemView.findViewById(R.id.tv_address_edit);
			delete = (TextView) itemView.findViewById(R.id.tv_address_delete);
		}
	}
}
