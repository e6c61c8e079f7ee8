package unnamed;

/**
 * One option of a radio list: id is handed back as the selection, label is shown, checked marks
 * the chosen option.
 */
public class RadioItem {
    public int id;
    public String label;
    public boolean checked;

    public RadioItem(int id, String label, boolean checked) {
        this.id = id;
        this.label = label;
        this.checked = checked;
    }
}
