package co.velnedex.page.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Fills a tab's content slot with an empty view; a pager beside the tabs shows the real page.
 */
public class TabFactory implements TabHost.TabContentFactory {

	private final Context context;

	public TabFactory(Context context) {
		this.context = context;
	}

	@Override
	public View createTabContent(String tag) {
		View view = new View(context);
		view.setMinimumWidth(0);
		view.setMinimumHeight(0);
		return view;
	}
}
