package de.gardarix.util.integrated;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks code whose requirement is not clarified yet.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface UnclarifiedRequirement {
}
