/*
 * Stand-in for the reflection helper of an outside commons library, which is not served here:
 * only the member that the project calls.
 */
package com.ebmwebsourcing.easycommons.lang.reflect;

import java.lang.reflect.Field;

public final class ReflectionHelper {

    private ReflectionHelper() {
    }

    /**
     * Sets the field of that name, declared by the object's class or one of its superclasses,
     * whatever its visibility.
     */
    public static void setFieldValue(final Object object, final String fieldName, final Object value) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                final Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(object, value);
                return;
            } catch (final NoSuchFieldException e) {
                // look in the superclass
            } catch (final IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field '" + fieldName + "' in " + object.getClass().getName());
    }
}
