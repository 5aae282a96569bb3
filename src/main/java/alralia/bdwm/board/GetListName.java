/*
 * Lets a list fragment report the board item whose contents it shows.
 */
package alralia.bdwm.board;

import alralia.bdwm.datastruct.WmBoardItem;

public interface GetListName {
	public WmBoardItem getListItem();
}
