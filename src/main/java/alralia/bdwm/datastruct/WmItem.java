/*
 * Base list row: inflates the given layout when no view is passed in, then writes the title into
 * item_title_tv if that view exists. Subclasses call this first and then fill their own fields.
 */
package alralia.bdwm.datastruct;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import alralia.bdwm.R;

public class WmItem {
	

	public int id;
	public String title;
	public String url;
	
	public String tag;

	public View getView(View superView, LayoutInflater mLayoutInflater,
			int mResource, View convertView, ViewGroup parent) {
		if (superView==null) {
			superView = mLayoutInflater.inflate(mResource, null);
		}
		TextView tv = (TextView) superView.findViewById(R.id.item_title_tv);
		if (tv!=null) {
			tv.setText(title);
		}
		return superView;
	}

}
