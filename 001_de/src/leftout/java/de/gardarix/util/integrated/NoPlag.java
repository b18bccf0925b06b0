/*
 * Marker annotation with no members, kept only in source, usable on types, methods, constructors,
 * fields, annotation types and local variables.
 */
package de.gardarix.util.integrated;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@UiMarker
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE,ElementType.METHOD,ElementType.CONSTRUCTOR, ElementType.FIELD, ElementType.ANNOTATION_TYPE, ElementType.LOCAL_VARIABLE})
public @interface NoPlag {

}
