/*
 * RecyclerView adapter that inflates one layout resource for every row, wraps each row in a data
 * binding, and hands that binding and the row position to an FPAdapterDelegate, which fills the
 * row and handles its clicks. The row count comes from the list held in arr. setDataSource and
 * setRowSize swap state and refresh all rows. setDelegate must be called before the first row is
 * bound, because onBindViewHolder calls the delegate without checking it.
 */
package co.velnedex.page.V3.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class FPDataBindingBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	/**
	 * Kept by reference, not copied, so later changes to the caller's list show up after a notify
	 * call.
	 */
	private List<T> arr;
	/**
	 * Both stay 0 until setRowSize is called, and 0 means the inflated layout keeps its own size.
	 */
	private int width,height;

	private int cellLayoutName;
	private FPAdapterDelegate delegate;

	public FPDataBindingBaseAdapter(Context context, List<T> arr, @LayoutRes int cellLayoutName) {
		this.context = context;
		this.arr = arr;
		this.cellLayoutName = cellLayoutName;
	}

	public void setDelegate(FPAdapterDelegate delegate) {
		this.delegate = delegate;
	}

	public void setDataSource(List<T> arr) {
		this.arr = arr;
		notifyDataSetChanged();
	}

	public void setRowSize(int width,int height){
		this.width = width;
		this.height = height;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// attachToRoot is false because RecyclerView adds the row view to the parent itself; the
		// parent is passed only so the layout params resolve.
		View v = LayoutInflater.from(parent.getContext()).inflate(cellLayoutName, parent, false);
		return new VHRow(v);
	}

	public static class VHRow extends RecyclerView.ViewHolder {
		ViewDataBinding binding;

		VHRow(View itemView) {
			super(itemView);
			// bind works only when the layout resource is a data-binding layout, so cellLayoutName
			// must point to one.
			binding = DataBindingUtil.bind(itemView);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// A size is forced only when both values are positive; otherwise the layout's own
		// parameters are kept. Set on each bind, so a new size reaches rows made before it.
		if(width > 0 && height > 0)
			holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(width, height));
		// The binding is passed without a type; the delegate's P parameter says which generated
		// binding class it expects.
		delegate.onBindViewHolder(((VHRow) holder).binding, position);
		((VHRow) holder).binding.getRoot().setOnClickListener((v)->{
			delegate.onItemClickedAt(position);
		});
	}


	@Override
	public int getItemCount() {
		return arr.size();
	}

	public <T> Object getItem(int position) {
		return  arr.get(position);
	}

	public interface FPAdapterDelegate<P> {
		public void onBindViewHolder(P binding, int index);
		void onItemClickedAt(int index);
	}
}
