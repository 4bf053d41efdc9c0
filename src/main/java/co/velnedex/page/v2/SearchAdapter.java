/*
 * Feeds a list of pages to a list view, building or reusing a RowPageSearch for each position and
 * binding it with the shared listener.
 */
package co.velnedex.page.v2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import co.velnedex.page.facebook.FbPage;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {

    RowPageSearch.SearchDialogListner listner;
    List<FbPage> arr;
    Context context;

    public SearchAdapter(Context context, RowPageSearch.SearchDialogListner listner) {
        this.context = context;
        this.arr = new ArrayList<>();
        this.listner = listner;
    }

    /**
     * Keeps the given list itself, so it must not be null, because getCount calls size on it.
     */
    public void setArray(List<FbPage> pages) {
        this.arr = pages;
        notifyDataSetChanged();
    }

    public List<FbPage> getArray() {
        return this.arr;
    }

    @Override
    public int getCount() {
        return arr.size();
    }

    @Override
    public FbPage getItem(int position) {
        return arr.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows come only from this adapter, so a reused convertView can be cast back to
        // RowPageSearch and rebound.
        if (convertView == null) {
            convertView = new RowPageSearch(context);
        }
        ((RowPageSearch) convertView).setFbPage(getItem(position), listner, position);
        return convertView;

    }
}
