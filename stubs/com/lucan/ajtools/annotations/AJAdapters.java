// Stand-in for the maker's build-time annotation tool: the list of per-distribution values; nothing reads it at run time.
package com.lucan.ajtools.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface AJAdapters {
    AJAdapter[] value();
}
