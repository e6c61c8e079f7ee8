package unnamed;

/**
 * Posted on the bus when stored alarms change, so the list can refresh its next alarm header.
 */
public class AlarmsChangedEvent {
}
