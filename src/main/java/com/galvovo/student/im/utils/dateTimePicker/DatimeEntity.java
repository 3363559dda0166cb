package com.galvovo.student.im.utils.dateTimePicker;

import java.util.Calendar;

/**
 * A point in time to the second, as the wheels show it (month 1-12).
 */
public class DatimeEntity {
    /**
     * Year, month 1-12, day, hour 0-23, minute and second, in that order.
     */
    final int[] fields;

    DatimeEntity(Calendar c) {
        // Calendar counts months from 0, so 1 is added to get 1-12.
        fields = new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
    }

    public static DatimeEntity now() {
        return new DatimeEntity(Calendar.getInstance());
    }

    /** The same moment the given number of years ago. */
    public static DatimeEntity yearOnPast(int years) {
        Calendar c = Calendar.getInstance();
        // Calendar moves an invalid day back into the month: 29 February, one year back, becomes
        // 28 February.
        c.add(Calendar.YEAR, -years);
        return new DatimeEntity(c);
    }

    /** Compares field by field, from the year down to the second. */
    int compareTo(int[] other) {
        // other must hold six fields in the same order; the first field that differs decides.
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] != other[i]) {
                return Integer.compare(fields[i], other[i]);
            }
        }
        return 0;
    }
}
