/*
 * Tests the account screens against a server started for each test, tapping views by id with a
 * local click that waits out the tap debounce but does not settle. Each test then waits with
 * idleUntil for the state it expects. A LoginStatusEvent subscriber on InterBus records each
 * event's status so tests can count logins. Platform login answers come from static test fields on
 * MyWXShare and SsoHandler, which tearDown resets along with the subscription and the server. The
 * last two tests check the phone number rule and the resend countdown on their own.
 */
package com.lorrinor.mmtm.module.my;

import android.widget.TextView;

import com.github.interbus.BusCallback;
import com.github.interbus.InterBus;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.ShopRun;
import com.lorrinor.mmtm.event.LoginStatusEvent;
import com.lorrinor.mmtm.module.my.activity.LoginActivity;
import com.lorrinor.mmtm.module.my.activity.RegisterActivity;
import com.lorrinor.mmtm.module.my.activity.SmsLoginActivity;
import com.lorrinor.mmtm.module.my.activity.UpdatePhoneActivity;
import com.lorrinor.mmtm.server.MmtmServer;
import com.lorrinor.mmtm.utils.UserUtils;
import com.lorrinor.mmtm.utils.ZhengZeUtils;
import com.sdklibrary.base.wx.share.MyWXShare;
import com.sdklibrary.base.wx.share.MyWXUserInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * SMS login, password login and registration, from the screens that start them; the phone number
 * rule and the SMS countdown they use.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

    /**
     * Gives the code the server last issued to a number, which the tests type in as a user would.
     */
    private MmtmServer server;
    /**
     * One entry per LoginStatusEvent received; tests assert its size to count logins.
     */
    private final List<Boolean> loginEvents = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ShopRun.startServer();
        // Subscribed before any screen is built so no event of the test is missed, and
        // unsubscribed in tearDown so later tests do not add to this list.
        InterBus.get().setEvent(this, LoginStatusEvent.class, new BusCallback<LoginStatusEvent>() {
            @Override
            public void accept(LoginStatusEvent event) {
                loginEvents.add(event.status);
            }
        });
    }

    @After
    public void tearDown() {
        InterBus.get().unSubscribe(this);
        // These static answers steer MyWXShare and SsoHandler; setting them back to not installed
        // and cancel keeps the next test from inheriting a success.
        MyWXShare.testInstalled = false;
        MyWXShare.testLoginAnswer = MyWXShare.ANSWER_CANCEL;
        MyWXShare.testLoginUser = null;
        SsoHandler.testAnswer = SsoHandler.ANSWER_CANCEL;
        SsoHandler.testToken = null;
        ShopRun.stopServer();
    }

    @Test
    public void smsLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvSmsLogin).performClick();
        SmsLoginActivity sms = ShopRun.next(login, SmsLoginActivity.class);

        TextView phone = sms.findViewById(R.id.etSmsLoginAccount);
        TextView getCode = sms.findViewById(R.id.tvSmsLoginGetCode);
        // Ten digits, one short, so the code request is refused with a toast.
        phone.setText("1380013800");
        click(sms, R.id.tvSmsLoginGetCode);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13900139000");
        click(sms, R.id.tvSmsLoginGetCode);
        // The button turns off once the send goes through; waiting for that makes the countdown
        // text readable.
        ShopRun.idleUntil(() -> !getCode.isEnabled());
        assertEquals("重新发送(59)", getCode.getText().toString());
        String code = server.lastSmsCode("13900139000");
        assertNotNull(code);

        ((TextView) sms.findViewById(R.id.etSmsLoginCode)).setText("000000".equals(code) ? "111111" : "000000");
        click(sms, R.id.tvSmsLogin);
        ShopRun.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code keeps the screen open.
        assertFalse(sms.isFinishing());

        ((TextView) sms.findViewById(R.id.etSmsLoginCode)).setText(code);
        ShopRun.screenshot(sms, "account-sms-login");
        click(sms, R.id.tvSmsLogin);
        ShopRun.idleUntil(sms::isFinishing);
        // A successful login stores a non-empty token and fires exactly one event.
        assertTrue(UserUtils.getToken().length() > 0);
        assertEquals(1, loginEvents.size());
    }

    @Test
    public void platformLoginBindsPhone() throws Exception {
        SmsLoginActivity sms = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
        // With testInstalled false, the QQ and WX taps only toast; the Sina tap, under
        // SsoHandler's cancel answer, toasts 取消登录 once settled.
        click(sms, R.id.ivSmsLoginQQ);
        assertEquals("请安装QQ之后再试", ShadowToast.getTextOfLatestToast());
        click(sms, R.id.ivSmsLoginWX);
        assertEquals("请安装微信之后再试", ShadowToast.getTextOfLatestToast());
        click(sms, R.id.ivSmsLoginSina);
        ShopRun.settle();
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());

        // WX login now succeeds with this user, so the SMS screen finishes and the platform is
        // recorded.
        MyWXShare.testInstalled = true;
        MyWXShare.testLoginAnswer = MyWXShare.ANSWER_SUCCESS;
        MyWXShare.testLoginUser = new MyWXUserInfo("微信用户", "wx-open-1", "", "");
        click(sms, R.id.ivSmsLoginWX);
        ShopRun.idleUntil(sms::isFinishing);
        assertEquals("wx", UserUtils.getPlatform());

        // After the platform login, the SMS screen has started the bind-phone screen.
        UpdatePhoneActivity bind = ShopRun.next(sms, UpdatePhoneActivity.class);
        ((TextView) bind.findViewById(R.id.etUpdatePhone)).setText("13700137000");
        click(bind, R.id.tvUpdatePhoneGetCode);
        // This click does not settle, so the test waits until the server holds the code before
        // reading it.
        ShopRun.idleUntil(() -> server.lastSmsCode("13700137000") != null);
        ((TextView) bind.findViewById(R.id.etUpdatePhoneCode)).setText(server.lastSmsCode("13700137000"));
        ShopRun.screenshot(bind, "account-bind-phone");
        click(bind, R.id.tvUpdatePhoneCommit);
        ShopRun.idleUntil(bind::isFinishing);
        assertEquals("13700137000", UserUtils.getPhone());
    }

    @Test
    public void weiboLoginFetchesProfileAndBindsPhone() throws Exception {
        // SsoHandler answers success with this token, whose second value is expected back as the
        // open id.
        SsoHandler.testAnswer = SsoHandler.ANSWER_SUCCESS;
        SsoHandler.testToken = new Oauth2AccessToken("wb-token", "5001");
        SmsLoginActivity sms = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
        click(sms, R.id.ivSmsLoginSina);
        ShopRun.idleUntil(sms::isFinishing);
        assertEquals("weibo", UserUtils.getPlatform());
        assertEquals("5001", UserUtils.getOpenId());
        ShopRun.screenshot(ShopRun.next(sms, UpdatePhoneActivity.class), "account-weibo-bind");
    }

    @Test
    public void registerThenPasswordLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvSmsLogin).performClick();
        SmsLoginActivity sms = ShopRun.next(login, SmsLoginActivity.class);
        // Registration starts from the SMS screen, which itself came from the password screen.
        click(sms, R.id.tvSmsLoginRegister);
        RegisterActivity register = ShopRun.next(sms, RegisterActivity.class);
        ((TextView) register.findViewById(R.id.etPhone)).setText("13600136000");
        click(register, R.id.tvGetCode);
        ShopRun.idleUntil(() -> server.lastSmsCode("13600136000") != null);
        ((TextView) register.findViewById(R.id.etCode)).setText(server.lastSmsCode("13600136000"));
        ((TextView) register.findViewById(R.id.etPassword)).setText("secret7");
        ShopRun.screenshot(register, "account-register");
        click(register, R.id.btRegister);
        ShopRun.idleUntil(register::isFinishing);
        // Finishing registration also closes both screens beneath it.
        assertTrue(login.isFinishing() && sms.isFinishing());
        assertTrue(UserUtils.getToken().length() > 0);

        // Logs out so the password login starts with no token.
        UserUtils.exitLogin();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) again.findViewById(R.id.etPhone)).setText("13600136000");
        ((TextView) again.findViewById(R.id.etPassword)).setText("secret8");
        click(again, R.id.btLogin);
        ShopRun.idleUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password toasts and leaves the token empty.
        assertEquals("", UserUtils.getToken());
        ((TextView) again.findViewById(R.id.etPassword)).setText("secret7");
        ShopRun.screenshot(again, "account-password-login");
        click(again, R.id.btLogin);
        ShopRun.idleUntil(again::isFinishing);
        assertEquals("13600136000", UserUtils.getPhone());
        // Two events: one from registration and one from this password login.
        assertEquals(2, loginEvents.size());
    }

    @Test
    public void phoneNumberRule() {
        // These two 11-digit numbers pass; the wrong ones show that an empty string, a second
        // digit 2, ten or twelve digits, a letter or a +86 prefix are refused.
        assertFalse(ZhengZeUtils.notMobile("13800138000"));
        assertFalse(ZhengZeUtils.notMobile("19912345678"));
        for (String wrong : new String[]{"", "12800138000", "1380013800", "138001380001", "1380013800a", "+8613800138000"}) {
            assertTrue(wrong, ZhengZeUtils.notMobile(wrong));
        }
    }

    @Test
    public void smsCountdown() {
        // The controller is kept so the screen can later be taken through pause, stop and destroy.
        ActivityController<SmsLoginActivity> controller = Robolectric.buildActivity(SmsLoginActivity.class).setup();
        SmsLoginActivity sms = controller.get();
        TextView getCode = sms.findViewById(R.id.tvSmsLoginGetCode);
        ((TextView) sms.findViewById(R.id.etSmsLoginAccount)).setText("13900139000");
        click(sms, R.id.tvSmsLoginGetCode);
        ShopRun.idleUntil(() -> !getCode.isEnabled());
        // 56 s after the send the count reads 1 to 4 and the button stays off; the range leaves
        // room for timer drift.
        ShopRun.advance(56000);
        assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("重新发送\\([1-4]\\)"));
        assertFalse(getCode.isEnabled());
        // Another 5 s passes the end of the count, so the label and the button come back.
        ShopRun.advance(5000);
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        // a second send counts from 59 again; a closed screen stops counting
        getCode.performClick();
        ShopRun.idleUntil(() -> !getCode.isEnabled());
        assertEquals("重新发送(59)", getCode.getText().toString());
        // After destroy, 61 s pass, yet the label stays at 59 and disabled, so a destroyed
        // screen's countdown no longer updates it.
        controller.pause().stop().destroy();
        ShopRun.advance(61000);
        assertEquals("重新发送(59)", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
    }

    /** A tap as a user makes it: after the 800 ms the screens drop repeated taps within. */
    static void click(android.app.Activity activity, int id) {
        // Advancing 1000 ms, more than the 800 ms window, lets the tap through; unlike
        // AfterSale.click, no settle follows.
        ShopRun.advance(1000);
        activity.findViewById(id).performClick();
    }
}
