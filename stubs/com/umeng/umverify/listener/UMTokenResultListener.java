// Stand-in for the one-key login SDK com.umeng.umverify: see UMVerifyHelper.
package com.umeng.umverify.listener;

public interface UMTokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
