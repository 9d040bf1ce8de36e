/*
 * Kept at runtime so JsonMapper's reflection can see it. fieldName has no default, so every use
 * must give the JSON key.
 */
package com.dorrodor.anum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The JSON key of a field, when it differs from the field name; read by JsonMapper.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface GsonName {
    String fieldName();
}
