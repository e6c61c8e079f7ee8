/*
 * Builds a radio row in code: a horizontal LinearLayout holding a themed RadioButton and a label
 * that fills the remaining width. Padding is 12 dp at the sides and half that above and below.
 * Taps land on the row itself.
 */
package com.brilaro.alarmclock.customviews;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import unnamed.AlarmThemes;
import unnamed.DateTimeUtils;

/**
 * One row of a radio list: a radio button and its label. The whole row takes the taps; the radio
 * itself only shows the state.
 */
public class CustomRadioButton extends LinearLayout {

    /**
     * Public, so a list can set and read the checked state directly.
     */
    public RadioButton radio;
    private TextView label;

    public CustomRadioButton(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int padding = DateTimeUtils.dpToPx(context, 12);
        setPadding(padding, padding / 2, padding, padding / 2);
        setClickable(true);

        radio = new RadioButton(context);
        radio.setButtonDrawable(AlarmThemes.getRadioButtonSelector());
        // Not clickable or focusable, so taps and focus go to the enclosing row.
        radio.setClickable(false);
        radio.setFocusable(false);
        addView(radio, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        label = new TextView(context);
        label.setTextColor(Color.DKGRAY);
        label.setTextSize(18);
        label.setPadding(padding, 0, 0, 0);
        // Width 0 with weight 1 lets the label take all the width the radio leaves.
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setRadioLabel(String text) {
        label.setText(text);
    }
}
