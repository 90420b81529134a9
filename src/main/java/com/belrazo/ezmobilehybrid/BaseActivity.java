/*
 * Shows a swipeable gallery of images whose addresses arrive as one comma-separated string in the
 * "imgParam" intent extra. onCreate builds one ZoomImageView per address, tags each "image#" plus
 * its index, and starts a background load for each. It then hands that fixed array to a
 * PagerAdapter on the TouchViewPager. pageIndicator and pageCount are static so that
 * updatePageIndicator can be called without an instance, which TouchViewPager does when it settles
 * on a new page; onCreate must therefore run first.
 */
package com.belrazo.ezmobilehybrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import app.device.auth.Logger;

import com.belrazo.ezmobilehybrid.Util.ZoomImageView;

public class BaseActivity extends FragmentActivity {

    private static Context appContext;
    private static int pageCount;
    /**
     * Static so the static updatePageIndicator can reach it; it is assigned in onCreate.
     */
    static TextView pageIndicator;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        // imgParam holds the image URLs separated by ","
        String[] urls = getIntent().getStringExtra("imgParam").split(",");
        // One page per comma-separated entry, so "a.png,b.png" gives two pages.
        final ZoomImageView[] pages = new ZoomImageView[urls.length];
        for (int i = 0; i < urls.length; i++) {
            pages[i] = new ZoomImageView(this);
            // TouchViewPager looks up the previous page by this exact tag to reset its zoom, so
            // both sides must build the same string.
            pages[i].setTag("image#" + i);
            // trim drops spaces around commas, so "a.png, b.png" still yields "b.png".
            loadImage(pages[i], urls[i].trim());
        }

        pageIndicator = findViewById(R.id.page_indicator);
        // Set before the updatePageIndicator(1) call below, which reads it.
        pageCount = pages.length;

        TouchViewPager pager = findViewById(R.id.image_pager);
        // The adapter hands out the prebuilt views, so isViewFromObject can compare by identity:
        // instantiateItem returns the view itself as its key.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // Pages are shown 1-based; with three addresses this reads "1 / 3".
        updatePageIndicator(1);
    }

    /*
     * Decode the image off the main thread, then show it on its page
     */
    private void loadImage(final ZoomImageView page, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // content: URIs are opened through the ContentResolver, and anything else as a
                    // URL stream.
                    InputStream in = url.startsWith("content:")
                            ? getContentResolver().openInputStream(Uri.parse(url))
                            : new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // Setting the bitmap touches the view, so it is posted back to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            page.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    // On an IO failure the page stays empty and only the address and error are
                    // logged.
                    Logger.logError("BaseActivity\n" + url + "\n" + e.toString());
                }
            }
        }).start();
    }

    /*
     * Update the page indicator
     */
    public static void updatePageIndicator(int currentPage) {
        // For example, page 2 of 5 displays "2 / 5".
        pageIndicator.setText(String.valueOf(currentPage) + " / " + String.valueOf(pageCount));
    }
}
