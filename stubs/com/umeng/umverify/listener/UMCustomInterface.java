// Stand-in for the one-key login SDK com.umeng.umverify: see UMVerifyHelper.
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMCustomInterface {

    void onClick(Context context);
}
