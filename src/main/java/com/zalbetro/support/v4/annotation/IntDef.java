package com.zalbetro.support.v4.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Denotes that the annotated element of integer type, represents
 * a logical type and that its value should be one of the explicitly
 * named constants.
 * <pre>{@code
 *  &#64;Retention(SOURCE)
 *  &#64;IntDef({NAVIGATION_MODE_STANDARD, NAVIGATION_MODE_LIST})
 *  public @interface NavigationMode {}
 *  public static final int NAVIGATION_MODE_STANDARD = 0;
 *  public static final int NAVIGATION_MODE_LIST = 1;
 *  &#64;NavigationMode
 *  public abstract int getNavigationMode();
 *  public abstract void setNavigationMode(@NavigationMode int mode);
 * }</pre>
 * <p>For a flag, set the flag attribute:
 * <pre>{@code
 *  &#64;IntDef(
 *    flag=true,
 *    value={
 *        NAVIGATION_MODE_STANDARD,
 *        NAVIGATION_MODE_LIST})
 *  public @interface NavigationMode {}
 * }</pre>
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.ANNOTATION_TYPE})
public @interface IntDef {
    /** Defines the allowed constants for this element */
    long[] value() default {};
    /** Defines whether the constants can be used as a flag, or just as an enum (the default) */
    boolean flag() default false;
}
