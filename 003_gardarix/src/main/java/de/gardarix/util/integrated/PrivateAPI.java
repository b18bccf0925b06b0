package de.gardarix.util.integrated;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a member that is public for technical reasons only and is not part of the API.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface PrivateAPI {
}
