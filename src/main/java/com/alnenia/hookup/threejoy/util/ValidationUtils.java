package com.alnenia.hookup.threejoy.util;

import com.alnenia.hookup.threejoy.annotation.validation.RangeCheck;

import java.lang.reflect.Field;

public final class ValidationUtils {

    private ValidationUtils() {
    }

    /**
     * Checks each text field marked with RangeCheck against its maximum length. Returns the
     * errorRes of the first field that is too long, or 0 when all fit.
     */
    public static int getValidationErrorRes(Object entity) {
        for (Field field : entity.getClass().getDeclaredFields()) {
            RangeCheck check = field.getAnnotation(RangeCheck.class);
            if (check == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(entity);
                if (value != null && value.toString().length() > check.value()) {
                    return check.errorRes();
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return 0;
    }
}
