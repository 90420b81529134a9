/*
 * Opens the image viewer as a page does, through the bridge's showImageView with two
 * comma-separated file URIs, then checks paging and zoom in its ViewPager. Setup polls for up to 5
 * s until the first page's ZoomImageView has a drawable, because loading has not finished when the
 * viewer starts. The touch helpers dispatch MotionEvents straight to the pager. doubleTap toggles
 * zoom, and dragLeft is a slow swipe that either pans a zoomed image or turns the page.
 */
package com.belrazo.ezmobilehybrid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import app.device.auth.DeviceAuthManager;
import app.device.auth.WebAppBridge;
import com.belrazo.ezmobilehybrid.Activity.BelrazoHybridActivity;
import com.belrazo.ezmobilehybrid.Util.ZoomImageView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private BaseActivity viewer;
  private ViewPager pager;
  private ZoomImageView page0;

  /* As a page does: window.android.showImageView("a,b") on the main screen's bridge. */
  @Before
  public void openFromBridge() throws Exception {
    DeviceAuthManager.instance = null;
    BelrazoHybridActivity main = Robolectric.buildActivity(BelrazoHybridActivity.class).setup().get();
    WebAppBridge bridge = (WebAppBridge)
        shadowOf((WebView) main.findViewById(R.id.web_view)).getJavascriptInterface("android");
    bridge.showImageView(png("a.png") + "," + png("b.png"));
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(BaseActivity.class.getName(), started.getComponent().getClassName());
    viewer = Robolectric.buildActivity(BaseActivity.class, started).setup().get();
    pager = viewer.findViewById(R.id.image_pager);
    // Each page's view is tagged "image#" followed by its index, which is how page 0 is found.
    page0 = pager.findViewWithTag("image#0");
    for (int n = 0; n < 500 && page0.getDrawable() == null; n++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertNotNull(page0.getDrawable());
  }

  private String png(String name) throws Exception {
    File f = tmp.newFile(name);
    try (FileOutputStream out = new FileOutputStream(f)) {
      // Each test image is a 100×100 PNG in a temporary folder, passed on as a file: URI.
      Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return f.toURI().toString();
  }

  private String indicator() {
    return ((TextView) viewer.findViewById(R.id.page_indicator)).getText().toString();
  }

  private void touch(long down, long t, int action, float x) {
    // Every event uses y = 200 and meta state 0; only x and the times change.
    MotionEvent e = MotionEvent.obtain(down, t, action, x, 200, 0);
    pager.dispatchTouchEvent(e);
    e.recycle();
  }

  private void doubleTap() {
    long t = SystemClock.uptimeMillis();
    // Two taps 100 ms apart, each held 30 ms, fall well inside the platform's double-tap timeout.
    for (long d : new long[] {t, t + 100}) {
      touch(d, d, MotionEvent.ACTION_DOWN, 160);
      touch(d, d + 30, MotionEvent.ACTION_UP, 160);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /* A slow drag from right to left over more than half the width. */
  private void dragLeft() {
    long t = SystemClock.uptimeMillis();
    touch(t, t, MotionEvent.ACTION_DOWN, 300);
    // Ten moves of 25 px, one every 100 ms, take x from 300 down to 50, a 250 px drag spread over
    // about a second, so the page turns only by distance.
    for (int s = 1; s <= 10; s++) touch(t, t + s * 100, MotionEvent.ACTION_MOVE, 300 - 25 * s);
    touch(t, t + 1200, MotionEvent.ACTION_UP, 50);
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void showImageViewOpensTheFirstOfTwoPages() {
    assertEquals("1 / 2", indicator());
    assertEquals(0, pager.getCurrentItem());
  }

  @Test
  public void nextPageShowsTwoOfTwoAndResetsTheZoomOfThePageLeft() {
    // A copy of the fitted matrix is kept so it can be compared after the zoom.
    Matrix fit = new Matrix(page0.getImageMatrix());
    doubleTap();
    assertTrue(page0.canScroll());
    pager.setCurrentItem(1);
    assertEquals("2 / 2", indicator());
    // Leaving a page resets it: it can no longer scroll and its matrix is back to the fitted one.
    assertFalse(page0.canScroll());
    assertEquals(fit, page0.getImageMatrix());
  }

  /* TouchViewPager.canScroll: a zoomed page pans under the drag; a fitted one lets the page turn. */
  @Test
  public void zoomedPageKeepsTheDragAndFittedPageGivesItToThePager() {
    doubleTap();
    Matrix zoomed = new Matrix(page0.getImageMatrix());
    dragLeft();
    assertEquals("1 / 2", indicator());
    // While zoomed, the drag moved the image and the pager stayed on page 1.
    assertNotEquals(zoomed, page0.getImageMatrix());
    // A second double tap returns to the fitted state, and the same drag now turns the page.
    doubleTap();
    assertFalse(page0.canScroll());
    dragLeft();
    assertEquals(1, pager.getCurrentItem());
    assertEquals("2 / 2", indicator());
  }
}
