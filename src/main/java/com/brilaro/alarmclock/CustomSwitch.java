/*
 * Compound row that pairs a label with a SwitchCompat inflated from custom_switch_layout, so
 * tapping anywhere on the row toggles it. The label comes from the switchLabel styleable attribute
 * in XML. setCallbackListener puts the listener directly on the inner switch, so it fires for row
 * taps, direct switch taps and setChecked calls that change the state.
 */
package com.brilaro.alarmclock;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import unnamed.ResourceIds;

public class CustomSwitch extends FrameLayout {

    private SwitchCompat toggleSwitch;
    private TextView labelText;

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.custom_switch_layout, this);

        toggleSwitch = (SwitchCompat) findViewById(R.id.toggle);
        labelText = (TextView) findViewById(R.id.text);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.CustomSwitchOptions, 0, 0);
        String switchText = typedArray.getString(R.styleable.CustomSwitchOptions_switchLabel);
        // Recycled as soon as the label is read, as TypedArray requires.
        typedArray.recycle();
        setText(switchText);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch.toggle();
            }
        });
    }

    public void setText(String text) {
        labelText.setText(text);
    }

    public void setChecked(boolean isChecked) {
        toggleSwitch.setChecked(isChecked);
    }

    public boolean isSwitchOn() {
        return toggleSwitch.isChecked();
    }

    public void setCallbackListener(CompoundButton.OnCheckedChangeListener l) {
        toggleSwitch.setOnCheckedChangeListener(l);
    }
}
