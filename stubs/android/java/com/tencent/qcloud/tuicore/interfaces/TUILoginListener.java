// Stand-in for TUIKit's TUILoginListener: what the IM service tells a signed-in app about its
// sign-in. Only the kicked-offline notice is here.
package com.tencent.qcloud.tuicore.interfaces;

public abstract class TUILoginListener {
    /**
     * The account signed in on another device, so this one is signed out.
     */
    public void onKickedOffline() {
    }
}
