package com.brilaro.alarmclock.customviews;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.ArrayList;

import unnamed.RadioItem;
import unnamed.RadioOptionAdapter;

/**
 * A vertical list of radio options; the adapter keeps exactly one option checked.
 */
public class CustomRadioButtonList extends RecyclerView {

    private RadioOptionAdapter adapter;

    public CustomRadioButtonList(Context context) {
        super(context);
    }

    public CustomRadioButtonList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadioItems(ArrayList<RadioItem> items) {
        setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RadioOptionAdapter(items);
        setAdapter(adapter);
    }

    /**
     * Returns the id of the checked option, or -1 when none is checked or no items were set.
     */
    public int getSelectedRadioButtonId() {
        return adapter != null ? adapter.getSelectedId() : -1;
    }
}
