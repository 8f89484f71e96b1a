package com.qihoo.report;

/** Per-event options; no caller sets any. */
public final class EventOptions {
}
