package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Stand-in for the support library's RecyclerView (served only from Google's repository): a vertical
 * LinearLayout that binds every item of its adapter, one per row, or spanCount per row for a grid.
 */
public class RecyclerView extends LinearLayout {
	private Adapter adapter;
	private LayoutManager layoutManager;

	public RecyclerView(Context context) {
		this(context, null);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		if (adapter != null) {
			adapter.recyclerView = this;
		}
		bind();
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public void setLayoutManager(LayoutManager layoutManager) {
		this.layoutManager = layoutManager;
		bind();
	}

	/**
	 * Ignored here, unlike the real RecyclerView, which animates item changes.
	 */
	public void setItemAnimator(ItemAnimator animator) {
	}

	/**
	 * Ignored here, unlike the real class, which draws decorations.
	 */
	public void addItemDecoration(ItemDecoration decoration) {
	}

	@SuppressWarnings("unchecked")
	void bind() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		int span = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).spanCount : 1;
		LinearLayout row = null;
		for (int i = 0; i < adapter.getItemCount(); i++) {
			ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(i));
			adapter.onBindViewHolder(holder, i);
			if (span == 1) {
				addView(holder.itemView);
				continue;
			}
			if (i % span == 0) {
				row = new LinearLayout(getContext());
				addView(row);
			}
			row.addView(holder.itemView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public abstract static class Adapter<VH extends ViewHolder> {
		RecyclerView recyclerView;

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		public int getItemViewType(int position) {
			return 0;
		}

		public final void notifyDataSetChanged() {
			if (recyclerView != null) {
				recyclerView.bind();
			}
		}
	}

	public abstract static class ViewHolder {
		public final View itemView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}

	public abstract static class LayoutManager {
	}

	public abstract static class ItemAnimator {
	}

	public abstract static class ItemDecoration {
	}
}
