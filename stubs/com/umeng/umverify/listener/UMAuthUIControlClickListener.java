// Stand-in for the one-key login SDK com.umeng.umverify: see UMVerifyHelper.
package com.umeng.umverify.listener;

import android.content.Context;

/** Clicks on the auth page's own controls: the code names the control, jsonObj its state. */
public interface UMAuthUIControlClickListener {

    void onClick(String code, Context context, String jsonObj);
}
