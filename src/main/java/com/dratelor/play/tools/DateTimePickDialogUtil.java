/*
 * Shows a 24-hour time picker seeded from an "HH:mm" string and writes the chosen time back into a
 * TextView in the same zero-padded form.
 */
package com.dratelor.play.tools;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * 时间选择框：以 "HH:mm" 文字为初值，选定后写回 TextView
 */
public class DateTimePickDialogUtil {

    private Activity activity;
    private String title;
    private String initDateTime;

    /**
     * @param activity     宿主界面
     * @param title        标题，为空时用默认
     * @param initDateTime 初始时间，"HH:mm"
     * @param mode         选择方式，只有 0(时分)一种
     */
    public DateTimePickDialogUtil(Activity activity, String title, String initDateTime, int mode) {
        this.activity = activity;
        this.title = title;
        this.initDateTime = initDateTime;
    }

    public void dateTimePicKDialog(final TextView inputTime) {
        int hour = 0;
        int minute = 0;
        try {
            // Each value that fails to parse stays 0: "7:5" gives 07:05, "7" keeps hour 7 and
            // minute 0 when the missing second part throws, and a null string gives 00:00.
            String[] parts = initDateTime.split(":");
            hour = Integer.parseInt(parts[0].trim());
            minute = Integer.parseInt(parts[1].trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        TimePickerDialog dialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int min) {
                // Locale.US keeps the digits ASCII, so the written text can be parsed by the split
                // above when it is reused as an initial time.
                inputTime.setText(String.format(Locale.US, "%02d:%02d", hourOfDay, min));
            }
        }, hour, minute, true);
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.show();
    }
}
