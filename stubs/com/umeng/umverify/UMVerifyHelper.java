// Stand-in for the one-key login SDK com.umeng.umverify (a sign-in service on a carrier's network
// and the phone's SIM): only the members this module calls. The phone's own number is the
// device's (TelephonyManager.getLine1Number()); the auth page is a plain Dialog; the token carries
// the number for the look-up stand-in (stubs/numberlookup). No key is checked.
package com.umeng.umverify;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UMVerifyHelper {

    private static UMVerifyHelper instance;

    private UMTokenResultListener tokenListener;
    private UMAuthUIControlClickListener uiClickListener;
    private UMAuthUIConfig uiConfig = new UMAuthUIConfig();
    private final Map<String, UMAuthRegisterViewConfig> viewConfigs = new LinkedHashMap<>();
    private final List<UMAuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private Dialog page;

    /** One helper per process; each call hands it the newest token listener. */
    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        if (instance == null) {
            instance = new UMVerifyHelper();
        }
        instance.tokenListener = listener;
        return instance;
    }

    public void setAuthSDKInfo(String info) {
    }

    public void pnsReporterSetLoggerEnable(boolean enable) {
    }

    /** Whether the phone has a number of its own is told when the token is asked for. */
    public void checkEnvAvailable(int type) {
    }

    public void setUIClickListener(UMAuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
        uiConfig = config;
    }

    public void addAuthRegistViewConfig(String viewId, UMAuthRegisterViewConfig config) {
        viewConfigs.put(viewId, config);
    }

    public void addAuthRegisterXmlConfig(UMAuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void removeAuthRegisterViewConfig() {
        viewConfigs.clear();
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    /** The timeout is not kept: the page answers at once. */
    public void getLoginToken(Context context, int timeout) {
        String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        if (number == null || number.isEmpty()) {
            tokenListener.onTokenFailed(ret("600011", "msg", "无法获取本机号码"));
            return;
        }
        showPage(context, number);
        // This reply comes synchronously, before getLoginToken returns, whereas the SDK delivers
        // its callbacks later on another thread.
        tokenListener.onTokenSuccess(ret("600001", "msg", "唤起授权页成功"));
    }

    public void quitLoginPage() {
        if (page != null) {
            page.dismiss();
            page = null;
        }
    }

    private void showPage(Context context, String number) {
        RelativeLayout body = new RelativeLayout(context);
        body.setBackgroundColor(Color.WHITE);

        ImageView close = new ImageView(context);
        close.setImageDrawable(uiConfig.navReturnImg);
        close.setContentDescription("返回");
        close.setOnClickListener(v -> click("700000", context, null));
        body.addView(close, new RelativeLayout.LayoutParams(dp(context, 40), dp(context, 40)));

        ImageView logo = new ImageView(context);
        logo.setImageDrawable(drawable(context, uiConfig.logoImgPath));
        add(body, logo, 80, 0);

        TextView numberField = new TextView(context);
        // The SDK shows the masked number the carrier returns, but here the mask is made locally:
        // 13812345678 becomes 138****5678, and a number of seven characters or fewer is shown
        // whole.
        numberField.setText(number.length() > 7
                ? number.substring(0, 3) + "****" + number.substring(number.length() - 4) : number);
        numberField.setTextSize(uiConfig.numberSize);
        numberField.setTextColor(Color.BLACK);
        add(body, numberField, uiConfig.numFieldOffsetY, 0);

        CheckBox agreement = new CheckBox(context);
        agreement.setText("我已阅读并同意相关协议");
        agreement.setButtonDrawable(drawable(context, uiConfig.checkedImgPath));
        agreement.setOnCheckedChangeListener((box, checked) -> click("700003", context, isChecked(checked)));

        Button login = new Button(context);
        login.setText(uiConfig.logBtnText);
        login.setTextSize(uiConfig.logBtnTextSize);
        login.setTextColor(Color.WHITE);
        login.setMinWidth(dp(context, 280));
        login.setBackground(drawable(context, uiConfig.logBtnBackgroundPath));
        login.setOnClickListener(v -> {
            click("700002", context, isChecked(agreement.isChecked()));
            if (agreement.isChecked()) {
                // Unlike the SDK's carrier-issued token, this one is built on the phone from the
                // number alone, Base64url-encoded behind a fixed prefix.
                String token = "umtoken." + Base64.getUrlEncoder().encodeToString(number.getBytes(StandardCharsets.UTF_8));
                tokenListener.onTokenSuccess(ret("600000", "token", token));
            }
        });
        add(body, login, uiConfig.logBtnOffsetY, uiConfig.logBtnHeight);
        RelativeLayout.LayoutParams bottom = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottom.bottomMargin = dp(context, 30);
        bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bottom.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        body.addView(agreement, bottom);

        for (UMAuthRegisterViewConfig config : viewConfigs.values()) {
            config.addTo(body);
        }
        for (UMAuthRegisterXmlConfig config : xmlConfigs) {
            config.addTo(body);
        }
        page = new Dialog(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        page.setContentView(body);
        page.show();
    }

    private void click(String code, Context context, String jsonObj) {
        if (uiClickListener != null) {
            uiClickListener.onClick(code, context, jsonObj);
        }
    }

    /** Centred, topDp down the page; heightDp 0 wraps the content. */
    private static void add(RelativeLayout body, View view, int topDp, int heightDp) {
        Context context = body.getContext();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                heightDp > 0 ? dp(context, heightDp) : RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(context, topDp);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        body.addView(view, params);
    }

    private static Drawable drawable(Context context, String name) {
        int id = name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getDrawable(id);
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static String isChecked(boolean checked) {
        return "{\"isChecked\":" + checked + "}";
    }

    private static String ret(String code, String key, String value) {
        Map<String, String> ret = new LinkedHashMap<>();
        ret.put("code", code);
        ret.put(key, value);
        return new JSONObject(ret).toString();
    }
}
