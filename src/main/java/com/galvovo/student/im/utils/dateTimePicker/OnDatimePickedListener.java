package com.galvovo.student.im.utils.dateTimePicker;

/**
 * What DatimePicker reports: the chosen time (month 1-12), or that the student cancelled.
 */
public interface OnDatimePickedListener {
    void onDatimePicked(int year, int month, int day, int hour, int minute, int second);

    /**
     * Called after 取消, the back key or any other cancel, never after 确定.
     */
    void onDatimeCancel();
}
