/*
 * RecyclerView adapter that wraps a data list with an optional header row and an optional footer
 * row, each backed by a single ViewGroup the caller supplies. getItemViewType, getItemCount and
 * getPosition all rely on the same layout: header at 0 when present, then the items, then the
 * footer. Item rows are created and bound by a BaseAdapterDelegate with data indices, while header
 * and footer rows get no binding. The isEditing flag is only stored for callers to read.
 */
package co.velnedex.page.V3.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public class VelnedexBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;
	private static final int TYPE_FOOTER = 2;
	private Context context;
	private List<T> arr;
	private boolean isHeader;
	private boolean isFooter;
	private boolean isEditing;
	private BaseAdapterDelegate delegate;
	private ViewGroup viewGroupHeader;
	private ViewGroup viewGroupFooter;

	public VelnedexBaseAdapter(Context context, List<T> arr) {
		this.context = context;
		this.arr = arr;
		isHeader = false;
		isFooter = false;
	}

	public void setDelegate(BaseAdapterDelegate delegate) {
		this.delegate = delegate;
	}

	public void setIsEditing(boolean isEditing){
		this.isEditing = isEditing;
	}
	public boolean isEditing(){
		return this.isEditing;
	}

	public void setDataSource(List<T> arr) {
		this.arr = arr;
		notifyDataSetChanged();
	}

	/**
	 * Does not notify; the extra row is counted the next time the list reads getItemCount.
	 */
	public void setHeaderView(ViewGroup viewGroup) {
		isHeader = true;
		this.viewGroupHeader = viewGroup;
	}

	public void setFooterView(ViewGroup viewGroup) {
		isFooter = true;
		this.viewGroupFooter = viewGroup;
	}

	/**
	 * Maps an adapter position to a data index, and the footer maps to the last item. With 3
	 * items, a header and a footer: position 4 gives 2 and position 2 gives 1. With a footer only,
	 * position 3 gives 2.
	 */
	public int getExactPosition(int position) {
		if(isHeader){
			if(isFooter && (position == (arr.size()+1))){
				position = position - 2;
			}
			else {
				position--;
			}
		}
		else if(isFooter && (position == (arr.size()))){
			position--;
		}
		return position;
	}

	public static class VHRow extends RecyclerView.ViewHolder {
		ViewGroup row;

		VHRow(ViewGroup itemView) {
			super(itemView);
			row = itemView;
		}
	}

	public static class VHHeader extends RecyclerView.ViewHolder {
		public VHHeader(ViewGroup itemView) {
			super(itemView);
		}
	}

	public static class VHFooter extends RecyclerView.ViewHolder {
		public VHFooter(ViewGroup itemView) {
			super(itemView);
		}
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Header and footer holders reuse the one ViewGroup given to setHeaderView or
		// setFooterView instead of inflating a view.
		return viewType == TYPE_ITEM ? new VHRow(delegate.onCreateViewHolder(viewGroup)): viewType == TYPE_HEADER ? new VHHeader(viewGroupHeader):new VHFooter(viewGroupFooter);

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
		if(holder instanceof  VHRow) {
			// Only item holders reach this point, and getPosition removes the header offset; with
			// a header, adapter position 1 is data index 0.
			int position = getPosition(index);
			delegate.onBindViewHolder(((VHRow) holder).row, position);
		}
		else if(holder instanceof VHHeader){

		}
		else if(holder instanceof VHFooter){

		}

	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
	}


	@Override
	public int getItemCount() {
		// With 3 items, a header and a footer, the count is 5: header 0, items 1 to 3, footer 4.
		int count = arr.size();
		if(isFooter){
			count = count + 1;
		}
		if(isHeader){
			count = count +1;
		}
		return count;
	}

	public T getItem(int position) {
		return arr.get(getPosition(position));
	}


	@Override
	public int getItemViewType(int position) {
		// Every branch below reassigns viewType, so this start value is never the result by
		// itself.
		int viewType = TYPE_FOOTER;

		if(isHeader){
			if(0 == position){
				viewType = TYPE_HEADER;
			}
			else {
				// The footer sits after all items plus the header; with 3 items, that is position
				// 4.
				if(isFooter && (position == (arr.size()+1))){
					viewType = TYPE_FOOTER;
				}
				else {
					viewType = TYPE_ITEM;
				}
			}
		}
		else{
			if(isFooter){
				// Without a header the footer follows the last item directly; with 3 items, that
				// is position 3.
				if((position == arr.size())){
					viewType = TYPE_FOOTER;
				}
				else {
					viewType = TYPE_ITEM;
				}
			}
			else {
				viewType = TYPE_ITEM;
			}
		}
		return viewType;
	}

	private int getPosition(int position) {
		if(isHeader){
			position = position - 1;
		}

		return position;
	}

	public interface BaseAdapterDelegate {
		public ViewGroup onCreateViewHolder(ViewGroup parent);
		public void onBindViewHolder(ViewGroup viewGroup, int index);
	}
}
