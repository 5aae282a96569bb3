/*
 * Lays out three titles of equal width in a row. On each page selection it fills them with the
 * titles of the previous, current and next pages and hides a side title when there is no page on
 * that side. init must run before the first page change, because it stores the title provider and
 * page count that onPageSelected reads. A single dispatcher routes each tap to the listener
 * according to which title was tapped.
 */
package alralia.bdwm.compatible;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the current page's title between its neighbours' titles and arrows, follows the pager and
 * reports taps on the three titles.
 */
public class ViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	/**
	 * Also asked for position - 1 and position + 1, so it must accept -1 and the page count.
	 */
	public interface PageInfoProvider {
		String getTitle(int pos);
	}

	public interface OnClickListener {
		void onPreviousClicked(View v);
		void onCurrentClicked(View v);
		void onNextClicked(View v);
	}

	private final TextView mPrevious, mCurrent, mNext;
	private PageInfoProvider mPageInfoProvider;
	private int mCount;

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPrevious = addTitle(Gravity.LEFT);
		mCurrent = addTitle(Gravity.CENTER);
		mNext = addTitle(Gravity.RIGHT);
	}

	private TextView addTitle(int gravity) {
		TextView tv = new TextView(getContext());
		tv.setGravity(gravity | Gravity.CENTER_VERTICAL);
		// Width 0 with weight 1 splits the row into three equal parts, whatever the length of each
		// title.
		addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return tv;
	}

	public void init(int startPos, int count, PageInfoProvider pageInfoProvider) {
		mPageInfoProvider = pageInfoProvider;
		mCount = count;
		// Fills the titles at once instead of waiting for the pager to report a page.
		onPageSelected(startPos);
	}

	public void setArrows(Drawable prev, Drawable next) {
		mPrevious.setCompoundDrawablesWithIntrinsicBounds(prev, null, null, null);
		mNext.setCompoundDrawablesWithIntrinsicBounds(null, null, next, null);
	}

	public void setOnClickListener(final OnClickListener listener) {
		View.OnClickListener dispatcher = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Views are compared by identity; any view that is neither side title, which here
				// can only be the centre one, counts as the current title.
				if (v == mPrevious)
					listener.onPreviousClicked(v);
				else if (v == mNext)
					listener.onNextClicked(v);
				else
					listener.onCurrentClicked(v);
			}
		};
		mPrevious.setOnClickListener(dispatcher);
		mCurrent.setOnClickListener(dispatcher);
		mNext.setOnClickListener(dispatcher);
	}

	@Override
	public void onPageSelected(int position) {
		mCurrent.setText(mPageInfoProvider.getTitle(position));
		mPrevious.setText(mPageInfoProvider.getTitle(position - 1));
		mNext.setText(mPageInfoProvider.getTitle(position + 1));
		// INVISIBLE keeps the empty slot, so the centre title does not shift; with 4 pages,
		// position 3 hides the next title because 3 < 3 is false.
		mPrevious.setVisibility(position > 0 ? VISIBLE : INVISIBLE);
		mNext.setVisibility(position < mCount - 1 ? VISIBLE : INVISIBLE);
	}

	/**
	 * Scroll progress is ignored; the titles change only when a page is selected.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
