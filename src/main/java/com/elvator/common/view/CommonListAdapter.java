package com.elvator.common.view;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * The adapters CommonListView takes: they restyle the row it selects.
 */
public abstract class CommonListAdapter extends BaseAdapter {
	public abstract void setToSelectedRow(Context context, int position, View row);

	public abstract void setToUnselectedRow(Context context, int position, View row);
}
