/*
 * Runs the one-key phone login: onCreate shows a loading dialog, builds the verify helper with a
 * token listener, checks the environment, creates FullPortConfig and calls oneKeyLogin, which
 * applies the page UI and then requests a login token with a 5000 ms timeout. On code 600000 a
 * background thread posts the token to the verify gateway and, if the reply holds data.mobile,
 * emits the number and token to React Native as androidPhoneAuthResp. Token failures, and
 * exceptions while reading a token result, emit success "0" with the raw SDK JSON. The helper, UI
 * config and a weak reference to the instance are static so that finishActivity, called from the
 * page's buttons, can quit the page, release the config and close the activity.
 */
package com.calrarex.s2bstore.umeng;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;
import com.calrarex.s2bstore.Constants;
import com.calrarex.s2bstore.R;
import com.calrarex.s2bstore.StringUtils;
import com.calrarex.s2bstore.weixin.WeixinModule;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本机号码一键登录
 */
public class OneKeyLoginActivity extends Activity {
    private static final String TAG = OneKeyLoginActivity.class.getSimpleName();
    /**
     * Weak so the static field does not keep a finished activity alive; finishActivity does
     * nothing once it is cleared.
     */
    private static WeakReference<OneKeyLoginActivity> sActivityRef;
    private ProgressDialog mProgressDialog;
    /**
     * Static, and replaced on each onCreate, so the static finishActivity can reach the helper of
     * the latest instance.
     */
    private static UMVerifyHelper mPhoneNumberAuthHelper;
    private static AuthPageConfig mUIConfig;
    private UMTokenResultListener pCheckListener;

