/*
 * Binds each AlarmItem slot of an AlarmListModel to an alarm_list_item row. The model is also
 * passed up as the SlotTable, so the base adapter counts its rows. Row events run through the view
 * holder, which looks up the alarm by adapter position when the event happens. A row tap tells the
 * activity the alarm's id and then the fragment. Delete goes through fragment.removeItem and then
 * posts AlarmsChangedEvent. The on/off switch updates the row's alarm and calls
 * AlarmListActivity.setAlarmEnabled. The casts in these handlers require the activity to be both
 * an AlarmIdListener and an AlarmListActivity.
 */
package com.brilaro.alarmclock.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brilaro.alarmclock.AlarmListActivity;
import com.brilaro.alarmclock.R;

import java.util.Locale;

import unnamed.Alarm;
import unnamed.AlarmBusHolder;
import unnamed.AlarmIdListener;
import unnamed.AlarmListFragment;
import unnamed.AlarmListModel;
import unnamed.AlarmThemes;
import unnamed.AlarmsChangedEvent;
import unnamed.DateTimeUtils;
import unnamed.SlotAdapter;

/**
 * One row per alarm: time, name, days, "starts in" label, on/off switch and delete.
 */
public class AlarmsAdapter extends SlotAdapter {
    /**
     * Cast to AlarmIdListener for row taps and to AlarmListActivity for the switch. Any other
     * activity type makes those handlers throw ClassCastException.
     */
    private Activity activity;
    private AlarmListFragment fragment;
    /**
     * Kept here as well as in the base adapter, so slots can be read as AlarmListModel.AlarmItem.
     */
    private AlarmListModel model;

    public AlarmsAdapter(Activity activity, AlarmListFragment fragment, AlarmListModel model) {
        super(model);
        this.activity = activity;
        this.fragment = fragment;
        this.model = model;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alarm_list_item, parent, false);
        return new AlarmViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AlarmViewHolder holder = (AlarmViewHolder) viewHolder;
        // The cast assumes every slot of the model is an AlarmItem.
        AlarmListModel.AlarmItem item = (AlarmListModel.AlarmItem) model.getSlot(position);
        Alarm alarm = item.getAlarm();

        // 0 = 12 h, otherwise 24 h
        String time = String.format(Locale.US, "%02d:%02d", alarm.hour, alarm.minute);
        // Read from preferences on every bind, so a changed format shows once rows rebind. In 12 h
        // mode DateTimeUtils splits the "HH:mm" text into hour-minute text and an AM/PM marker. In
        // 24 h mode the text shows as is, e.g. 7:05 gives "07:05".
        if (activity.getSharedPreferences("PrefsForAlarm", Context.MODE_PRIVATE).getInt("AlarmHourFormat", 0) == 0) {
            holder.time.setText(DateTimeUtils.getHourMinuteText(time));
            holder.amPm.setText(DateTimeUtils.getAmPmMarker(time));
            holder.amPm.setVisibility(View.VISIBLE);
        } else {
            holder.time.setText(time);
            holder.amPm.setVisibility(View.GONE);
        }

        holder.name.setText(alarm.label);

        // Day names are joined by single spaces in index order 0 to 6. An alarm with no days gets
        // an empty line.
        String days = "";
        for (int i = 0; i < 7; i++) {
            if (alarm.isDay(i)) {
                days += (days.length() > 0 ? " " : "") + DateTimeUtils.getDayName(i);
            }
        }
        holder.days.setText(days);

        holder.label.setText(item.getLabel());
        // The "starts in" label shows only for enabled alarms.
        holder.label.setVisibility(alarm.enabled ? View.VISIBLE : View.GONE);

        // Listener cleared first so setting the state doesn't fire it
        holder.enabled.setOnCheckedChangeListener(null);
        // Without the null listener above, this call would fire onCheckedChanged for the recycled
        // holder and write the state back to the activity.
        holder.enabled.setChecked(alarm.enabled);
        holder.enabled.setOnCheckedChangeListener(holder);

        holder.itemView.setBackgroundResource(AlarmThemes.getCellBackground());
    }

    /**
     * Implements the switch listener itself, so each holder needs only one listener object.
     */
    class AlarmViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        TextView time;
        TextView amPm;
        TextView name;
        TextView days;
        TextView label;
        SwitchCompat enabled;
        TextView delete;

        AlarmViewHolder(View view) {
            super(view);
            time = (TextView) view.findViewById(R.id.tv_alarm_time);
            amPm = (TextView) view.findViewById(R.id.tv_alarm_ampm);
            name = (TextView) view.findViewById(R.id.tv_alarm_name);
            days = (TextView) view.findViewById(R.id.tv_alarm_days);
            label = (TextView) view.findViewById(R.id.tv_alarm_label);
            enabled = (SwitchCompat) view.findViewById(R.id.sw_alarm_enabled);
            delete = (TextView) view.findViewById(R.id.tv_alarm_delete);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // getAdapterPosition gives NO_POSITION while the row is being removed or laid
                    // out; such taps are ignored.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Alarm alarm = ((AlarmListModel.AlarmItem) model.getSlot(position)).getAlarm();
                    ((AlarmIdListener) activity).onIdSelected(alarm.getId());
                    fragment.performItemClick(position);
                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The model cancels and deletes the alarm; the header then drops it too
                    fragment.removeItem(position);
                    // Posted only after the slot and row are gone, so listeners refreshing on this
                    // event see the list without the alarm.
                    AlarmBusHolder.getBus().post(new AlarmsChangedEvent());
                }
            });
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Uses the position at toggle time rather than at bind time, so a recycled holder acts
            // on its current alarm.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Alarm alarm = ((AlarmListModel.AlarmItem) model.getSlot(position)).getAlarm();
            // Kept in the row's copy too, so a rebind before the next reload shows the new state
            alarm.enabled = isChecked;
            // Changed directly here because no rebind follows the toggle.
            label.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            ((AlarmListActivity) activity).setAlarmEnabled(alarm.getId(), isChecked);
        }
    }
}
