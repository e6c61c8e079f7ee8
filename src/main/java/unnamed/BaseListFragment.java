package unnamed;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment showing a SlotAdapter in a vertical RecyclerView. Adapters in other packages reach the
 * protected hooks through performItemClick and removeItem.
 */
public abstract class BaseListFragment extends Fragment {
    private SlotAdapter adapter;

    protected abstract SlotAdapter createAdapter();

    protected abstract int getLayoutId();

    protected abstract int getRecyclerViewId();

    protected abstract void onItemClick(int position);

    protected abstract void onItemRemoved(int position);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(getRecyclerViewId());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        return view;
    }

    public SlotAdapter getAdapter() {
        return adapter;
    }

    // Row tap
    public void performItemClick(int position) {
        onItemClick(position);
    }

    // Removes the slot (the table does any deleting), then the row
    public void removeItem(int position) {
        getAdapter().getSlotTable().removeSlot(position);
        getAdapter().notifyItemRemoved(position);
        onItemRemoved(position);
    }
}
