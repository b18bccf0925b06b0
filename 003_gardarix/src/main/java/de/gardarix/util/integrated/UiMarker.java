package de.gardarix.util.integrated;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a member that is bound to the user interface.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface UiMarker {
}
