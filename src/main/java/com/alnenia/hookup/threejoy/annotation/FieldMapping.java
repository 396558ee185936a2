/*
 * Runtime-visible field annotation with a key, comparable flag, type, objClass and listAddFunc.
 * The defaults are an empty key, true, "string", Object and an empty function; the location
 * entities set key, and sometimes type "int".
 */
package com.alnenia.hookup.threejoy.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface FieldMapping {
    String key() default "";

    boolean comparable() default true;

    String type() default "string";

    Class objClass() default Object.class;

    String listAddFunc() default "";
}
