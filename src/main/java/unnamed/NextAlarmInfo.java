package unnamed;

public class NextAlarmInfo {
    public Alarm alarm;
    public long previousTime;
    public long nextTime;
    public int dayCount;
    public String remainingText;

    /**
     * A nextTime of 0 means no upcoming time is known.
     */
    public boolean hasNextTime() {
        return nextTime !=0;
    }
}
