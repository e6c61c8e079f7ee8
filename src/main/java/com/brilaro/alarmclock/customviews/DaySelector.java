/*
 * Keeps the on/off state of seven days in a boolean array and mirrors it onto seven equal-width
 * TextViews through updateDay. A tap flips that day, repaints it, then reports the index to the
 * registered callback, if any. setSelectedDays and selectDay change the state from code and
 * repaint without calling the callback. isDaySelected reads the array directly.
 */
package com.brilaro.alarmclock.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import unnamed.AlarmThemes;
import unnamed.DateTimeUtils;
import unnamed.DaySelectorCallback;

/**
 * Seven day toggles in a row, Sunday first. Day i is Calendar.DAY_OF_WEEK minus one.
 */
public class DaySelector extends LinearLayout {

    private TextView[] dayViews = new TextView[7];
    /**
     * The source of truth; dayViews only show it, through updateDay.
     */
    private boolean[] selected = new boolean[7];
    private DaySelectorCallback callback;

    public DaySelector(Context context) {
        this(context, null);
    }

    public DaySelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        int padding = DateTimeUtils.dpToPx(context, 8);
        for (int i = 0; i < 7; i++) {
            // A final copy, so each click listener keeps its own day index.
            final int day = i;
            TextView dayView = new TextView(context);
            dayView.setText(DateTimeUtils.getDayName(i));
            dayView.setGravity(Gravity.CENTER);
            dayView.setTextColor(Color.WHITE);
            dayView.setTextSize(14);
            dayView.setPadding(0, padding, 0, padding);
            dayView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected[day] = !selected[day];
                    updateDay(day);
                    // Runs after the repaint, so isDaySelected inside the callback already returns
                    // the new value.
                    if (callback != null)
                        callback.onDayChanged(day);
                }
            });
            dayViews[i] = dayView;
            addView(dayView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            // First paint with every day off: transparent background at 0.6 alpha.
            updateDay(i);
        }
    }

    public void setDaySelectorCallback(DaySelectorCallback callback) {
        this.callback = callback;
    }

    /**
     * Takes seven entries, Sunday first; the callback is not called.
     */
    public void setSelectedDays(List<Boolean> days) {
        for (int i = 0; i < 7; i++) {
            // Needs at least seven non-null entries. A shorter list throws
            // IndexOutOfBoundsException, and a null entry throws NullPointerException on unboxing.
            selected[i] = days.get(i);
            updateDay(i);
        }
    }

    public boolean isDaySelected(int day) {
        return selected[day];
    }

    /**
     * Only turns a day on; an already selected day stays selected, and the callback is not called.
     */
    public void selectDay(int day) {
        selected[day] = true;
        updateDay(day);
    }

    // A selected day gets the theme colour behind it, an unselected one stays transparent.
    private void updateDay(int day) {
        dayViews[day].setBackgroundColor(selected[day]
                ? getResources().getColor(AlarmThemes.getThemeColor())
                : Color.TRANSPARENT);
        // Alpha 0.6 dims unselected days against the coloured selected ones.
        dayViews[day].setAlpha(selected[day] ? 1f : 0.6f);
    }
}
