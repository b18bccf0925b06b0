package de.gardarix.util.integrated;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class whose name must stay fixed.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface FixedClassForObfuscation {
}
