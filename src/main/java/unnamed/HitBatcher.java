/*
 * Accumulates formatted hits into one byte payload for batch sending, with a separator byte
 * between hits. addHit formats each hit and discards it if formatting fails or it exceeds the
 * per-hit length limit. It refuses the hit once the hit count or the total byte limit would be
 * passed. getPayload then returns the bytes collected so far.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class HitBatcher {
    private HitFormatter formatter;
    private int count;
    private ByteArrayOutputStream payload;

    public HitBatcher(final HitFormatter formatter) {
        this.formatter = formatter;
        this.payload = new ByteArrayOutputStream();
    }

    public final int getCount() {
        return this.count;
    }

    /**
     * Returns false when the batch is full; true when the hit was added or discarded.
     */
    public final boolean addHit(final Hit hit) {
        Preconditions.checkNotNull(hit);
        boolean result;
        // A false result tells the caller that the hit was not taken because the batch is full.
        if (this.count + 1 > HitConfig.maxHitsPerBatch()) {
            result = false;
        }
        else {
            String s = this.formatter.formatHit(hit, false);
            if (s == null) {
                this.formatter.getMonitor().discardHit(hit, "Error formatting hit");
                result = true;
            }
            else {
                final byte[] bytes = s.getBytes();
                final int length = bytes.length;
                if (length > HitConfig.maxHitLength()) {
                    this.formatter.getMonitor().discardHit(hit, "Hit size exceeds the maximum size limit");
                    result = true;
                }
                else {
                    // Every hit after the first is preceded by a separator byte
                    int n = this.payload.size() > 0 ? length + 1 : length;
                    // Byte limit example: with 100 bytes already stored, a 50-byte hit needs 51
                    // bytes, so it fits only if the limit is at least 151.
                    if (this.payload.size() + n > Settings.maxBatchBytes.get().intValue()) {
                        result = false;
                    }
                    else {
                        try {
                            if (this.payload.size() > 0) {
                                this.payload.write(HitFormatter.separator);
                            }
                            this.payload.write(bytes);
                            ++this.count;
                            result = true;
                        }
                        catch (IOException ex) {
                            this.formatter.logError("Failed to write payload when batching hits", ex);
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    public final byte[] getPayload() {
        // toByteArray returns a copy, so later adds do not change an array that was already
        // returned.
        return this.payload.toByteArray();
    }
}
