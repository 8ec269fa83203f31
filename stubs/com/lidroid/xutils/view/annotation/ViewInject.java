/* Stand-in for the xUtils library (not served by any registry): marks a field that ViewUtils fills by view id. */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    /**
     * xUtils also has parentId, which this stub lacks.
     */
    int value();
}
