/*
 * Sets up the full-screen portrait phone-number authorization page on the verify helper inherited
 * from BaseUIConfig. configAuthPage first installs a listener for the page's built-in controls,
 * then clears earlier custom registrations, adds an "other login" view and, only when wxFlag is
 * set, a WeChat layout, and finally applies the UI config. The page's checkbox events update
 * isChecked, and the WeChat button reads it to refuse login until the agreement is accepted. Each
 * custom button quits the page, emits androidPhoneAuthResp to React Native with a method name and
 * success "200", and finishes OneKeyLoginActivity.
 */
package com.calrarex.s2bstore.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMCustomInterface;
import com.umeng.umverify.view.UMAbstractPnsViewDelegate;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;
import com.calrarex.s2bstore.R;
import com.calrarex.s2bstore.StringUtils;
import com.calrarex.s2bstore.weixin.WeixinModule;

import org.json.JSONException;
import org.json.JSONObject;

public class FullPortConfig extends BaseUIConfig {

    private final String TAG = "全屏竖屏样式";
    private final int SUCCESS = 200;
    private final int ERROR = 0;

    /**
     * Mirrors the agreement checkbox; it starts false and only the 700003 event changes it, so the
     * WeChat button stays blocked until the user ticks the box at least once.
     */
    private boolean isChecked = false;

    /**
     * Passed in by OneKeyLoginActivity from its intent; decides whether the WeChat layout is
     * registered at all.
     */
    private boolean wxFlag = false;


    public FullPortConfig(Activity activity, UMVerifyHelper mAuthHelper,boolean wxFlag) {
        super(activity, mAuthHelper);
        this.wxFlag = wxFlag;
    }

