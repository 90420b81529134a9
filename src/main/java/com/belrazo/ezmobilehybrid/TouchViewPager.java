package com.belrazo.ezmobilehybrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.device.auth.Logger;

import com.belrazo.ezmobilehybrid.Util.ZoomImageView;

class TouchViewPager extends ViewPager {

	private int lastPage;

	public interface PageZoomCallback {
	}
	
	public TouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		addPageChangeListener();
	}

	/*
	 * Lets zoomable images decide whether they can scroll before the pager does
	 */
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {

		// A zoomable image reports for itself whether it can pan. The pager only takes the drag
		// when this returns false.
		if (v instanceof ZoomImageView) {
			return ((ZoomImageView) v).canScroll();
		}
		return super.canScroll(v, checkV, dx, x, y);
	}

	private void addPageChangeListener() {

		// Seeded with the first item so the first settle has a page to compare against.
		lastPage = getCurrentItem();

		addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			/*
			 * Called when the scroll state changes; handles settling on a new page
			 */
			@Override
			public void onPageScrollStateChanged(int state) {

				// Settling back onto the same page does nothing.
				if (state == ViewPager.SCROLL_STATE_SETTLING && lastPage != getCurrentItem()) {

					try {
						// Reset zoom size to the old image
						ZoomImageView lastTouchImageView = (ZoomImageView) findViewWithTag("image#" + lastPage);
						if (lastTouchImageView != null)
							lastTouchImageView.resetZoom();
						// Update page indicator to the current page
						BaseActivity.updatePageIndicator(getCurrentItem() + 1);
						// If the cast fails, lastPage keeps its old value.
						lastPage = getCurrentItem();
					} catch (ClassCastException e) {
						Logger.logError("ImageViewTouchViewPager\n" + "This view pager should have only ImageViewTouch as a children.\n" + e.toString());
					}

				}

			}

			@Override
			public void onPageSelected(int position) {

			}

		});
	}

}
