/*
 * Shows a list of FbPage as fixed-size grid cells, optionally with one header view before them and
 * one footer view after them. Adapter positions run header, then pages, then footer.
 * getItemViewType picks the row kind, onCreateViewHolder wraps the supplied header or footer view,
 * and onBindViewHolder maps a position back to a list index by subtracting one when a header is
 * present. Edit mode, overlay and bookmark-button flags reach each cell at bind time.
 */
package co.velnedex.page.v2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import co.velnedex.page.facebook.FbPage;

import java.util.List;

public class FBPagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

   
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    
    /**
     * Set by setHeaderView and setFooterView and never cleared; they shift every position the
     * adapter computes.
     */
    private boolean isHeader;
    private boolean isFooter;
    
    private ViewGroup viewGroupHeader;
    private View viewGroupFooter;
    
    private List<FbPage> arr;
    Context context;
    private ViewFBPageAsGrid.ViewFBPageAsGridDelegate delegate;
    private int width;
    private int height;
    /**
     * Changing this does not notify; cells pick up the mode when they next bind.
     */
    private boolean isEditing;
    private boolean setOverlay;
    private boolean isShowBookmarkButton;
    
    public FBPagesAdapter(Context context,List<FbPage> arr,int width,int height,boolean setOverlay,boolean isShowBookmarkButton){
    	this.context = context;
    	this.arr = arr;
    	this.delegate = null;
    	this.width = width;
    	this.height = height;
    	this.setOverlay = setOverlay;
    	this.isShowBookmarkButton = isShowBookmarkButton;
    }
    
    /**
     * Replaces the list and redraws all rows.
     */
    public void setArr(List<FbPage> arr){
    	this.arr = arr;
    	this.notifyDataSetChanged();
    }
    
    public void setIsEditing(boolean isEditing){
    	this.isEditing = isEditing;
    }
    
    
    public void setDelegate(ViewFBPageAsGrid.ViewFBPageAsGridDelegate listner){
    	delegate = listner;
    }
    
    public void setHeaderView(ViewGroup viewGroup){
    	isHeader = true;
    	viewGroupHeader = viewGroup;
    }
    
    public void setFooterView(View viewGroup){
    	isFooter = true;
    	viewGroupFooter = viewGroup;
    }
    
    /**
     * With a header, a footer and 3 pages: the footer at 4 maps to 2, page position 2 maps to 1,
     * and the header at 0 maps to -1; without a header, a footer at 3 maps to 2.
     */
    public int getExactPosition(int position){
    	if(isHeader){
    		if(isFooter && position == arr.size()+1){
    			position = position-2;
    		}else{
    			position--;
    		}
    	}else{
    		if(isFooter && position == arr.size()){
    			position--;
    		}
    	}
    	return position;
    }
    

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if(viewType == TYPE_ITEM){
        	ViewFBPageAsGrid row = new ViewFBPageAsGrid(context);
        	// Every cell gets the width and height given to the constructor.
        	row.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        	viewHolder = new FBPageViewHolder(row);
        }else if(viewType == TYPE_HEADER){
    		viewHolder = new VHHeader(viewGroupHeader);
    	} else{//TYPE_FOOTER
    		viewHolder = new VHFooter(viewGroupFooter);
    	}
       
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	if(holder instanceof FBPageViewHolder){
    		ViewFBPageAsGrid row = ((FBPageViewHolder)holder).row;
    		if(isEditing){
    			row.setMode(ViewFBPageAsGrid.Mode.Edit);
    		}
    		else{
				row.setMode(ViewFBPageAsGrid.Mode.Normal);
    		}
            // The cell receives the list index, not the adapter position.
            row.setFbPage(getItem(position),getPosition(position),delegate,setOverlay,isShowBookmarkButton);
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
        // Example: 3 pages with both header and footer gives 5 rows.
        int count = arr.size();
        if(isFooter){
        	count++;
        }
        if(isHeader){
        	count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // For that example, 0 is the header, 4 is the footer, and 1 to 3 are pages.
        if(isHeader){
        	if(position == 0){
        		return TYPE_HEADER;
        	}else{
        		if(isFooter){
        			if(position == arr.size()+1){
        				return TYPE_FOOTER;
        			}else{
        				return  TYPE_ITEM;
        			}
        		}else{
        			return  TYPE_ITEM;
        		}
        	}
        }else{
        	if(isFooter){
    			if(position == arr.size()){
    				return  TYPE_FOOTER;
    			}else{
    				return  TYPE_ITEM;
    			}
    		}else{
    			return  TYPE_ITEM;
    		}
        }
    }
    
    private FbPage getItem(int position){
    	return arr.get(getPosition(position));
    }
    
    /**
     * Only the header shifts the index; footer rows never reach here because only page holders are
     * bound.
     */
    private int getPosition(int position){
    	return isHeader ? position-1 : position;
    }

    public  static class FBPageViewHolder extends RecyclerView.ViewHolder {
        ViewFBPageAsGrid row;
        FBPageViewHolder(ViewFBPageAsGrid itemView) {
            super(itemView);
            this.row = itemView;
            
        }
       
    }
    /**
     * Header and footer holders keep no state, and binding leaves them unchanged.
     */
    public static class VHHeader extends RecyclerView.ViewHolder {
        public VHHeader(ViewGroup itemView) {
            super(itemView);
        }
       
    }
    public static class VHFooter extends RecyclerView.ViewHolder {
        public VHFooter(View itemView) {
            super(itemView);
        }
       
    }
}