    @Override
    public void configAuthPage() {
        //添加页面控件点击事件回调
        mAuthHelper.setUIClickListener((code, context, jsonObj) -> {
            // Parsed only when the SDK passes a non-empty payload; the 700000 and 700001 branches
            // don't read it.
            JSONObject jsonObject = null;
            try {
                if (!StringUtils.isEmpty(jsonObj)){
                    jsonObject = new JSONObject(jsonObj);
                }

                switch (code) {
                    case "700000": //点击授权页默认返回按钮
                        Log.e(TAG, "点击了授权页默认返回按钮");
                        // The page is quit before the hosting activity is finished, so the SDK
                        // page closes together with its empty host.
                        mAuthHelper.quitLoginPage();
                        OneKeyLoginActivity.finishActivity();
                        break;

                    case "700001":
                        Log.e(TAG, "点击了授权页默认切换其他登录方式");
                        break;

                    case "700002":
                        // The payload reports the checkbox state at the moment of the tap; when
                        // unchecked only the reminder toast is shown and nothing is emitted.
                        if (!jsonObject.getBoolean("isChecked")){
                            Toast.makeText(mContext,"为了更好地保障您的合法权益，请您阅读并同意相关协议",Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case "700003":
                        // Stored so the custom WeChat button, which gets no payload of its own,
                        // can check consent.
                        isChecked = jsonObject.getBoolean("isChecked");
                        Log.e(TAG, "checkbox状态变为" + jsonObject.getBoolean("isChecked"));
                        break;

                    case "700004":
                        Log.e(TAG, "点击协议，name: " + jsonObject.getString("name") + ", url: " + jsonObject.getString("url"));
                        break;

                    default:
                        break;
                }

            }catch (JSONException e){}
        });

        // Clears views and layouts from any earlier configuration so that only the ones registered
        // below are attached.
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();

        //授权页屏幕方向
        int screenOrientation;

        // On API 26 exactly, the page follows the orientation of the activity behind it; every
        // other level uses sensor portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }else {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }


        //获取屏幕高度，单位dp
        int screenHeightDp = AppUtils.px2dp(mContext, AppUtils.getPhoneHeightPixels(mContext))-50;

        //获取屏幕宽度，单位dp
        int screenWidthDp = AppUtils.px2dp(mContext, AppUtils.getPhoneWidthPixels(mContext));




        // Splits the usable height (screen height in dp minus 50) into 20 bands used for vertical
        // offsets. Example: an 800 dp screen gives 750 / 20 = 37 after integer division, so the
        // number field sits at 333 dp, the login button at 407, the other-login view at 481 and
        // the WeChat container at 592.
        int unitY = screenHeightDp / 20;



        //添加其他登录点击回调
        mAuthHelper.addAuthRegistViewConfig("switch_msg", new UMAuthRegisterViewConfig.Builder()
                .setView(initSwitchView(unitY * 13))
                .setRootViewId(0)
                .setCustomInterface(new UMCustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        // Reports method "other" so the JS side can open its own login; the
                        // activity is finished last, after the event is sent.
                        mAuthHelper.quitLoginPage();
                        WritableMap resultMap = Arguments.createMap();
                        resultMap.putString("method", "other");
                        resultMap.putString("success", String.valueOf(SUCCESS));
                        // Uses the same event name as the token results in OneKeyLoginActivity, so
                        // JS listens on one channel and tells outcomes apart by "method" and
                        // "success".
                        WeixinModule.reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("androidPhoneAuthResp", resultMap);
                        OneKeyLoginActivity.finishActivity();
                    }
                })
                .build());

        //添加微信登录
        if (wxFlag) {
            mAuthHelper.addAuthRegisterXmlConfig(new UMAuthRegisterXmlConfig.Builder()
                    .setLayout(R.layout.custom_other_login, new UMAbstractPnsViewDelegate() {
                        @Override
                        public void onViewCreated(View view) {
                            // Places the icon container 16 bands down, converted from dp to pixels
                            // because layout params take pixels.
                            int pxHeight = AppUtils.dp2px(getContext(), unitY * 16);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.container_icon).getLayoutParams();


                            layoutParams.topMargin = pxHeight;
                            // Stretches the container to the full screen width in pixels.
                            layoutParams.width = AppUtils.dp2px(getContext(), screenWidthDp);
                            findViewById(R.id.wx_btn).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Uses the tracked checkbox state rather than asking the SDK,
                                    // which is why the 700003 case must keep isChecked current.
                                    if (!isChecked) {
                                        Toast.makeText(mContext, "为了更好地保障您的合法权益，请您阅读并同意相关协议", Toast.LENGTH_SHORT).show();
                                    } else {
                                        mAuthHelper.quitLoginPage();
                                        WritableMap resultMap = Arguments.createMap();
                                        resultMap.putString("method", "wx");
                                        resultMap.putString("success", String.valueOf(SUCCESS));
                                        WeixinModule.reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                                .emit("androidPhoneAuthResp", resultMap);
                                        OneKeyLoginActivity.finishActivity();
                                    }
                                }
                            });
                        }
                    })
                    .build());
        }

        // Number field and login button offsets come from unitY, so they scale with screen height;
        // the login button height and text sizes are fixed values.
        mAuthHelper.setAuthUIConfig(new UMAuthUIConfig.Builder()
                .setAppPrivacyColor(Color.parseColor("#999999"), Color.parseColor("#E94829"))
                .setNavReturnImgDrawable(mContext.getDrawable(R.drawable.icon_close))
                .setSwitchAccHidden(true)
                .setSloganHidden(true)
                .setLogBtnToastHidden(true)
                .setNavColor(Color.parseColor("#FFFFFF"))
                .setNumberSize(20)
                .setSwitchAccHidden(true)
                .setNumFieldOffsetY(unitY * 9)
                .setLogBtnOffsetY(unitY * 11)
                .setLogBtnHeight(48)
                .setCheckedImgPath("bg_radiobutton_selector")
                .setWebNavColor(Color.parseColor("#FFFFFF"))
                .setWebNavTextSize(20)
                .setWebNavReturnImgPath("icon_close")
                .setWebNavTextColor(Color.parseColor("#333333"))
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setLogoImgPath("ic_launcher")
                .setLogBtnText("本机号码一键登录")
                .setLogBtnBackgroundPath("selector_btn_login")
                .setLogBtnTextSize(16)
                .setLogBtnBackgroundPath("selector_btn_login")
                .setScreenOrientation(screenOrientation)
                .create());
    }

}
