// Stand-in for androidx.viewpager's ViewPager: a ViewGroup that pages its adapter's views horizontally.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    // The adapter's object for each position.
    private final List<Object> items = new ArrayList<>();
    private final int touchSlop;
    private final int minFlingVelocity;
    private PagerAdapter adapter;
    private int currentItem;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    private boolean unableToDrag;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
    }

    /*
     * Shows the adapter's pages from the first one; every page is made at once
     */
    public void setAdapter(PagerAdapter adapter) {
        for (int i = 0; i < items.size(); i++) {
            this.adapter.destroyItem(this, i, items.get(i));
        }
        items.clear();
        this.adapter = adapter;
        currentItem = 0;
        // The real pager makes only the pages within its offscreen limit and accepts a null
        // adapter, which throws here.
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.instantiateItem(this, i));
        }
        scrollTo(0, 0);
        requestLayout();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /*
     * Settles on item. The current item changes first; then the listeners hear SETTLING, the new
     * selection and IDLE. The page is shown at once, smooth or not.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        item = Math.max(0, Math.min(adapter.getCount() - 1, item));
        boolean selected = item != currentItem;
        currentItem = item;
        // This and IDLE are sent even for an unchanged item; once it has pages, the real pager
        // returns without callbacks then.
        dispatchScrollState(SCROLL_STATE_SETTLING);
        if (selected) {
            for (OnPageChangeListener listener : listeners) {
                listener.onPageSelected(item);
            }
        }
        scrollTo(item * getWidth(), 0);
        dispatchScrollState(SCROLL_STATE_IDLE);
    }

    /*
     * Whether v (when checkV) or a child of it under x, y can scroll horizontally by -dx
     */
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int cx = x + v.getScrollX();
            int cy = y + v.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (cx >= child.getLeft() && cx < child.getRight() && cy >= child.getTop() && cy < child.getBottom()
                        && canScroll(child, true, dx, cx - child.getLeft(), cy - child.getTop())) {
                    return true;
                }
            }
        }
        return checkV && v.canScrollHorizontally(-dx);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Padding is ignored here; the real pager measures and lays out pages inside it.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    /*
     * Each page sits at its position times the width
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            for (int position = 0; position < items.size(); position++) {
                if (adapter.isViewFromObject(child, items.get(position))) {
                    child.layout(position * width, 0, (position + 1) * width, b - t);
                }
            }
        }
        if (!dragging) {
            scrollTo(currentItem * width, 0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int width = getWidth();
        if (width > 0) {
            for (OnPageChangeListener listener : listeners) {
                listener.onPageScrolled(l / width, (l % width) / (float) width, l % width);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                unableToDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !unableToDrag) {
                    checkDrag(ev);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !unableToDrag) {
                    checkDrag(ev);
                }
                if (dragging) {
                    // Follow the finger, no further than the first and last pages.
                    int max = (adapter.getCount() - 1) * getWidth();
                    scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (lastX - ev.getX()))), 0);
                    lastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // A fling goes its way; a slow drag turns the page once it passed half the width.
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    float moved = downX - ev.getX();
                    int item = currentItem;
                    // There is no minimum fling distance here, which the real pager also requires
                    // before a fling turns the page.
                    if (Math.abs(velocity) > minFlingVelocity) {
                        item += velocity < 0 ? 1 : -1;
                    } else if (Math.abs(moved) > getWidth() / 2) {
                        item += moved > 0 ? 1 : -1;
                    }
                    dragging = false;
                    setCurrentItem(item);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    setCurrentItem(currentItem);
                }
                break;
        }
        return true;
    }

    /*
     * Takes a horizontal drag past the touch slop, unless a page under the finger can scroll that way
     */
    private void checkDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // The real pager needs the horizontal move to exceed twice the vertical one, not just
        // equal it.
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            if (canScroll(this, false, (int) dx, (int) ev.getX(), (int) ev.getY())) {
                unableToDrag = true;
            } else {
                dragging = true;
                lastX = ev.getX();
                dispatchScrollState(SCROLL_STATE_DRAGGING);
            }
        } else if (Math.abs(dy) > touchSlop) {
            unableToDrag = true;
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(ev);
    }

    private void dispatchScrollState(int state) {
        for (OnPageChangeListener listener : listeners) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
