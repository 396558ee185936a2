/*
 * Field annotation kept at runtime, pairing an int value with an int errorRes, both mandatory at
 * each use.
 */
package com.alnenia.hookup.threejoy.annotation.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Documented
public @interface RangeCheck {
    int value();
    int errorRes();
}
