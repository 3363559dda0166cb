/* Stand-in for the live-class SDK's text button. */
package com.baijiayun.liveuibase.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class StateTextView extends AppCompatTextView {

    public StateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
