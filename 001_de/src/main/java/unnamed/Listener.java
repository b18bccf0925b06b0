package unnamed;

import java.util.EventListener;

/**
 * A listener that a {@link Platform} notifies.
 */
public interface Listener extends EventListener {
}
