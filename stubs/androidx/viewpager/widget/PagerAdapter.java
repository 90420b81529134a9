// Stand-in for androidx.viewpager's PagerAdapter: supplies the pages that a ViewPager shows.
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    public abstract int getCount();

    /*
     * Adds the page for position to the container and returns the object that stands for it
     */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /**
     * Abstract here, as is instantiateItem; the real defaults throw UnsupportedOperationException.
     */
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);
}
