package com.galvovo.student.im.utils.dateTimePicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Six wheels, year, month, day, hour, minute and second, each followed by its label. The chosen
 * time is kept within the range: a day past the month's end or a time outside the range is
 * turned back to the nearest one inside.
 */
public class DatimeWheelLayout extends LinearLayout {
    /**
     * The widest range the wheels allow. Day goes up to 31 here; selected() trims it to the
     * month's length.
     */
    private static final int[] MIN = {1970, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final TextView[] labels = new TextView[6];
    private DatimeEntity start;
    private DatimeEntity end;

    public DatimeWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int[] now = DatimeEntity.now().fields;
        for (int i = 0; i < 6; i++) {
            wheels[i] = new NumberPicker(context);
            wheels[i].setMinValue(MIN[i]);
            wheels[i].setMaxValue(MAX[i]);
            // The wheels start on the current time.
            wheels[i].setValue(now[i]);
            // Any wheel change re-checks the whole time. Calling setValue() from code does not run
            // this listener, so the re-check does not loop.
            wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> selected());
            // The year wheel gets weight 1.4 against 1 for the others, for its four digits.
            addView(wheels[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, i == 0 ? 1.4f : 1f));
            labels[i] = new TextView(context);
            addView(labels[i]);
        }
    }

    /** 0: year, month and day wheels shown; other modes hide them. */
    public void setDateMode(int mode) {
        // Hidden wheels still keep their values, and selected() still reports them.
        show(0, mode == 0);
    }

    /** 0: hour, minute and second wheels shown; other modes hide them. */
    public void setTimeMode(int mode) {
        show(3, mode == 0);
    }

    /**
     * from is 0 for the date wheels and 3 for the time wheels.
     */
    private void show(int from, boolean shown) {
        for (int i = from; i < from + 3; i++) {
            wheels[i].setVisibility(shown ? View.VISIBLE : View.GONE);
            labels[i].setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Both bounds must be non-null. Only the year wheel is narrowed; the other wheels keep their
     * full ranges, and selected() snaps any time outside the range.
     */
    public void setRange(DatimeEntity start, DatimeEntity end) {
        this.start = start;
        this.end = end;
        wheels[0].setMinValue(start.fields[0]);
        wheels[0].setMaxValue(end.fields[0]);
        selected();
    }

    public void setDateLabel(String year, String month, String day) {
        labels[0].setText(year);
        labels[1].setText(month);
        labels[2].setText(day);
    }

    public void setTimeLabel(String hour, String minute, String second) {
        labels[3].setText(hour);
        labels[4].setText(minute);
        labels[5].setText(second);
    }

    /** The wheels' time, first brought into the month and the range (the wheels follow). */
    int[] selected() {
        int[] v = new int[6];
        for (int i = 0; i < 6; i++) {
            v[i] = wheels[i].getValue();
        }
        Calendar c = Calendar.getInstance();
        // Set to day 1 of the chosen month to read its length: for February 2023 that is 28, so
        // day 31 becomes 28.
        c.set(v[0], v[1] - 1, 1);
        v[2] = Math.min(v[2], c.getActualMaximum(Calendar.DAY_OF_MONTH));
        // A time outside the range is replaced as a whole by the bound it passed, down to the
        // second.
        if (start != null && start.compareTo(v) > 0) {
            v = start.fields.clone();
        } else if (end != null && end.compareTo(v) < 0) {
            v = end.fields.clone();
        }
        // The wheels are set to the adjusted time, so they show what is reported.
        for (int i = 0; i < 6; i++) {
            wheels[i].setValue(v[i]);
        }
        return v;
    }
}
