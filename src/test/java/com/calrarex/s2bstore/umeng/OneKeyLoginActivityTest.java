/*
 * Each test starts OneKeyLoginActivity through Robolectric, clicks controls found in the newest
 * Dialog, and reads what reached JS from log lines tagged RCTDeviceEventEmitter. setUp starts a
 * NumberLookupServer on a free loopback port and points s2bstore.verifyUrl at it. It also builds a
 * WeixinModule for its static React context and gives the device the number 13812345678. Tests
 * that log in poll the main looper until the activity finishes, and tearDown stops every server
 * and clears the property.
 */
package com.calrarex.s2bstore.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.calrarex.s2bstore.weixin.WeixinModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import numberlookup.NumberLookupServer;

/**
 * The jobs of the one-key login page, as React Native (WeixinModule) and Android (the wxFlag
 * Intent) start it, with the look-up stand-in on loopback. xhdpi, so dp and px differ.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OneKeyLoginActivityTest {

    private static final String AGREE_TOAST = "为了更好地保障您的合法权益，请您阅读并同意相关协议";
    private static final String AGREEMENT = "我已阅读并同意相关协议";
    private static final String LOGIN = "本机号码一键登录";

    private NumberLookupServer lookup;
    private final List<HttpServer> servers = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        lookup = new NumberLookupServer();
        // Constants.verifyBaseUrl reads this property on every call, so the server's randomly
        // chosen port takes effect with no other wiring.
        System.setProperty("s2bstore.verifyUrl", lookup.baseUrl());
        // The module object itself is dropped; only its constructor's side effect, the static
        // reactApplicationContext, is needed for events to reach the log.
        new WeixinModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        setOwnNumber("13812345678");
    }

    @After
    public void tearDown() {
        lookup.stop();
        servers.forEach(server -> server.stop(0));
        System.clearProperty("s2bstore.verifyUrl");
    }

    @Test
    public void oneKeyLoginSendsOwnNumberToJs() throws Exception {
        OneKeyLoginActivity activity = login();
        Dialog page = ShadowDialog.getLatestDialog();
        // The loading dialog was shown before the auth page, so it is the first shown dialog and
        // the page is the latest; both are captured before awaitFinish runs the rest of the flow.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("正在唤起授权页", shadowOf(loading).getMessage().toString());
        awaitFinish(activity);

        List<String> events = events();
        assertEquals(1, events.size());
        JSONObject event = new JSONObject(events.get(0));
        assertEquals("200", event.getString("success"));
        assertEquals("13812345678", event.getString("mobile"));
        assertEquals("mobile", event.getString("method"));
        assertFalse(event.getString("token").isEmpty());
        assertFalse(page.isShowing());
    }

    @Test
    public void noOwnNumberSendsSdkFailureToJs() throws Exception {
        setOwnNumber(null);
        // There is no polling here: the test relies on the failure event and finish() having
        // happened by the time start returns.
        OneKeyLoginActivity activity = start(false);

        List<String> events = events();
        assertEquals(1, events.size());
        JSONObject event = new JSONObject(events.get(0));
        assertEquals("0", event.getString("success"));
        // msg is itself a JSON string, so it is parsed a second time to reach its code field.
        assertTrue(new JSONObject(event.getString("msg")).has("code"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginWithoutAgreementOnlyAsksToAgree() throws Exception {
        OneKeyLoginActivity activity = start(false);
        view(LOGIN).performClick();
        // The sleep gives any off-thread work time to post back, and idle runs it, so a late event
        // or finish would fail the asserts below.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AGREE_TOAST, ShadowToast.getTextOfLatestToast());
        assertTrue(events().isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void switchViewTellsJsAnotherWay() {
        OneKeyLoginActivity activity = start(false);
        view("切换到其他方式").performClick();

        // The comparison is of whole strings, so the key order, method before success, is part of
        // what is checked.
        assertEquals(List.of("{\"method\":\"other\",\"success\":\"200\"}"), events());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wechatRowOnlyWithFlagAndAgreement() {
        start(false);
        // Without the wxFlag extra, the page has no view with this text.
        assertNull(view("微信登录"));

        // view() searches only the newest dialog, so from here on it sees this second page, not
        // the first.
        OneKeyLoginActivity activity = start(true);
        view("微信登录").performClick();
        assertEquals(AGREE_TOAST, ShadowToast.getTextOfLatestToast());
        assertTrue(events().isEmpty());

        view(AGREEMENT).performClick();
        view("微信登录").performClick();
        assertEquals(List.of("{\"method\":\"wx\",\"success\":\"200\"}"), events());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeButtonClosesWithoutEvent() {
        OneKeyLoginActivity activity = start(false);
        Dialog page = ShadowDialog.getLatestDialog();
        // 返回 is the close image's content description, which view() also matches.
        view("返回").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(page.isShowing());
        assertTrue(activity.isFinishing());
        assertTrue(events().isEmpty());
    }

    @Test
    public void rowsSitAtTwentiethsOfScreenHeight() {
        OneKeyLoginActivity activity = start(true);

        assertEquals(261, topDp(view("138****5678")));
        assertEquals(319, topDp(view(LOGIN)));
        assertEquals(377, topDp(view("切换到其他方式")));
        // The row is the text's parent; its own margin is checked, and its width must equal the
        // full screen width in pixels.
        View wechatRow = (View) view("微信登录").getParent();
        assertEquals(464, topDp(wechatRow));
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, wechatRow.getLayoutParams().width);
    }

    @Test
    public void lookupFailuresCloseWithoutEvent() throws Exception {
        // With the server stopped, the request cannot connect. This case, a 500 that carries a
        // valid number, and a 200 with no mobile must each close the page with no event, and, as
        // checked after them, with no toast.
        lookup.stop();
        assertClosesWithoutEvent();
        serve(500, "{\"data\":{\"mobile\":\"13812345678\"}}");
        assertClosesWithoutEvent();
        serve(200, "{\"data\":{}}");
        assertClosesWithoutEvent();
        assertNull(ShadowToast.getLatestToast());

        serve(200, "<html>");
        assertClosesWithoutEvent();
        // Of the four failures, only the reply that is not JSON shows this toast.
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
    }

    private void assertClosesWithoutEvent() throws InterruptedException {
        OneKeyLoginActivity activity = login();
        Dialog page = ShadowDialog.getLatestDialog();
        awaitFinish(activity);
        assertTrue(activity.isFinishing());
        assertFalse(page.isShowing());
        assertTrue(events().isEmpty());
    }

    private static void setOwnNumber(String number) {
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // Robolectric's shadow makes getLine1Number return this value; null models a device with
        // no number of its own.
        shadowOf(telephony).setLine1Number(number);
    }

    /** Started as the host starts it: wxFlag is put only when true. */
    private static OneKeyLoginActivity start(boolean wxFlag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneKeyLoginActivity.class);
        if (wxFlag) {
            intent.putExtra("wxFlag", true);
        }
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // auth page is already up when this returns.
        return Robolectric.buildActivity(OneKeyLoginActivity.class, intent).setup().get();
    }

    /** Ticks the agreement and taps the login button. */
    private static OneKeyLoginActivity login() {
        OneKeyLoginActivity activity = start(false);
        view(AGREEMENT).performClick();
        view(LOGIN).performClick();
        return activity;
    }

    /** The look-up ends on a worker thread. */
    private static void awaitFinish(Activity activity) throws InterruptedException {
        // The loop runs at most 200 passes of 25 ms, about 5 s, and each pass idles the main
        // looper so work posted back by the worker runs. If the activity never finishes, this
        // still returns and the caller's asserts fail.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A view of the auth page by its text or content description, or null. */
    private static View view(String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches by case-insensitive containment, so the first view whose text
        // or description contains the string is returned.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text,
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.isEmpty() ? null : found.get(0);
    }

    private static int topDp(View view) {
        int topMargin = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
        // The result is rounded rather than truncated: 521 px at density 2.0 is 260.5 and reads as
        // 261.
        return Math.round(topMargin / view.getResources().getDisplayMetrics().density);
    }

    /** The maps that reached JS as androidPhoneAuthResp events. */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        // Each emitted event is one log line under this tag: the event name, a space, then the map
        // as JSON.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RCTDeviceEventEmitter")) {
            if (item.msg.startsWith("androidPhoneAuthResp ")) {
                events.add(item.msg.substring("androidPhoneAuthResp ".length()));
            }
        }
        return events;
    }

    /** Points the look-up setting at a server that gives every request this reply. */
    private void serve(int status, String reply) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The context at / answers every path and method with the same status and body.
        server.createContext("/", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        servers.add(server);
        // Earlier servers keep running until tearDown, but no later request reaches them once the
        // property points here.
        System.setProperty("s2bstore.verifyUrl", "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort());
    }
}
