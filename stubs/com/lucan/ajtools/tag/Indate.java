// Stand-in for the maker's build-time annotation tool: the distributions a value applies to.
package com.lucan.ajtools.tag;

public enum Indate {
    GAME, OUTER, JIAGU
}
