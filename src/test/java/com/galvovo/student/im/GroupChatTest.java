/*
 * Drives the login, splash, group list and group chat screens against the test backend, which is
 * started before each test. logIn fills in the login form and returns whichever screen the login
 * opens: mobile 13800000002 lands on the group list, and 13800000001 lands straight in a group
 * chat. The other tests build on that landing screen to check group selection, sending, a kick
 * from another device and a request without the token.
 */
package com.galvovo.student.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    @Before
    public void setUp() {
        // Each test needs the backend running before any screen makes its first request.
        BackendServer.start();
        Screens.pause();
    }

    /** Logs in with the password as a student would and returns the screen it lands on. */
    static <T extends android.app.Activity> T logIn(String mobile, Class<T> landing) {
        new SPUtil("userInfo").put("newInstall", false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.edit_password)).setText("123456");
        login.findViewById(R.id.iv_checked).performClick();
        Screens.pause();
        login.findViewById(R.id.btn_login).performClick();
        // The screen that opens depends on the account, so the caller passes the class it expects
        // and gets that started activity back.
        return Screens.waitForStart(landing);
    }

    @Test
    public void withoutAStoredUserTheSplashOpensTheLogin() {
        // No login has been stored at this point, so the splash screen can only send the user on
        // to the login screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(Screens.waitForStart(LoginActivity.class) != null);
    }

    @Test
    public void theGroupListOpensTheChosenGroup() {
        SwitchGroupActivity groups = logIn("13800000002", SwitchGroupActivity.class);
        ListView list = groups.findViewById(R.id.lv_groups);
        // The group list loads asynchronously from the backend, and clicking an item before both
        // groups have arrived would hit an empty adapter.
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Position 1 with id 1 picks the second group; the view argument can be null here.
        list.performItemClick(null, 1, 1);
        GroupChatActivity chat = Screens.waitForStart(GroupChatActivity.class);
        Intent intent = chat.getIntent();
        assertEquals("grp20003", intent.getStringExtra("chatId"));
        assertEquals("物理冲刺班", intent.getStringExtra("groupName"));
        assertTrue(intent.getBooleanExtra("receiveOption", false));
    }

    @Test
    public void aTextSentToTheGroupShowsInTheChat() {
        GroupChatActivity chat = logIn("13800000001", GroupChatActivity.class);
        ListView messages = chat.findViewById(R.id.lv_messages);
        // The count is taken before sending, so the wait checks for growth rather than for a fixed
        // number of messages.
        int before = messages.getAdapter().getCount();
        ((EditText) chat.findViewById(R.id.et_message)).setText("老师好");
        chat.findViewById(R.id.btn_send).performClick();
        Screens.waitFor(() -> messages.getAdapter().getCount() > before);
        String last = (String) messages.getAdapter().getItem(messages.getAdapter().getCount() - 1);
        // A chat line is the logged-in user's id, a full-width colon, and the text.
        assertEquals(TUILogin.getLoginUser() + "：老师好", last);
        chat.findViewById(R.id.ib_back_left).performClick();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void signingInOnAnotherDeviceEndsOnTheLoginScreenWithTheNotice() {
        logIn("13800000001", GroupChatActivity.class);
        // A kicked-offline push is simulated for the current user. The app must then reopen the
        // login screen in a cleared task, show the notice dialog and empty the stored token.
        TUILogin.pushKickedOffline(TUILogin.getLoginUser());
        LoginActivity login = Screens.waitForStart(LoginActivity.class);
        assertTrue((login.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(Screens.dialogTexts().contains("您的账号在其他设备上登录"));
        assertEquals("", new SPUtil("userInfo").getSharedPreference("token", ""));
    }

    @Test
    public void aRequestWithoutTheTokenIsTurnedBackToTheLogin() {
        logIn("13800000001", GroupChatActivity.class);
        // With the token gone, the next request made by the group list is rejected. The 401 shows
        // up as a toast, and then the login screen opens.
        new SPUtil("userInfo").remove("token");
        Robolectric.buildActivity(SwitchGroupActivity.class).setup();
        Screens.waitFor(() -> "Access denied.401".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Screens.waitForStart(LoginActivity.class) != null);
    }
}
