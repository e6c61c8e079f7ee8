/*
 * RecyclerView adapter that shows RadioItem options as single-choice CustomRadioButton rows. The
 * checked state lives in the RadioItem objects, and the list is held as given, so its changes are
 * seen by the caller. Clicking an unchecked row marks its item checked, unchecks every item with
 * another id, and redraws all rows. getSelectedId reads back the first checked id.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brilaro.alarmclock.customviews.CustomRadioButton;

import java.util.ArrayList;

public class RadioOptionAdapter extends RecyclerView.Adapter<RadioOptionAdapter.RadioViewHolder> {

    private ArrayList<RadioItem> options;

    public RadioOptionAdapter(ArrayList<RadioItem> options) {
        this.options = options;
    }

    @Override
    public RadioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CustomRadioButton view = new CustomRadioButton(parent.getContext());
        RadioViewHolder vh = new RadioViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RadioViewHolder holder, final int position) {
        holder.radioButton.setRadioLabel(options.get(position).label);
        // The view's id becomes the option id.
        holder.radioButton.setId(options.get(position).id);
        holder.radioButton.radio.setChecked(options.get(position).checked);

        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomRadioButton btn = (CustomRadioButton) view;
                // Clicking a row that is already checked does nothing, so a click can never clear
                // the choice.
                if(!btn.radio.isChecked()) {
                    options.get(position).checked = true;
                    // Items are unchecked by id, so items sharing an id stay checked together.
                    selectOption(options.get(position).id);
                }
            };
        });
    }

    // Unchecks every option except the given one
    private void selectOption(int optionId) {
        for(int i=0; i < options.size(); i++) {
            if(options.get(i).id != optionId) {
                options.get(i).checked = false;
            }
        }

        // A full redraw updates every row's button to the new flags.
        notifyDataSetChanged();
    }

    public int getSelectedId() {
        for(int i=0; i < options.size(); i++) {
            if(options.get(i).checked) {
                return options.get(i).id;
            }
        }
        // -1 means no option is checked.
        return -1;
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public class RadioViewHolder extends RecyclerView.ViewHolder {
        public CustomRadioButton radioButton;
        public RadioViewHolder(CustomRadioButton btn) {
            super(btn);
            radioButton = btn;
        }
    }
}
