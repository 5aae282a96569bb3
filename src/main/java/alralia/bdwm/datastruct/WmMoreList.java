/*
 * List whose adapters are MoreAdapters: a footer click calls the subclass's loadForNumber with the
 * listener to call when loading ends.
 */
package alralia.bdwm.datastruct;

public abstract class WmMoreList extends WmList  {
	
	
	
	protected abstract void loadForNumber(MoreAdapter.onMoreOver listener);
	
	@Override
	public void CreateAdapter(int tag, int Resource) {
		if (!adapterList.containsKey(tag)) {
			MoreAdapter adapter = new MoreAdapter(Resource, this, 
					new MoreAdapter.onMoreClicked() {
						@Override
						public void Load(MoreAdapter.onMoreOver listener) {
							loadForNumber(listener);
						}
						@Override
						public boolean ShowMore() {
							return true;
						}
					});
			adapterList.put(tag, adapter);
		}
		((MoreAdapter)adapterList.get(tag)).ShowMore();
	}
	
	
	
}
