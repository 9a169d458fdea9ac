/*
 * Binds a list of purchase items to order-summary rows showing a title, a price and an optional
 * class name. getView reuses row views through a ViewHolder stored as the view's tag. If an item
 * has a course class list, price and class come from its selected class; otherwise they come from
 * the item itself.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coder.kzxt.entity.ClassList;
import com.coder.kzxt.entity.TargetResult;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;

public class OrderTotalAdapter extends BaseAdapter {
	private ArrayList<TargetResult.DataBean.PurchaseInfoBean> relateItems;
	private Context mContext;
	private TargetResult.DataBean dataBean;
	
	public OrderTotalAdapter(Context mContext,ArrayList<TargetResult.DataBean.PurchaseInfoBean> relateItems){
		this.mContext = mContext;
		this.relateItems = relateItems;
	}

	@Override
	public int getCount() {
		return relateItems.size();
	}

	@Override
	public Object getItem(int position) {
		return relateItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The ViewHolder is saved as the tag so recycled rows skip the findViewById lookups.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_total_item, null);
			viewHolder.tv_service_name = (TextView)convertView.findViewById(R.id.tv_service_name);
			viewHolder.tv_service_price = (TextView)convertView.findViewById(R.id.tv_service_price);
			viewHolder.tv_relevance_class = (TextView) convertView.findViewById(R.id.tv_relevance_class);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (relateItems != null && relateItems.size() > 0) {
			TargetResult.DataBean.PurchaseInfoBean purchaseInfoBean = relateItems.get(position);
			ArrayList<ClassList> classList = purchaseInfoBean.getCourseClassList();
			// Recycled rows may still show old values, so the price is cleared and the class label
			// hidden first. If no class is selected, both stay blank. If several are selected, the
			// last one wins: with selected prices "0" then "12.5", the row ends showing "¥ 12.5"
			// and the second class name.
			if(classList != null && classList.size()>0){
				viewHolder.tv_service_price.setText("");
				viewHolder.tv_relevance_class.setVisibility(View.GONE);
				for(int i = 0;i<classList.size();i++){
					ClassList bean = classList.get(i);
					if(bean.isSelected()){
						// The price must be a numeric string, since Double.parseDouble throws on
						// null or non-numeric text. A price of zero shows the free text instead of
						// an amount.
						if(Double.parseDouble(bean.getPrice())==0){
							viewHolder.tv_service_price.setText(mContext.getResources().getString(R.string.free));
						}else{
							viewHolder.tv_service_price.setText("\u00a5 "+bean.getPrice());
						}
						viewHolder.tv_relevance_class.setVisibility(View.VISIBLE);
						viewHolder.tv_relevance_class.setText(bean.getClassName());
					}
				}
			}else{
				// Without a class list, the item's own price and class name are used, and an empty
				// name hides the label.
				String className = purchaseInfoBean.getClassName();
				String price = purchaseInfoBean.getPrice();
				if(Double.parseDouble(price)==0){
					viewHolder.tv_service_price.setText(mContext.getResources().getString(R.string.free));
				}else{
					viewHolder.tv_service_price.setText("\u00a5 "+price);
				}
				if(!TextUtils.isEmpty(className)){
					viewHolder.tv_relevance_class.setVisibility(View.VISIBLE);
					viewHolder.tv_relevance_class.setText(className);
				}else{
					viewHolder.tv_relevance_class.setVisibility(View.GONE);
				}
			}
			viewHolder.tv_service_name.setText(purchaseInfoBean.getTitle());
		}
		return convertView;
	}

	static class ViewHolder {
		private TextView tv_service_name,tv_service_price,tv_relevance_class;
	}
}
