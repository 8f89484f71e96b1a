// Stand-in for the maker's build-time annotation tool: a per-distribution constant value; nothing reads it at run time.
package com.lucan.ajtools.annotations;

import com.lucan.ajtools.tag.AJTag;
import com.lucan.ajtools.tag.Indate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface AJAdapter {
    Indate indate();

    AJTag tag();

    String value();
}
