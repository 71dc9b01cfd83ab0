/*
 * Binds a list of ListItem rows to views inflated from one layout, hiding any empty text or
 * missing icon. CommonListView calls setToSelectedRow and setToUnselectedRow to recolour titles;
 * the selected colour depends on ListTouchFormActivity.LISTTOUCHFORMTHEME. The list is held as
 * given, so changes to it show after notifyDataSetChanged.
 */
package com.elvator.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws each ListItem as icon, title and up to two descriptions.
 */
public class CommonListDfAdapter extends CommonListAdapter {
	private final Context mContext;
	private final List<? extends ListItem> mItems;

	public CommonListDfAdapter(Context context, List<? extends ListItem> items) {
		mContext = context;
		mItems = items;
	}

	/**
	 * Builds one CmdListItem per string resource id, given the id and its string.
	 */
	public CommonListDfAdapter(Context context, int[] titleIds) {
		mContext = context;
		List<ListItem> items = new ArrayList<ListItem>();
		for (int id : titleIds) {
			items.add(new CmdListItem(id, context.getString(id)));
		}
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes when the list changes.
		return position;
	}

	private static void setText(TextView view, String text) {
		view.setText(text);
		// Null or empty text hides the view, so a row without descriptions shows its title alone.
		view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row; each field is set again below so no text or icon from an earlier
		// item stays.
		View row = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.common_list_item_icon_description2, parent, false);
		ListItem item = mItems.get(position);
		setText((TextView) row.findViewById(R.id.tv_list_item_title), item.getCommonTitle(mContext));
		setText((TextView) row.findViewById(R.id.tv_list_item_description), item.getCommonDescription(mContext));
		setText((TextView) row.findViewById(R.id.tv_list_item_description2), item.getCommonDescription2(mContext));
		ImageView icon = (ImageView) row.findViewById(R.id.iv_list_item_icon);
		Drawable drawable = item.getCommonIcon(mContext);
		icon.setImageDrawable(drawable);
		icon.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
		return row;
	}

	private void setTitleColor(View row, int colorId) {
		if (row != null) {
			((TextView) row.findViewById(R.id.tv_list_item_title)).setTextColor(mContext.getResources().getColor(colorId));
		}
	}

	@Override
	public void setToSelectedRow(Context context, int position, View row) {
		// Theme 2 picks the second normal colour; any other theme keeps the first.
		setTitleColor(row, ListTouchFormActivity.LISTTOUCHFORMTHEME == ListTouchFormActivity.LISTTOUCHFORMTHEME_2
				? R.color.common_list_item_title_color_normal_2 : R.color.common_list_item_title_color_normal);
	}

	@Override
	public void setToUnselectedRow(Context context, int position, View row) {
		setTitleColor(row, R.color.common_list_item_title_color_normal);
	}
}
