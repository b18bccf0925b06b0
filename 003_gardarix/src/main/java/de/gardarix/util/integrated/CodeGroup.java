package de.gardarix.util.integrated;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * CodeGroup
 * <p>
 * A @CodeGroup can group packages, types and annotation types
 * </p>
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PACKAGE, ElementType.TYPE, ElementType.ANNOTATION_TYPE})
@ReflectionTarget
public @interface CodeGroup {
    String[] value();
}
