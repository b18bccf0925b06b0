package de.gardarix.util.integrated;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a type or member that is reached by reflection and must keep its name.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface ReflectionTarget {
}
