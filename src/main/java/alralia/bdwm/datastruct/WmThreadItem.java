/*
 * Row for a thread in a board listing: after the base title, fills whichever of the index, author,
 * status, title and date views exist in the layout.
 */
package alralia.bdwm.datastruct;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import alralia.bdwm.R;

public class WmThreadItem extends WmItem {

	public String index;
	public String date;
	public String author;
	public String status;
	

	@Override
	public View getView(View superView, LayoutInflater mLayoutInflater,
			int mResource, View convertView, ViewGroup parent) {
		superView = super.getView(superView, mLayoutInflater, mResource, convertView,
				parent);
		TextView tv = (TextView) superView.findViewById(R.id.board_content_index_tv);
		if (tv!=null) {
			tv.setText(index);
		}
		tv = (TextView) superView.findViewById(R.id.board_content_author_tv);
		if (tv!=null) {
			tv.setText(author);
		}
		tv = (TextView) superView.findViewById(R.id.board_content_status_tv);
		if (tv!=null) {
			tv.setText(status);
		}
		tv = (TextView) superView.findViewById(R.id.board_content_title_tv);
		if (tv!=null) {
			tv.setText(title);
		}
		// Recolours the title view found just above, which must exist; index must not be null.
		// Nothing resets the colour for other indexes.
		if (index.startsWith("[")) {
			tv.setTextColor(superView.getResources().getColor(R.color.actionbar_title_color));
		}
		tv = (TextView) superView.findViewById(R.id.board_content_time_tv);
		if (tv!=null) {
			tv.setText(date);
		}
		return superView;
	}
	
	
	
}
