/*
 * Binds FileItem objects to list rows and reuses recycled rows. getView inflates a row only when
 * none is offered. It caches the row's three text views in a ViewHolder kept as the row's tag,
 * then fills them from the item at that position.
 */
package co.velnedex.page.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.velnedex.page.R;
import co.velnedex.page.models.FileItem;

import java.util.List;

/**
 * Rows of the backup file browser: each item's name, its detail text and its date.
 */
public class FileArrayAdapter extends ArrayAdapter<FileItem> {

	public FileArrayAdapter(Context context, List<FileItem> items) {
		super(context, R.layout.row_file_item, items);
	}

	private class ViewHolder {
		TextView txtName;
		TextView txtData;
		TextView txtDate;
	}

	@NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder as its tag, so findViewById runs once per
		// inflated row rather than on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_file_item, parent, false);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_file_name);
			holder.txtData = (TextView) convertView.findViewById(R.id.txt_file_data);
			holder.txtDate = (TextView) convertView.findViewById(R.id.txt_file_date);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// All three texts are set on each bind, so a reused row keeps nothing from its previous
		// item.
		FileItem item = getItem(position);
		holder.txtName.setText(item.getName());
		holder.txtData.setText(item.getData());
		holder.txtDate.setText(item.getDate());
		return convertView;
	}
}
