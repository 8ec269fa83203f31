/* Stand-in for the Android-PickerView library (not served by any registry): a DatePickerDialog limited to
 * the range, calling back with the picked day (midnight) when the submit button is pressed. */
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    private final Builder builder;

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(builder.context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(year, month, dayOfMonth);
                // The library passes the view given to show(View) as v; this stub passes the
                // DatePicker.
                builder.listener.onTimeSelect(picked.getTime(), view);
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        if (builder.start != null) dialog.getDatePicker().setMinDate(builder.start.getTimeInMillis());
        if (builder.end != null) dialog.getDatePicker().setMaxDate(builder.end.getTimeInMillis());
        if (builder.submitText != null) dialog.setButton(DialogInterface.BUTTON_POSITIVE, builder.submitText, dialog);
        if (builder.cancelText != null) dialog.setButton(DialogInterface.BUTTON_NEGATIVE, builder.cancelText, dialog);
        dialog.show();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date;
        private Calendar start;
        private Calendar end;
        private String cancelText;
        private String submitText;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** {year, month, day, hour, minute, second}; a DatePickerDialog shows year, month and day only. */
        public Builder setType(boolean[] type) {
            return this;
        }

        public Builder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            submitText = text;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public Builder isCenterLabel(boolean centerOnly) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
