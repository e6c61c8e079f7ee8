/*
 * Otto Bus whose post and register discard any Exception instead of passing it to the caller.
 * Nothing is logged.
 */
package unnamed;

import com.squareup.otto.Bus;

public class SafeBus extends Bus {

    public SafeBus() {
        super();
    }

    @Override
    public void post(Object event) {
        try {
            super.post(event);
        } catch (Exception e) {
            // Exceptions are ignored
        }
    }

    @Override
    public void register(Object object) {
        try {
            super.register(object);
        }
        catch (Exception e) {

        }
    }
}
