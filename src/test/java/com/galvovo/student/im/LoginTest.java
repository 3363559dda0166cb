/*
 * Robolectric tests that drive LoginActivity against a BackendServer started before each test and
 * check where each login path ends. openLogin stores the newInstall flag that decides whether the
 * consent dialog appears, then builds the screen into the login field. type fills both fields, can
 * tick the agreement and presses login, so openLogin must run first. The tests cover a password
 * login that reaches the group chat and a later SplashActivity start that signs in again. They
 * also cover the input checks, the captcha-guarded SMS code login, the first-start consent dialog,
 * the forced-logout notice and logins whose requests get no reply.
 */
package com.galvovo.student.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.galvovo.student.im.bean.UserInfo;
import com.galvovo.student.im.utils.SPUtil;
import com.galvovo.student.im.view.GroupChatActivity;
import com.galvovo.student.im.view.LoginActivity;
import com.galvovo.student.im.view.SplashActivity;
import com.galvovo.student.im.view.SwitchGroupActivity;
import com.tencent.qcloud.tuicore.TUILogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ProxySelector;
import java.time.Duration;

import backend.BackendServer;
import backend.Codes;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Set by openLogin; type and the tests read their views through it.
     */
    private LoginActivity login;

    @Before
    public void setUp() {
        BackendServer.start();
        Screens.pause();
    }

    private void openLogin(boolean privacyAccepted) {
        // The flag is the inverse of the argument: privacyAccepted true stores newInstall false,
        // and the screen opens without the consent dialog.
        new SPUtil("userInfo").put("newInstall", !privacyAccepted);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(String phone, String password, boolean agree) {
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        // The tick is a click that toggles, so a test passes true once per screen and false
        // afterwards to keep it ticked; loginRulesGiveTheirToasts relies on this.
        if (agree) {
            login.findViewById(R.id.iv_checked).performClick();
        }
        Screens.pause();
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void passwordLoginOpensTheGroupChatAndTheNextStartSignsInBySelf() {
        openLogin(true);
        type("13800000001", "123456", true);
        // The chat screen is reached only after the backend accepted the password and the IM login
        // finished, so TUILogin already reports the account's user.
        GroupChatActivity chat = Screens.waitForStart(GroupChatActivity.class);
        assertEquals("数学提高一对一", ((TextView) chat.findViewById(R.id.tv_title_middle)).getText().toString());
        assertEquals("stu10001", TUILogin.getLoginUser());

        // With the login state kept from the first sign-in, a fresh SplashActivity goes straight
        // to the chat, and the chat id it passes is checked.
        Robolectric.buildActivity(SplashActivity.class).setup();
        chat = Screens.waitForStart(GroupChatActivity.class);
        assertEquals("grp20001", chat.getIntent().getStringExtra("chatId"));
    }

    @Test
    public void loginRulesGiveTheirToasts() {
        openLogin(true);
        // The agreement is checked before the phone number: a valid number and password with the
        // box unticked still give the privacy toast.
        type("13800000001", "123456", false);
        assertEquals(login.getString(R.string.checked_privacy), ShadowToast.getTextOfLatestToast());
        // Ticks the box here, so the later calls with false leave it ticked and each reaches its
        // own rule.
        type("", "123456", true);
        assertEquals(login.getString(R.string.phone_empty), ShadowToast.getTextOfLatestToast());
        // Seven digits are not empty but fail the phone format check.
        type("1380000", "123456", false);
        assertEquals(login.getString(R.string.phone_error), ShadowToast.getTextOfLatestToast());
        type("13800000001", "", false);
        assertEquals(login.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());
        // Only this case reaches the backend, so its toast arrives asynchronously and is waited
        // for. A failed login must not turn on auto-login.
        type("13800000001", "wrong", false);
        Screens.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserInfo.getInstance().isAutoLogin());
    }

    @Test
    public void smsCodeLoginBehindTheCaptcha() {
        openLogin(true);
        // Switches the form to code login, where the password field takes the SMS code.
        login.findViewById(R.id.tv_auth_code).performClick();
        ((EditText) login.findViewById(R.id.edit_phone)).setText("13800000002");
        // Asking for a code first opens a captcha dialog; the wait needs both the dialog and its
        // code field.
        login.findViewById(R.id.tv_get_auth).performClick();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edit_code) != null);
        android.app.Dialog captcha = ShadowDialog.getLatestDialog();
        ((EditText) captcha.findViewById(R.id.edit_code)).setText("XXXX");
        captcha.findViewById(R.id.tv_comfirm).performClick();
        Screens.waitFor(() -> "图片验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) captcha.findViewById(R.id.edit_code)).setText(Codes.captcha("13800000002"));
        captcha.findViewById(R.id.tv_comfirm).performClick();
        TextView getCode = login.findViewById(R.id.tv_get_auth);
        Screens.waitFor(() -> !captcha.isShowing());
        // Advancing the clock one second lets the resend countdown replace the button text with a
        // seconds count.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(getCode.getText().toString().contains("秒"));

        ((EditText) login.findViewById(R.id.edit_password)).setText("000000".equals(Codes.sms("13800000002")) ? "111111" : "000000");
        login.findViewById(R.id.iv_checked).performClick();
        Screens.pause();
        login.findViewById(R.id.btn_login).performClick();
        Screens.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.edit_password)).setText(Codes.sms("13800000002"));
        Screens.pause();
        login.findViewById(R.id.btn_login).performClick();
        // This phone's account opens the group picker instead of a chat.
        assertNotNull(Screens.waitForStart(SwitchGroupActivity.class));
    }

    @Test
    public void firstStartAsksForPrivacyConsentOnce() {
        openLogin(false);
        // With newInstall true the consent dialog is shown as soon as the screen is set up.
        android.app.Dialog privacy = ShadowDialog.getLatestDialog();
        TextView content = privacy.findViewById(R.id.tv_content2);
        // The dialog text carries at least two links; each one's target is read from the data of
        // the next started intent.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        links[0].onClick(content);
        assertTrue(Screens.nextStarted().getData().toString().endsWith("appuseragreement"));
        links[1].onClick(content);
        assertTrue(Screens.nextStarted().getData().toString().endsWith("newAndroidUser"));
        privacy.findViewById(R.id.tv_ok).performClick();
        assertFalse(privacy.isShowing());
        // The default passed is true, so false here means the OK button wrote the flag.
        assertFalse((boolean) new SPUtil("userInfo").getSharedPreference("newInstall", true));
    }

    @Test
    public void loggedOutElsewhereDropsTheTokenAndSaysSo() {
        new SPUtil("userInfo").put("token", "old");
        new SPUtil("userInfo").put("newInstall", false);
        // The LOGOUT extra makes the login screen clear the stored token and show the other-device
        // notice.
        Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("LOGOUT", true)).setup();
        assertEquals("", new SPUtil("userInfo").getSharedPreference("token", ""));
        assertTrue(Screens.dialogTexts().contains("您的账号在其他设备上登录"));
    }

    @Test
    public void aLoginWhoseRequestGetsNoReplyClosesItsSpinner() throws Exception {
        openLogin(true);
        // Kept so the finally block can restore the JVM-wide selector for the tests that follow.
        ProxySelector direct = ProxySelector.getDefault();
        Screens.offline(() -> {
            // no connection: the password login, then the code login, fail
            type("13800000001", "123456", true);
            // Each failed request must close the progress dialog; the waits would time out if a
            // spinner stayed open.
            Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            login.findViewById(R.id.tv_auth_code).performClick();
            type("13800000001", "123456", false);
            Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            // the login's own client goes direct, the IM signature request still fails
            ProxySelector.setDefault(null);
            try {
                login.findViewById(R.id.tv_number_password).performClick();
                type("13800000001", "123456", false);
                Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            } finally {
                // Restored even if a wait throws, since the default selector is process state.
                ProxySelector.setDefault(direct);
            }
        });
        // After all three failures the user is still on the login screen, with auto-login off.
        assertFalse(login.isFinishing());
        assertFalse(UserInfo.getInstance().isAutoLogin());
    }
}
