package com.galvovo.student.im.utils.imageEditer;

import java.io.Serializable;

/**
 * What the doodle screen is opened with (CustomInputFragment sets each field).
 */
public class DoodleParams implements Serializable {
    /**
     * The screen hides the status bar.
     */
    public boolean mIsFullScreen;
    /**
     * The photo drawn on.
     */
    public String mImagePath;
    /**
     * The pen's width in dp.
     */
    public float mPaintUnitSize;
    /**
     * The pen's colour.
     */
    public int mPaintColor;
    /**
     * Whether drawn items may be scaled; this screen draws plain strokes, which stay as drawn.
     */
    public boolean mSupportScaleItem;
}
