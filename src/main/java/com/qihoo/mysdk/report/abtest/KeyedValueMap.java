/*
 * Implements Map over a HashMap that holds one ValueHolder per key. get and put both go through a
 * holder created on demand, so reading a key that was never put leaves an empty holder in the
 * store. Only clear, containsKey, isEmpty, keySet, size, get and put work; the other Map methods
 * throw UnsupportedOperationException.
 */
package com.qihoo.mysdk.report.abtest;

import com.qihoo.mysdk.report.session.ValueHolder;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 映射
 */
public final class KeyedValueMap implements Map {

    /**
     * Values here are ValueHolders, not the objects passed to put; ABTestProvider reads this map
     * directly to check for a key without creating a holder.
     */
    final Map store = new HashMap();

    /**
     * Uses the same lock as the synchronized methods, so only one holder is ever created per key;
     * the returned holder is then used outside the lock.
     */
    private ValueHolder getOrCreateValue(Object key) {
        synchronized (this) {
            ValueHolder valueContainer;
            if (!this.store.containsKey(key)) {
                valueContainer = new ValueHolder();

                this.store.put(key, valueContainer);
            } else {
                valueContainer = (ValueHolder) this.store.get(key);
            }

            return valueContainer;
        }
    }

    @Override
    public final synchronized void clear() {
        this.store.clear();
    }

    @Override
    public final synchronized boolean containsKey(Object key) {
        return this.store.containsKey(key);
    }

    @Override
    public final boolean containsValue(Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Set entrySet() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object get(Object key) {
        try {
            // getValue() does not declare InterruptedException; this keeps the handler legal
            if (false) {
                throw (InterruptedException) null;
            }
            // On a missing key this creates a holder first, so on an empty map, get("a") makes
            // containsKey("a") true and size() return 1.
            return this.getOrCreateValue(key).getValue();
        } catch (InterruptedException e) {
            AbTestLog.logException(String.format( "error get key:%s", key), e);
            return null;
        }

    }

    @Override
    public final synchronized boolean isEmpty() {
        return this.store.isEmpty();
    }

    @Override
    public final Set keySet() {
        // Returns the store's own key set, read without taking the lock.
        return this.store.keySet();
    }

    @Override
    public final Object put(Object key, Object value) {
        this.getOrCreateValue(key).setValue(value);
        // Returns the value just stored, not the previous mapping.
        return value;
    }

    @Override
    public final void putAll(Map map) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object remove(Object key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final synchronized int size() {
        return this.store.size();
    }

    @Override
    public final Collection values() {
        throw new UnsupportedOperationException();
    }

}
