/*
 * Gives every caller the same single SafeBus, created when the class loads.
 */
package unnamed;

public class AlarmBusHolder {
    private static final SafeBus bus = new SafeBus();
    public static SafeBus getBus() {
        return bus;
    }
}
