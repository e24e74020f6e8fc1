/*
 * Base for the auth page styles: subclasses implement configAuthPage using the activity and helper
 * kept here, and release() removes what they registered on that helper.
 */
package com.calrarex.s2bstore.umeng;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.umverify.UMVerifyHelper;

/**
 * Common base of the auth page styles: keeps the host activity and the SDK helper.
 */
public abstract class BaseUIConfig implements AuthPageConfig {

    protected Context mContext;
    protected UMVerifyHelper mAuthHelper;

    public BaseUIConfig(Activity activity, UMVerifyHelper authHelper) {
        mContext = activity;
        mAuthHelper = authHelper;
    }

    /**
     * "切换到其他方式" view, centred, marginTop dp down the page.
     */
    protected View initSwitchView(int marginTop) {
        TextView switchTV = new TextView(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtils.dp2px(mContext, 50));
        // At xhdpi (density 2.0) a marginTop of 130 becomes 260 px, and the fixed 50 dp height
        // becomes 100 px.
        params.topMargin = AppUtils.dp2px(mContext, marginTop);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        switchTV.setText("切换到其他方式");
        switchTV.setTextColor(Color.parseColor("#333333"));
        // One-argument setTextSize is in sp, so the label follows the user's font scale, unlike
        // the dp sizes above.
        switchTV.setTextSize(13);
        switchTV.setLayoutParams(params);
        return switchTV;
    }

    @Override
    public void release() {
        // These registrations are held by the helper, not by this object, so they stay in place
        // until this runs.
        mAuthHelper.setUIClickListener(null);
        mAuthHelper.removeAuthRegisterViewConfig();
        mAuthHelper.removeAuthRegisterXmlConfig();
    }
}
