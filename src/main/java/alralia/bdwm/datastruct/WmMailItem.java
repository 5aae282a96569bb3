/*
 * Mail list row: after the base title, shows the sender in the board-name field and colours the
 * title by read state.
 */
package alralia.bdwm.datastruct;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import alralia.bdwm.R;

public class WmMailItem extends WmItem{

	public String sender;
	public String mid;
	public String date;
	public boolean unread;

	@Override
	public View getView(View superView, LayoutInflater mLayoutInflater,
			int mResource, View convertView, ViewGroup parent) {
		superView = super.getView(superView, mLayoutInflater, mResource, convertView, parent);
		TextView tv = (TextView) superView.findViewById(R.id.item_boardname_chs_tv);
		if (tv!=null) {
			tv.setText(sender);
		}
		// Unread mail gets the title colour resource and read mail gets gray; both branches expect
		// item_title_tv to exist in the layout.
		if (unread) {
			((TextView) superView.findViewById(R.id.item_title_tv)).setTextColor(superView.getResources().getColor(R.color.actionbar_title_color));
		}else {
			((TextView) superView.findViewById(R.id.item_title_tv)).setTextColor(superView.getResources().getColor(R.color.gray));
		}
		return superView;
	}
	
}
