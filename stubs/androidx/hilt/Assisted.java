/*
 * Stand-in for androidx.hilt:hilt-common 1.0.0-alpha (androidx.hilt.Assisted), which no registry here
 * serves: the view models mark their SavedStateHandle parameter with it. This build runs no annotation
 * processor, so only the compiler sees it.
 */
package androidx.hilt;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.CLASS)
public @interface Assisted {}
