/*
 * Abstract indexed table of slots, each with a timestamp, a sent flag and an attempt count;
 * subclasses supply the storage and removal.
 */
package unnamed;

public abstract class SlotTable {
    public abstract void removeSlot(int i);

    public abstract int count();

    public abstract Slot getSlot(int i);

    public abstract static class Slot {
        public abstract long getTimestamp();

        public abstract boolean isSent();

        public abstract void setSent(boolean z);

        public abstract int getAttempts();
    }
}
