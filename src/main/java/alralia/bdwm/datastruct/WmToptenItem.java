/*
 * Top-ten row: shows boardNameChs and the id as an index. The index is coloured red or the
 * board-name colour depending on the global WmMyData.is_iTopTen flag.
 */
package alralia.bdwm.datastruct;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import alralia.bdwm.R;
import alralia.bdwm.data.WmMyData;

public class WmToptenItem extends WmItem {
	public String boardNameEng;
	public String boardNameChs;
	

	@Override
	public View getView(View superView, LayoutInflater mLayoutInflater,
			int mResource, View convertView, ViewGroup parent) {
		// Inflates only when no view is passed in; a view that is passed in is reused.
		if (superView==null) {
			superView = super.getView(superView, mLayoutInflater, mResource, convertView, parent);
		}
		TextView tv = (TextView) superView.findViewById(R.id.item_boardname_chs_tv);
		if (tv!=null) {
			tv.setText(boardNameChs);
		}
		tv = (TextView) superView.findViewById(R.id.item_index_tv);
		if (tv!=null) {
			// The id is shown as text, so 3 becomes "3". The index is then made visible even if
			// the layout starts it hidden.
			tv.setText(id+"");
			if (WmMyData.is_iTopTen) {
				tv.setTextColor(superView.getResources().getColor(R.color.red));
			}else {
				tv.setTextColor(superView.getResources().getColor(R.color.boardname_color));
			}
			tv.setVisibility(View.VISIBLE);
		}
		
		return superView;
	}
	
}
