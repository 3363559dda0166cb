// Stand-in for TUIKit's general chat settings: video is recorded with the chat's own camera
// (CameraActivity), not the system camera app.
package com.tencent.qcloud.tuikit.tuichat.config;

public class GeneralConfig {
    GeneralConfig() {
    }

    public boolean isUseSystemCamera() {
        return false;
    }
}
