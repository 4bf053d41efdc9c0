/*
 * Binds drawer menu items into rows of an icon and a name, taken from the item list given to
 * ArrayAdapter. It reuses recycled rows through a ViewHolder stored in the row's tag.
 */
package co.velnedex.page.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.velnedex.page.R;
import co.velnedex.page.models.DrawerMenuItem;

import java.util.List;

public class FDrawerMenuAdapter extends ArrayAdapter<DrawerMenuItem> {

	Context context;

	public FDrawerMenuAdapter(Context context, int resourceId, List<DrawerMenuItem> items) {
		super(context, resourceId, items);

		this.context = context;
	}

	/* private view holder class */
	private class ViewHolder {
		ImageView rowImage;
		TextView rowName;
	}

	@NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		ViewHolder holder = null;
		// Read from the list ArrayAdapter holds, at the row's position.
		DrawerMenuItem rowItem = getItem(position);

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			// Inflated without a parent, so layout parameters declared on the row's root element
			// are not applied.
			convertView = mInflater.inflate(R.layout.row_drawer_menu, null);
			holder = new ViewHolder();

			holder.rowName = (TextView) convertView.findViewById(R.id.textViewRowDrawerMenuName);
			holder.rowImage = (ImageView) convertView.findViewById(R.id.imageViewRowDrawerMenuIcon);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Both views are set on every call, so a recycled row never keeps an earlier item's text
		// or icon.
		holder.rowName.setText(rowItem.getStrName());
		holder.rowImage.setImageDrawable(rowItem.getIcon());

		return convertView;
	}
}
