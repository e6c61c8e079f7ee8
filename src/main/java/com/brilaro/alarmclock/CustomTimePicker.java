/*
 * TimePicker variant whose only change is touch handling; the three constructors just forward to
 * the platform ones.
 */
package com.brilaro.alarmclock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.TimePicker;

public class CustomTimePicker extends TimePicker {
    public CustomTimePicker(Context context) {
        super(context);
    }

    public CustomTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Keep parent scroll containers from stealing touches meant for the picker
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ViewParent parent = this.getParent();
            if (parent != null) {
                // The request is made on each ACTION_DOWN, so it is renewed for every new gesture.
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        // Returning false means the picker never intercepts here, so its child views still receive
        // the whole gesture.
        return false;
    }
}
