package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter with one row per slot of its SlotTable.
 */
public abstract class SlotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private SlotTable table;

    public SlotAdapter(SlotTable slotTable) {
        table = slotTable;
    }

    public SlotTable getSlotTable() {
        return table;
    }

    @Override
    public int getItemCount() {
        return table.count();
    }
}
