/*
 * Marker interface without members of its own; implementing it only makes a type Serializable.
 */
package de.gardarix.cezanne;

import java.io.Serializable;

public interface Persistable extends Serializable {

}
