/*
 * Holds one size value, fixed at construction and read back through getInt.
 */
package com.galvovo.student.im.bean;

/**
 * 字号切换的事件（粘性）：14、16 或 18。
 */
public class ChangeTextSize {
    private final int size;

    public ChangeTextSize(int size) {
        this.size = size;
    }

    public int getInt() {
        return size;
    }
}
