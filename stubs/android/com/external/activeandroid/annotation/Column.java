// Stand-in for the repackaged ActiveAndroid annotation com.external.activeandroid.annotation.Column:
// marks a field of a DataBaseModel as a table column (optionally UNIQUE).
package com.external.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /**
     * name has no default here; ActiveAndroid's Column defaults it to an empty string.
     */
    String name();

    boolean unique() default false;
}
