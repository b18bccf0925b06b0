package de.gardarix.util.integrated;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a type or member that belongs to the user interface.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface ui {
}
