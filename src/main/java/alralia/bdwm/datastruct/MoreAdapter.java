/*
 * Adapter over a WmList that adds one footer row for loading more items. getCount adds that row
 * when showmore is set and the list is not empty. getView inflates the footer at position
 * list.size(). Clicking the footer shows a waiting indicator and hands the onMoreClicked callback
 * an onMoreOver listener, which restores the footer text when loading ends. It then reads ShowMore
 * to decide whether the footer stays.
 */
package alralia.bdwm.datastruct;

import android.view.View;
import android.view.ViewGroup;

import alralia.bdwm.R;

public class MoreAdapter extends WmDataAdapter {

	public interface onMoreClicked{
		public void Load(MoreAdapter.onMoreOver listener);
		public boolean ShowMore();
	}
	public interface onMoreOver{
		public void OnMoreOver();
	}
	onMoreClicked mOnMore;
	
	boolean showmore = true;
	public MoreAdapter(int resource,WmList t,onMoreClicked onmoreClicked){
		super(resource,t);
		mOnMore = onmoreClicked;
	}
	
	public void ShowMore(){
		showmore = true;
		this.notifyDataSetChanged();
	}
	public void HideMore(){
		showmore = false;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// An empty list gets no footer either, so nothing shows until the first items arrive; for
		// example, 5 items with showmore set give 6 rows.
		if (list.size()==0) {
			return 0;
		}else {
			return list.size() + (showmore?1:0);
		}
	}
	protected int selectItem = -1;
	@Override
	public Object getItem(int position) {
		if (position < list.size()) {
			return list.get(position);
		}else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		if (position < list.size()) {
			return list.get(position).id;
		}else {
			return 0;
		}
	}

	@Override
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}


	@Override
	public void SelectAndMark(int position) {
		// Position list.size() is the footer, so tapping it leaves the selection unchanged.
		if (position != list.size()) {
			this.setSelectItem(position);
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View r;
		if (position == list.size()) {
			// the extra last row is the "load more" footer
			r = mLayoutInflater.inflate(R.layout.more, null);
			final View view = r;
			r.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					view.findViewById(R.id.item_waiting).setVisibility(View.VISIBLE);
					view.findViewById(R.id.item_more_tv).setVisibility(View.GONE);
					mOnMore.Load(new onMoreOver() {
						@Override
						public void OnMoreOver() {
							view.findViewById(R.id.item_waiting).setVisibility(View.GONE);
							view.findViewById(R.id.item_more_tv).setVisibility(View.VISIBLE);
						}
					});
					// Read as soon as the load starts; the new value counts the next time the view
					// asks for the row count.
					showmore = mOnMore.ShowMore();
				}
			});
		}else {
			r = ((WmItem) getItem(position)).getView(null, mLayoutInflater, mResource,
					convertView, parent);
		}
		return r;
	}

}
