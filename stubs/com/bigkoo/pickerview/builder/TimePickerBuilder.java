// Stand-in for PickerView's TimePickerBuilder: keeps the listener for the picker it builds.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** year, month, day, hours, minutes, seconds; the TimePickerDialog behind it shows hours and minutes, all the caller asks for. */
    public TimePickerBuilder setType(boolean[] type) {
        // The array is ignored; PickerView's setType chooses which wheels the picker shows.
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, listener);
    }
}
