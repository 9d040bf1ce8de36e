/*
 * Kept at runtime so reflection can read it from a field; written bare, as @CheckMust, its value
 * is true.
 */
package com.dorrodor.anum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that must be set; read by AdUtils.checkMustFields.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CheckMust {
    boolean value() default true;
}
