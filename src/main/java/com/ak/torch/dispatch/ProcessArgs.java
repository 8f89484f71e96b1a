/*
 * Immutable holder for a name, two int values and an optional extra string, built only through the
 * static of factories. dispatchSync in RequestDispatcher creates one from a method name, an
 * argument-type hash and a return type.
 */
package com.ak.torch.dispatch;

public final class ProcessArgs {
    private final String name;
    private final int type;
    private final int level;
    private final String extra;

    private ProcessArgs(String name, int type, int level, String extra) {
        this.name = name;
        this.type = type;
        this.level = level;
        this.extra = extra;
    }

    /**
     * The three-argument form leaves extra null, so callers of getExtra must allow for null.
     */
    public static ProcessArgs of(String name, int type, int level) {
        return new ProcessArgs(name, type, level, null);
    }

    public static ProcessArgs of(String name, int type, int level, String extra) {
        return new ProcessArgs(name, type, level, extra);
    }

    public final String getName() {
        return name;
    }

    public final int getType() {
        return type;
    }

    public final int getLevel() {
        return level;
    }

    public final String getExtra() {
        return extra;
    }
}
