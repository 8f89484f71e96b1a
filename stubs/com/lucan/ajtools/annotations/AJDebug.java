// Stand-in for the maker's build-time annotation tool: a debug-build marker; nothing reads it at run time.
package com.lucan.ajtools.annotations;

import com.lucan.ajtools.tag.AJTag;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface AJDebug {
    AJTag type() default AJTag.BOOLEAN;

    String value() default "";
}
