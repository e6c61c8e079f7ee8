// Stand-in for an analytics-internal class: the batch limits HitBatcher reads.
package unnamed;

public class HitConfig {
    public static int maxHitsPerBatch() {
        return 20;
    }

    public static int maxHitLength() {
        return 8192;
    }
}
