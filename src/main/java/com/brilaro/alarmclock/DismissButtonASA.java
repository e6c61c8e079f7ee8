/*
 * Alarm screen variant that shows the alarm's label and time with one button that dismisses it,
 * using the alarm field and dismissAlarm inherited from AlarmScreenActivity.
 */
package com.brilaro.alarmclock;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DismissButtonASA extends AlarmScreenActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asa_dismiss_button);

        TextView alarmName = (TextView) findViewById(R.id.alarm_screen_name);
        alarmName.setText(alarm.label);

        TextView alarmTime = (TextView) findViewById(R.id.alarm_screen_time);
        // Zero-pads both parts to two digits, so 7 and 5 become "07 : 05"; no AM/PM conversion is
        // applied.
        alarmTime.setText(String.format("%02d : %02d", alarm.hour, alarm.minute));

        Button dismissButton = (Button) findViewById(R.id.alarm_screen_button);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAlarm();
            }
        });
    }
}
