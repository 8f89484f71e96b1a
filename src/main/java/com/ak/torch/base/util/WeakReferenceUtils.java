/*
 * Runs a callback on each weak reference whose referent is still alive; the list form also prunes
 * null entries and cleared references from the caller's list as it walks.
 */
package com.ak.torch.base.util;

import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WeakReferenceUtils {

    public interface Callback<T> {
        void onCallback(T object);
    }

    /**
     * The callback runs at most once, and only for a live referent.
     */
    public static <T> void checkValueIsEmpty(WeakReference<T> weakReference, @NonNull Callback<T> callback) {
        if (weakReference == null) {
            return;
        }

        T t = weakReference.get();
        if (t == null) {
            return;
        }

        callback.onCallback(t);
    }

    public static <T> void checkValueIsEmpty(List<WeakReference<T>> weakReferences, @NonNull Callback<T> callback) {
        if (weakReferences == null) {
            return;
        }
        //防止并发问题
        List<WeakReference<T>> copyList = new ArrayList<>(weakReferences);
        // Looping over a snapshot lets the loop remove from the original list without a
        // ConcurrentModificationException.
        for (WeakReference<T> weakReference : copyList) {
            if (weakReference == null) {
                // remove(null) drops the first null element.
                weakReferences.remove(null);
                continue;
            }

            T t = weakReference.get();
            if (t == null) {
                weakReferences.remove(weakReference);
                continue;
            }

            callback.onCallback(t);
        }
    }

}
