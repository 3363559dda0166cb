/*
 * A bottom-anchored, full-width dialog holding a DatimeWheelLayout; callers set up the wheels
 * through getWheelLayout, set a title and a listener, then show it.
 */
package com.galvovo.student.im.utils.dateTimePicker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.galvovo.student.im.R;

/**
 * A dialog at the bottom of the screen with a title, the date and time wheels, 取消 and 确定.
 * 确定 reports the chosen time, 取消 or the back key report the cancel.
 */
public class DatimePicker extends Dialog {
    private final DatimeWheelLayout wheelLayout;
    private final TextView tvTitle;
    private OnDatimePickedListener listener;

    public DatimePicker(Activity activity) {
        super(activity);
        // The no-title feature has to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_datime_picker);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wheelLayout = findViewById(R.id.wheel_layout);
        tvTitle = findViewById(R.id.tv_picker_title);
        findViewById(R.id.tv_picker_cancel).setOnClickListener(v -> cancel());
        findViewById(R.id.tv_picker_ok).setOnClickListener(v -> {
            // selected() pulls the wheels into the month and the set range, so the reported time
            // is the clamped one.
            int[] t = wheelLayout.selected();
            // dismiss(), unlike cancel(), does not fire the cancel listener, so 确定 reports only
            // the pick.
            dismiss();
            if (listener != null) {
                listener.onDatimePicked(t[0], t[1], t[2], t[3], t[4], t[5]);
            }
        });
        setOnCancelListener(d -> {
            if (listener != null) {
                listener.onDatimeCancel();
            }
        });
    }

    public DatimeWheelLayout getWheelLayout() {
        return wheelLayout;
    }

    @Override
    public void setTitle(CharSequence title) {
        // The window has no title bar, so the title goes into the layout's own text view.
        tvTitle.setText(title);
    }

    public void setOnDatimePickedListener(OnDatimePickedListener listener) {
        this.listener = listener;
    }
}
