// Stand-in for an analytics-internal class: the setting HitBatcher reads for its total payload
// size.
package unnamed;

public class Settings {
    // As small as one longest hit, so a batch can fill up before HitConfig's hit count.
    public static final Value<Integer> maxBatchBytes = new Value<Integer>(8192);

    public static class Value<T> {
        private final T value;

        Value(T value) {
            this.value = value;
        }

        public T get() {
            return value;
        }
    }
}
