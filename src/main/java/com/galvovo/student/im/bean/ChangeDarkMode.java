/*
 * Carries a single public flag, dark, that receivers read directly.
 */
package com.galvovo.student.im.bean;

/**
 * 夜间模式切换的事件（粘性），题目页收到后换背景。
 */
public class ChangeDarkMode {
    public boolean dark;

    public ChangeDarkMode(boolean dark) {
        this.dark = dark;
    }
}
