/*
 * Shows the alarm list from AlarmListModel through AlarmsAdapter, with a header for the next
 * upcoming alarm and an add button. Tapping a row or the add button opens AlarmDetailsActivity for
 * a result. onActivityResult re-reads the changed alarm from AlarmDatabase and inserts or replaces
 * it in the model. While the fragment is resumed, a receiver for time ticks, clock changes and
 * zone changes reloads every alarm and recomputes the header. The receiver is registered in
 * onResume and unregistered in onPause, so those two calls must stay paired. nextAlarm is shared
 * between refreshNextAlarm and the header click handler.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilaro.alarmclock.AlarmDetailsActivity;
import com.brilaro.alarmclock.AlarmManagerHelper;
import com.brilaro.alarmclock.R;
import com.brilaro.alarmclock.adapters.AlarmsAdapter;

public class AlarmListFragment extends BaseListFragment {
    private TextView nextDateText;
    private TextView nextRemainingText;
    private LinearLayout nextAlarmContainer;
    private LinearLayout addButton;
    /**
     * Set by refreshNextAlarm and null when there is no upcoming alarm. In that case the header is
     * hidden, so its click handler cannot run with a null value.
     */
    private NextAlarmInfo nextAlarm;

    @Override
    protected SlotAdapter createAdapter() {
        AlarmListModel model = new AlarmListModel(getActivity());
        return new AlarmsAdapter(getActivity(), this, model);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addButton = (LinearLayout) view.findViewById(R.id.add_alarms);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddClicked();
            }
        });

        nextDateText = (TextView) view.findViewById(R.id.next_text_date);
        nextRemainingText = (TextView) view.findViewById(R.id.next_text_remaining);
        nextAlarmContainer = (LinearLayout) view.findViewById(R.id.next_alarm_container);

        nextAlarmContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh the alarm object
                AlarmDatabase dbHelper = new AlarmDatabase(getActivity());
                // Re-reads the alarm from the database, so rescheduling works on the stored state
                // rather than the copy from the last refresh.
                nextAlarm.alarm = dbHelper.getAlarm(nextAlarm.alarm.getId());
                // Rescheduling changes the next time, so the list labels and the header are
                // rebuilt afterwards.
                AlarmManagerHelper.rescheduleFromInfo(nextAlarm);
                // Then refresh the list so that the updated time will be shown
                reloadAlarms();
                // and refresh the next alarm row
                refreshNextAlarm();
            }
        });
    }

    @Override
    protected int getLayoutId() { return R.layout.alarms_fragment_layout; }

    @Override
    protected int getRecyclerViewId() {
        return R.id.rv_alarms_list;
    }

    private void onAddClicked() {
        openNewAlarm();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // -1 is the value returned when the extra is absent.
            long updatedAlarmId = data.getLongExtra("UPDATED_ALARM_ID", -1);
            long insertedAlarmId = data.getLongExtra("INSERTED_ALARM_ID", -1);
            AlarmDatabase dbHelper = new AlarmDatabase(getActivity());

            // Exactly one of the two ids must be present. Results carrying both or neither are
            // ignored. A new alarm goes to the top of the list, matching the model's newest-first
            // order.
            if(updatedAlarmId == -1 && insertedAlarmId != -1) {
                Alarm newAlarm = dbHelper.getAlarm(insertedAlarmId);
                ((AlarmListModel)getAdapter().getSlotTable()).addAlarm(newAlarm);
                getAdapter().notifyDataSetChanged();
            }
            else if(updatedAlarmId != -1 && insertedAlarmId == -1) {
                int alarmPosition = data.getIntExtra("ALARM_POSITION", -1);
                // Replacing an entry needs a list position. Without one, the update is not applied
                // to the in-memory list.
                if(alarmPosition != -1) {
                    Alarm updatedAlarm = dbHelper.getAlarm(updatedAlarmId);
                    ((AlarmListModel)getAdapter().getSlotTable()).replaceAlarm(alarmPosition, updatedAlarm);
                    getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    public void refreshAlarm(long alarmId) {
        AlarmDatabase dbHelper = new AlarmDatabase(getActivity());
        Alarm updatedAlarm = dbHelper.getAlarm(alarmId);
        ((AlarmListModel)getAdapter().getSlotTable()).addAlarm(updatedAlarm);
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onItemClick(int position) {
        ScreenTracker.sendEvent("AlarmListAct", "EditAlarm", "Tap");
        // The cast holds because AlarmListModel only ever holds AlarmItem slots.
        Alarm alarm = ((AlarmListModel.AlarmItem) getAdapter().getSlotTable().getSlot(position)).getAlarm();
        openAlarmDetails(position, alarm.getId());
    }

    public void openAlarmDetails(int position, long alarmId) {
        final Intent intent = new Intent(getActivity(), AlarmDetailsActivity.class);
        intent.putExtra("ALARM_ID", alarmId);
        intent.putExtra("ALARM_POSITION", position);
        // Request code 0 is the only one used. onActivityResult does not check it.
        startActivityForResult(intent, 0);
        getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_out);
    }

    public void openNewAlarm() {
        ScreenTracker.sendEvent("AlarmListAct", "AddNewAlarm", "AddNew");
        // A position and id of -1 tell the details screen that this is a new alarm.
        openAlarmDetails(-1, -1);
    }

    public void refreshNextAlarm() {
        nextAlarm = AlarmManagerHelper.findNextAlarm(getActivity());
        if (nextAlarm == null) {
            nextDateText.setText(getResources().getString(R.string.next_alarm_none));
            nextRemainingText.setText(getResources().getString(R.string.next_alarm_remaining_none));
            nextAlarmContainer.setVisibility(View.GONE);
        }
        else {
            // nextTime is formatted as a date. remainingText comes already built from
            // AlarmManagerHelper.
            nextDateText.setText(DateTimeUtils2.formatTimestamp(nextAlarm.nextTime));
            nextRemainingText.setText(nextAlarm.remainingText);
            nextAlarmContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ACTION_TIME_TICK arrives once a minute, which keeps the remaining-time labels current.
     */
    private BroadcastReceiver timeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadAlarms();
            refreshNextAlarm();
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // ACTION_TIME_TICK can only be received by a receiver registered at runtime, so this
        // cannot be moved to the manifest.
        getActivity().registerReceiver(timeChangeReceiver, filter);

        reloadAlarms();
        refreshNextAlarm();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // must match the registration in onResume.
        getActivity().unregisterReceiver(timeChangeReceiver);
    }

    public void reloadAlarms() {
        AlarmListModel model = (AlarmListModel) getAdapter().getSlotTable();
        // reload rebuilds the items with null labels, so refreshNextTimes must follow before the
        // adapter redraws.
        model.reload(getActivity());
        model.refreshNextTimes();
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onItemRemoved(int position) {

    }
}
