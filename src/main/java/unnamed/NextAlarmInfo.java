/*
 * Result of a next-alarm computation. A nextTime of 0 means there is no next time.
 */
package unnamed;

public class NextAlarmInfo {
    public Alarm alarm;
    public long timeUntilNext;
    public long nextTime;
    public int day;
    public String remainingText;

    public boolean hasNextTime() {
        return nextTime !=0;
    }
}
