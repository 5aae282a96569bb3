/*
 * Adapts a WmList's item array to a list view and leaves the drawing of each row to its item,
 * using the layout resource given at construction. setContext must run before the first getView,
 * because the inflater is only set there.
 */
package alralia.bdwm.datastruct;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Shows the items of a WmList, each row drawn by the item's own getView with mResource.
 */
public class WmDataAdapter extends BaseAdapter {
	protected ArrayList<WmItem> list;
	protected LayoutInflater mLayoutInflater;
	protected int mResource;
	/**
	 * -1 until a position is chosen.
	 */
	protected int selectItem = -1;

	public WmDataAdapter(int resource, WmList wmList) {
		mResource = resource;
		// Holds the WmList's own array by reference, so changes made to that list appear here
		// after notifyDataSetChanged.
		list = wmList.list;
	}

	public void setContext(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return list.get(position).getView(null, mLayoutInflater, mResource, convertView, parent);
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public void SelectAndMark(int position) {
		setSelectItem(position);
		// Asks the attached views to rebind, so rows are drawn again after the position is stored.
		notifyDataSetChanged();
	}
}
