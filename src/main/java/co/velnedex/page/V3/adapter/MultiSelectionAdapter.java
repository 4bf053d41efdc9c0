/*
 * List adapter whose rows and data come from a MultiselectionListner, with the adapter keeping
 * only which positions are selected. onClickItemAt toggles a position and refreshes the list. The
 * selection list is kept in ascending order after each add, and getSelectedIndexes returns that
 * same live list.
 */
package co.velnedex.page.V3.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiSelectionAdapter extends BaseAdapter {

    private MultiselectionListner listner;
    private List<Integer> selections;

    public interface MultiselectionListner {

        List getSource();

        View getView(int i, View view, ViewGroup viewGroup);
    }

    public MultiSelectionAdapter(MultiselectionListner listner, List<Integer> arr) {
        this.listner = listner;
        // Runs before the caller's list is taken, so selections is never null. A non-null arr is
        // then used directly and shared with the caller.
        clearSelection();
        if (arr != null)
            this.selections = arr;
    }

    @Override
    public int getCount() {

        return listner.getSource().size();
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    @Override
    public Object getItem(int i) {

        return listner.getSource().get(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        return listner.getView(i, view, viewGroup);
    }

    public void clearSelection() {
        if (selections != null)
            this.selections.clear();
        else
            this.selections = new ArrayList<>();
        notifyDataSetChanged();

    }

    public boolean isSelected(Integer index) {
        // Compares by value, because index is an Integer object.
        return selections.contains(index);
    }

    public List<Integer> getSelectedIndexes() {
        return selections;
    }

    public void removeSelection(Integer index) {
        // Because index is an Integer, List.remove(Object) removes the matching value; with 5
        // selected, removeSelection(5) removes the value 5, not the element at position 5.
        if (isSelected(index))
            selections.remove(index);
    }

    public void addSelection(Integer index) {
        if (!isSelected(index))
            selections.add(index);
        // Sorting after every add keeps the list ascending; adding 2 to [1, 4] gives [1, 2, 4].
        Collections.sort(selections);
    }

    public void onClickItemAt(int index) {
        // The int is boxed to an Integer, so both calls below act on the value, not on a list
        // position.
        if (isSelected(index))
            removeSelection(index);
        else
            addSelection(index);
        notifyDataSetChanged();
    }
}