    /**
     * Read from the intent extra, false when absent, and handed to FullPortConfig.
     */
    private boolean wxFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_other_login1);
        // Assigned before the page can appear, because its buttons close this activity through
        // finishActivity.
        sActivityRef = new WeakReference<OneKeyLoginActivity>(OneKeyLoginActivity.this);
        showLoadingDialog("正在唤起授权页");

        wxFlag = getIntent().getBooleanExtra("wxFlag",false);
        //获取token成功或失败的回调
        pCheckListener = new UMTokenResultListener() {
            @Override
            public void onTokenSuccess(String jsonString) {
                // Every token callback closes the loading dialog first, whatever the result code.
                hideLoadingDialog();
                try {
                    UMTokenRet finalTokenRet = UMTokenRet.fromJson(jsonString);
                    // Code 600001 is only logged; the activity stays open and waits for a later
                    // callback.
                    if ("600001".equals(finalTokenRet.getCode())) {
                        Log.i("TAG", "唤起授权页成功：" + jsonString);                    }
                    if ("600000".equals(finalTokenRet.getCode())) {
                        Log.i("TAG", "获取token成功");
                        // execute() in getPhoneByYoumengToken blocks, and Android forbids network
                        // calls on the main thread, so the exchange runs on its own thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                getPhoneByYoumengToken(finalTokenRet.getToken());
                            }
                        }).start();
                    }
                } catch (Exception e) {
                    // Reached when the callback JSON can't be parsed; reports failure with the raw
                    // JSON, then tears down the page and activity.
                    WritableMap resultMap = Arguments.createMap();
                    resultMap.putString("success", "0");
                    resultMap.putString("msg", jsonString);
                    WeixinModule.reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("androidPhoneAuthResp", resultMap);
                    mPhoneNumberAuthHelper.quitLoginPage();
                    mUIConfig.release();
                    finish();
                }

            }
            @Override
            public void onTokenFailed(String jsonString) {
                // Same teardown as the parse-failure path: emit success "0" with the SDK's JSON,
                // quit the page, release the config, finish.
                hideLoadingDialog();
                WritableMap resultMap = Arguments.createMap();
                resultMap.putString("success", "0");
                resultMap.putString("msg", jsonString);
                WeixinModule.reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("androidPhoneAuthResp", resultMap);
                mPhoneNumberAuthHelper.quitLoginPage();
                mUIConfig.release();
                finish();
            }
        };


        //初始化
        mPhoneNumberAuthHelper = UMVerifyHelper.getInstance(OneKeyLoginActivity.this, pCheckListener);


        //设置SDK密钥
        mPhoneNumberAuthHelper.setAuthSDKInfo("YOUR_AUTH_SDK_INFO");

        //调用初始化日志开关的函数，打开SDK的日志开关，方便排查集成或者使用中的问题
        mPhoneNumberAuthHelper.pnsReporterSetLoggerEnable(true);

        //检查当前环境是否可用
        mPhoneNumberAuthHelper.checkEnvAvailable(1);


        //自定义授权页面UI
        mUIConfig = new FullPortConfig(OneKeyLoginActivity.this, mPhoneNumberAuthHelper,wxFlag);

        //一键登录
        oneKeyLogin();
    }

    /**
     * 用友盟token换取手机号
     * @param youmengToken
     */
    public void getPhoneByYoumengToken(String youmengToken)  {
        String youmengAppKey = Constants.YOUMENG_APP_KEY;
        String youmengAppCode = "YOUR_APPCODE";
        getParams(youmengToken);
        // Milliseconds since the epoch, sent as X-Ca-Timestamp.
        String timestamp = String.valueOf(new Date().getTime());
        // A random UUID has 36 characters; removing the four hyphens leaves a 32-character hex
        // nonce.
        String nonce = UUID.randomUUID().toString().replaceAll("-", "");
        String accept = "application/json";
        String contentType = "application/octet-stream; charset=UTF-8";
        String key = "X-Ca-Key";
        String XCaNonce = "X-Ca-Nonce";
        String XCaTimestamp = "X-Ca-Timestamp";
        // Body is {"token": youmengToken}, built by getParams.
        JSONObject json = getParams(youmengToken);

        MediaType mediaType = MediaType.parse("application/json;charset=UTF-8");

        try {
            // Allows up to 10 s to connect and 50 s to read the reply.
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                    .readTimeout(50000L, TimeUnit.MILLISECONDS).build();

            RequestBody body = RequestBody.create(mediaType, json.toString());

            // X-Ca-Signature-Headers lists the names of the X-Ca headers, joined by commas.
            Request request = new Request.Builder().addHeader("Content-type", "text/plain;charset=utf-8")
                    .addHeader("Authorization", "APPCODE " + youmengAppCode)
                    .addHeader(XCaTimestamp, timestamp)
                    .addHeader("gateway_channel", "http")
                    .addHeader(key, "YOUR_CA_KEY")
                    .addHeader(XCaNonce, nonce)
                    .addHeader("X-Ca-Request-Mode", "DEBUG")
                    .addHeader("X-Ca-Stage", "RELEASE")
                    .addHeader("Host", "verify5.market.alicloudapi.com")
                    .addHeader("Content-Type", contentType)
                    .addHeader("Accept", accept)
                    .addHeader("X-Ca-Signature-Headers", key + "," + XCaNonce + "," + "X-Ca-Signature" + "," + "X-Ca-Signature-Headers" + "," + "X-Ca-Stage" + "," + "X-Ca-Timestamp")
                    .post(body)
                    .url(Constants.verifyBaseUrl() + "/api/v1/mobile/info?appkey=" + youmengAppKey).build();
            Response response = null;
            try {
                response = okHttpClient.newCall(request).execute();

                // A non-2xx status becomes an IOException, caught below, which tears down the page
                // without emitting any event to JS.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("unexpected code.." + response);
                }

                if (response!=null&&response.body()!=null){
                    String strJson = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(strJson);
                        // The string checks only screen for the words; getJSONObject still throws
                        // if "data" is not an object with "mobile", which lands in the
                        // JSONException toast.
                        if (!StringUtils.isEmpty(jsonObject.toString())
                                &&jsonObject.toString().contains("data")&&jsonObject.toString().contains("mobile")){
                            String phone = jsonObject.getJSONObject("data").getString("mobile");
                            WritableMap resultMap = Arguments.createMap();
                            resultMap.putString("success", "200");
                            resultMap.putString("mobile", phone);
                            resultMap.putString("token", youmengToken);
                            resultMap.putString("method", "mobile");
                            WeixinModule.reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                    .emit("androidPhoneAuthResp", resultMap);
                        }
                    }catch (JSONException e){
                        //此方法运行在子线程，提示需切回主线程
                        runOnUiThread(() -> Toast.makeText(this,"请求失败",Toast.LENGTH_LONG).show());
                    }

                }
                // Page and activity are closed whether or not a number was emitted; when the reply
                // lacks a mobile, JS receives no event.
                response.body().close();
                mPhoneNumberAuthHelper.quitLoginPage();
                mUIConfig.release();
                finish();

            }catch (IOException e){
                mPhoneNumberAuthHelper.quitLoginPage();
                mUIConfig.release();
                finish();

            }
        }catch (Exception e) {
            // Covers failures outside the request call, such as building the client or request,
            // with the same teardown and no event.
            mPhoneNumberAuthHelper.quitLoginPage();
            mUIConfig.release();
            finish();
        }

    }

    /**
     * Returns {"token": youmengToken}; if put fails, the stack trace is printed and an empty
     * object is returned.
     */
    private JSONObject getParams(String youmengToken) {
        JSONObject params = new JSONObject();
        try {
            params.put("token", youmengToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }


    /**
     * 一键登录
     */
    private void oneKeyLogin() {
        // Re-fetches the helper with the same listener before configuring the page on it.
        mPhoneNumberAuthHelper = UMVerifyHelper.getInstance(OneKeyLoginActivity.this, pCheckListener);
        //启动授权页
        mUIConfig.configAuthPage();//初始化授权页UI样式。仅启用授权页时需要调用此接口。如果是完全自定义授权页UI，则不需要调用此接口。注意此接口必须在接口getLoginToken()前调用。
        getLoginToken(5000);//获取登录token，超时时间5000毫秒
    }

    /**
     * 获取登录token
     * @param time 超时时间，单位毫秒
     */
    public void getLoginToken(int time) {
        //同步过程中建议展示loading，隐藏按钮点击等交互功能，必要的防止用户重复触发登录验证流程。
        mPhoneNumberAuthHelper.getLoginToken(OneKeyLoginActivity.this, time);
    }


    /**
     * Reuses one spinner dialog across calls and only updates its message; the user can cancel it
     * with back.
     */
    public void showLoadingDialog(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    /**
     * Safe to call before any dialog exists; it then does nothing.
     */
    public void hideLoadingDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Does nothing when no instance was created or it has been collected; otherwise quits the page
     * and releases the config, each only if set, then finishes the activity.
     */
    public static void finishActivity(){
        if (sActivityRef != null && null != sActivityRef.get()) {
            if (mPhoneNumberAuthHelper != null) {
                mPhoneNumberAuthHelper.quitLoginPage();
            }
            if (null != mUIConfig) {
                mUIConfig.release();
            }
            sActivityRef.get().finish();
        }
    }

}
