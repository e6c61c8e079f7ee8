/*
 * Keeps the alarm list's rows in memory as AlarmItem slots loaded from AlarmDatabase. reload
 * rebuilds the list and also replaces the database helper and the held context. removeSlot cancels
 * the scheduled alarm, deletes its row, and then drops the item. addAlarm and replaceAlarm edit
 * single rows without a reload. Each item's label holds remaining-time text from
 * AlarmManagerHelper. Labels left by reload are null until refreshNextTimes runs.
 */
package unnamed;

import android.content.Context;

import com.brilaro.alarmclock.AlarmManagerHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AlarmListModel extends SlotTable {
    private ArrayList<AlarmItem> items;
    private AlarmDatabase dbHelper;
    /**
     * Held weakly so the model does not keep an activity alive. Once the context is cleared,
     * removeSlot does nothing.
     */
    private WeakReference<Context> contextRef;

    public AlarmListModel(Context context) {
        reload(context);
    }

    private void clearItems() {
        // Created lazily so the constructor can call reload before items exists.
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
    }

    public void reload(Context context) {
        clearItems();
        dbHelper = new AlarmDatabase(context);
        ArrayList<Alarm> alarms = dbHelper.getAllAlarms();

        for (Alarm alarm: alarms) {
            // Inserting at index 0 reverses the database order. For example, rows with ids 1, 2, 3
            // are shown as 3, 2, 1.
            items.add(0, new AlarmItem(alarm));
        }
        contextRef = new WeakReference<Context>(context);
    }

    @Override
    public int count() {
        return items.size();
    }

    @Override
    public Slot getSlot(int position) {
        return items.get(position);
    }

    @Override
    public void removeSlot(int position) {
        // Without a live context the alarm cannot be cancelled, so nothing is removed.
        if(contextRef.get()==null)
            return;

        Alarm alarmToCancel = items.get(position).alarm;
        AlarmManagerHelper.cancelAlarm(contextRef.get(), alarmToCancel);
        // Cancels and deletes before removing the item, so position still points at the same alarm
        // throughout.
        dbHelper.deleteAlarm(alarmToCancel.getId());
        items.remove(position);
    }

    public void addAlarm(Alarm alarm) {
        AlarmItem newItem = new AlarmItem(alarm);
        // The label is computed right away, unlike reload. The item goes to the top to match the
        // newest-first order.
        newItem.label = AlarmManagerHelper.computeNextAlarm(newItem.alarm).remainingText;
        items.add(0, newItem);
    }

    public void replaceAlarm(int position, Alarm alarm) {
        // Removing and then inserting at the same index leaves every other row's position
        // unchanged. position must be within range.
        items.remove(position);
        AlarmItem newItem = new AlarmItem(alarm);
        newItem.label = AlarmManagerHelper.computeNextAlarm(newItem.alarm).remainingText;
        items.add(position, newItem);
    }

    // Refreshes the remaining-time label of every item
    public void refreshNextTimes() {
        for(AlarmItem item: items) {
            item.label = AlarmManagerHelper.computeNextAlarm(item.alarm).remainingText;
        }
    }

    public class AlarmItem extends Slot {
        Alarm alarm;
        String label;
        private boolean checked;
        private boolean expanded;

        public AlarmItem(Alarm a) {
            super();
            alarm = a;
        }
        @Override
        public long getTimestamp() { return alarm.getId(); }
        @Override
        public void setSent(boolean sent) { checked = sent; }
        @Override
        public boolean isSent() { return checked; }
        @Override
        public int getAttempts() { return 0; }

        public Alarm getAlarm() {
            return alarm;
        }

        public String getLabel() {
            return label;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean exp) {
            expanded = exp;
        }
    }
}
