/*
 * Empty serializable marker type, of which TimestampKey is one implementation.
 */
package unnamed;

import java.io.Serializable;

public interface Token extends Serializable {
}
