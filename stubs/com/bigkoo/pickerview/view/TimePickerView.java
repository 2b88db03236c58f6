// Stand-in for PickerView's TimePickerView: hands on to android.app.TimePickerDialog (hours and minutes of today);
// the picked time goes to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.app.TimePickerDialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final TimePickerDialog dialog;

    public TimePickerView(Context context, OnTimeSelectListener listener) {
        Calendar now = Calendar.getInstance();
        dialog = new TimePickerDialog(context, (view, hourOfDay, minute) -> {
            // Only hour and minute are picked; the date is today's, unlike PickerView's selectable
            // date.
            Calendar picked = Calendar.getInstance();
            picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
            picked.set(Calendar.MINUTE, minute);
            picked.set(Calendar.SECOND, 0);
            picked.set(Calendar.MILLISECOND, 0);
            listener.onTimeSelect(picked.getTime(), view);
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
    }

    public void show() {
        dialog.show();
    }
}
