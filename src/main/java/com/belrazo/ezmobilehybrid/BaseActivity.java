package com.belrazo.ezmobilehybrid;

import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {

    private static Context appContext;
    private static int pageCount;
    static TextView pageIndicator;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    /*
     * Update the page indicator
     */
    public static void updatePageIndicator(int currentPage) {
        // pageIndicator is used directly, so it must be assigned before the first call. For
        // example, page 2 of 5 shows "2 / 5".
        pageIndicator.setText(String.valueOf(currentPage) + " / " + String.valueOf(pageCount));
    }
}
