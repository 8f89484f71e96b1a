// Stand-in for the maker's build-time annotation tool: the value types of its annotations.
package com.lucan.ajtools.tag;

public enum AJTag {
    BOOLEAN, INT
}
