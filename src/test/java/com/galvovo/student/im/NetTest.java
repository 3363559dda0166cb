/*
 * Robolectric tests that check how NetPost and NetGet react to the backend's answers. Each request
 * is only constructed, with url, body, context and callback overridden, and the test then waits on
 * its visible effects. A 401 clears the stored token and starts LoginActivity, a 404 shows its
 * toast, and a failed GET hands null to its callback. None of the 401 or 404 paths reach the
 * callback.
 */
package com.galvovo.student.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;

import com.galvovo.student.im.net.NetGet;
import com.galvovo.student.im.net.NetPortConfig;
import com.galvovo.student.im.net.NetPost;
import com.galvovo.student.im.utils.SPUtil;
import com.galvovo.student.im.view.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

/** How NetGet and NetPost answer the backend's statuses. */
@RunWith(RobolectricTestRunner.class)
public class NetTest {
    private Activity activity;
    /**
     * A one-element array so the anonymous subclasses can write the callback's value; "unset"
     * tells that no callback ran, since null is a real answer.
     */
    private final String[] got = {"unset"};

    @Before
    public void setUp() {
        BackendServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void post(String url) {
        // Construction alone sends the request; post keeps no reference to the object.
        new NetPost() {
            @Override
            protected String url() {
                return url;
            }

            @Override
            protected Map<String, String> body() {
                return new HashMap<>();
            }

            @Override
            protected Context getContext() {
                return activity;
            }

            @Override
            protected void initData(String content) {
                got[0] = content;
            }
        };
    }

    @Test
    public void aMissingTokenIsAnswered401AndOpensTheLogin() {
        // A token the backend never issued gets 401, whatever the endpoint.
        new SPUtil("userInfo").put("token", "not-issued");
        post(NetPortConfig.feedback);
        Screens.waitFor(() -> "Access denied.401".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", new SPUtil("userInfo").getSharedPreference("token", ""));
        // The 401 path both empties the token and opens the login screen.
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertEquals("unset", got[0]);
    }

    @Test
    public void anUnknownAddressIs404AndReachesNoCallback() {
        post(NetPortConfig.BASE_NET + "nothing/here");
        Screens.waitFor(() -> "Object not found.404".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("unset", got[0]);
    }

    @Test
    public void aFailedGetAnswersNull() {
        // Unlike NetPost, the context is given through setContext after construction.
        new NetGet() {
            @Override
            protected String url() {
                return "https://unreachable.example/";
            }

            @Override
            protected void response(String content) {
                got[0] = content;
            }
        }.setContext(activity);
        // Waits for any write, null included, because null differs from "unset".
        Screens.waitFor(() -> !"unset".equals(got[0]));
        assertNull(got[0]);
        // A failed GET leaves the calling screen open.
        assertFalse(activity.isFinishing());
    }
}
