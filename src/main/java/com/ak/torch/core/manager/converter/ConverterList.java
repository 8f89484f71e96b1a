/*
 * Ordered list of converter entries with at most one entry per name, kept for each service class
 * by ServiceManager. It has no locking of its own; ServiceManager calls it under its own lock.
 */
package com.ak.torch.core.manager.converter;

import com.ak.torch.core.manager.listener.Converter;

import java.util.ArrayList;

public final class ConverterList {

    private ArrayList<ConverterEntry> entries;

    public ConverterList() {

        entries = new ArrayList<>();
    }

    public final int size() {

        return entries.size();
    }

    /**
     * When the name already exists, returns false and keeps the existing entry, so the first
     * converter added for a name stays until it is removed.
     */
    public final boolean add(final String name, final Converter converter) {

        boolean isHave = false;
        for (ConverterEntry e : entries) {
            if (e.getName().equals(name)) {
                isHave = true;
                break;
            }
        }
        if (isHave) {
            return false;
        } else {
            entries.add(new ConverterEntry(name, converter));
            return true;
        }
    }

    /**
     * Returns right after removing, which avoids continuing to iterate a list that has just
     * changed. Because add rejects duplicate names, at most one entry matches.
     */
    public final boolean removeByName(final String name) {

        for (ConverterEntry e : entries) {
            if (e.getName().equals(name)) {
                entries.remove(e);
                return true;
            }
        }
        return false;
    }

    public final void removeEntry(ConverterEntry converterEntry) {

        entries.remove(converterEntry);
    }

    /**
     * Returns a copy, so callers can remove entries while iterating over the result.
     */
    public final ArrayList<ConverterEntry> getEntries() {

        return new ArrayList<>(entries);
    }
}
