/*
 * Callback that receives one long alarm id when an alarm is selected.
 */
package unnamed;

public interface AlarmIdListener {
    void onIdSelected(long id);
}
