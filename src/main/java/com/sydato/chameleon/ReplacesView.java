package com.sydato.chameleon;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the view class that the Chameleon inflater builds the annotated class in place of.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ReplacesView {
    /**
     * Kept at run time because ChameleonInflater reads it by reflection when it loads.
     */
    Class<?> viewClass();
}
