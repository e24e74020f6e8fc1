/*
 * Each conversion reads the display density from the context and rounds by adding 0.5 before
 * truncating: at density 2.0, dp2px(50) gives 100 and px2dp(75) gives 38. Negative inputs truncate
 * toward zero, so they are not rounded to the nearest value.
 */
package com.calrarex.s2bstore.umeng;

import android.content.Context;

/**
 * Screen size and dp/px conversion by the screen's density.
 */
public class AppUtils {

    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getPhoneHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getPhoneWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
