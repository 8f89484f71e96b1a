/*
 * Dispatches notifications to registered observers, each mapped to a list of the tags it wants. An
 * observer with an empty tag list receives every notification. An observer with tags receives only
 * notifications whose AkObserverObject tag equals one of them, and none that carry a null
 * argument. A notify call does nothing unless setChanged was called since the last notify, and it
 * clears that flag. Delivery runs inside a lock on this observable. When the caller asks for
 * main-thread delivery from another thread, the update is posted to the main thread and the
 * observer's registration is checked again first.
 */
package com.ak.torch.base.event.observer;

import android.os.Looper;

import com.ak.torch.base.context.ApplicationHelper;
import com.ak.torch.base.io.AkRecyleUtils;
import com.ak.torch.base.log.AkLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AkObservable {
    /**
     * Maps each observer to the tags it accepts; an empty list means no filtering.
     */
    ConcurrentHashMap<AkObserver, List<Object>> QHObservers = new ConcurrentHashMap<>();

    boolean changed = false;

    public void addQHObserver(AkObserver QHObserver) {
        if (QHObserver == null) {
            throw new NullPointerException("QHObserver == null");
        }
        synchronized (this) {
            // Adding an observer again keeps its existing tags.
            if (!QHObservers.containsKey(QHObserver)) {
                QHObservers.put(QHObserver, new ArrayList<>());
            }
        }
    }

    /**
     * 一个observer可以接收多个tag
     *
     * @param QHObserver
     * @param tags
     */
    public void addObserverTags(AkObserver QHObserver, Object... tags) {
        if (QHObserver == null || tags == null) {
            throw new NullPointerException("QHObserver == null || tags == null");
        }
        // Registers the observer first if needed, then appends only the tags not already present,
        // compared with equals.
        addQHObserver(QHObserver);

        synchronized (this) {
            if (QHObservers.containsKey(QHObserver)) {
                List<Object> tagsList = QHObservers.get(QHObserver);
                for (Object tag : tags) {
                    if (!tagsList.contains(tag)) {
                        tagsList.add(tag);
                    }
                }
            }
        }
    }

    public void deleteObserverTags(AkObserver QHObserver, Object[] tags) {
        if (QHObserver == null || tags == null) {
            throw new NullPointerException("QHObserver == null || tags == null");
        }

        synchronized (this) {
            if (QHObservers.containsKey(QHObserver)) {
                List<Object> tagsList = QHObservers.get(QHObserver);
                for (Object tag : tags) {
                    tagsList.remove(tag);
                }
            }
        }
    }

    public void deleteObserverTags(AkObserver QHObserver) {
        if (QHObserver == null) {
            throw new NullPointerException("QHObserver == null");
        }
        synchronized (this) {
            if (QHObservers.containsKey(QHObserver)) {
                List<Object> tagsList = QHObservers.get(QHObserver);
                // Clearing leaves the observer registered with an empty list, which makes it
                // receive every notification rather than none; deleteQHObserver is what stops
                // delivery.
                tagsList.clear();
            }
        }
    }

    protected void clearChanged() {
        changed = false;
    }

    public int countQHObservers() {
        return QHObservers.size();
    }

    public void deleteQHObserver(AkObserver akObserver) {
        // Unlike the add methods, a null observer is logged and ignored instead of throwing.
        if (akObserver == null) {
            AkLogUtils.debug("AkObservable deleteQHObserver(akObserver),akObserver can not be null");
            return;
        }

        QHObservers.remove(akObserver);
    }

    public synchronized void deleteQHObservers() {
        QHObservers.clear();
    }


    public boolean hasChanged() {
        return changed;
    }

    public void notifyQHObservers() {
        // True only on the main thread, so callUpdate delivers inline there; from any other thread
        // the flag is false and delivery also happens inline on the calling thread.
        boolean isCalledFromMainThread = Looper.myLooper() == Looper.getMainLooper();
        notifyQHObservers(null, isCalledFromMainThread);
    }


    public void notifyQHObservers(AkObserverObject arg) {
        boolean isCalledFromMainThread = Looper.myLooper() == Looper.getMainLooper();
        notifyQHObservers(arg, isCalledFromMainThread);
    }


    /**
     * @param arg               传递对象,可以为null
     * @param isFromMainThread  是否为主线程调用
     */
    public void notifyQHObservers(final AkObserverObject arg, boolean isFromMainThread) {
        try {
            synchronized (this) {
                ConcurrentHashMap<AkObserver, List<Object>> arrLocal = null;

                // The changed flag gates the whole call and is reset before delivery, so a second
                // notify without another setChanged delivers nothing.
                if (hasChanged()) {
                    clearChanged();
                    if (QHObservers != null && !QHObservers.isEmpty()) {
                        arrLocal = new ConcurrentHashMap<>();
                        // Iterates a copy, so observers added or removed during update calls do
                        // not change this pass.
                        arrLocal.putAll(QHObservers);
                    }
                }
                if (arrLocal != null && !arrLocal.isEmpty()) {
                    for (final Map.Entry<AkObserver, List<Object>> entry : arrLocal.entrySet()) {
                        // For example, an observer registered with tag "a" receives an argument
                        // tagged "a", but not one tagged "b" and not a null argument.
                        if (entry.getValue().size() == 0) {
                            callUpdate(entry.getKey(), arg, isFromMainThread);
                        } else {
                            if (arg != null && entry.getValue().contains(arg.tag)) {
                                callUpdate(entry.getKey(), arg, isFromMainThread);
                            }
                        }
                    }
                }
                AkRecyleUtils.clear(arrLocal);
            }
        } catch (Throwable e) {
            // An exception from any update ends the loop, so observers later in this pass are not
            // called; it is logged and not rethrown.
            AkLogUtils.dev(e);
        }
    }

    private void callUpdate(final AkObserver akObserver, final AkObserverObject arg, boolean isCalledFromMainThread) {
        // Observers whose getSync is true are called while holding their own monitor, both inline
        // and inside the posted task, so update calls on one such observer never overlap.
        if (akObserver.getSync()) {
            synchronized (akObserver) {
                if (QHObservers.containsKey(akObserver)) {
                    // Posting happens only when main-thread delivery was requested and the current
                    // thread is not main; the posted task checks registration again, so an
                    // observer removed before it runs is skipped.
                    if (isCalledFromMainThread && Looper.myLooper() != Looper.getMainLooper()) {
                        ApplicationHelper.runOnMainThread(new Runnable() {
                            public void run() {
                                synchronized (akObserver) {
                                    if (QHObservers.containsKey(akObserver)) {
                                        akObserver.update(AkObservable.this, arg);
                                    }
                                }
                            }
                        });
                    } else {
                        akObserver.update(AkObservable.this, arg);
                    }
                }
            }
        } else {
            if (QHObservers.containsKey(akObserver)) {
                if (isCalledFromMainThread && Looper.myLooper() != Looper.getMainLooper()) {
                    ApplicationHelper.runOnMainThread(new Runnable() {
                        public void run() {
                            if (QHObservers.containsKey(akObserver)) {
                                akObserver.update(AkObservable.this, arg);
                            }
                        }
                    });
                } else {
                    akObserver.update(AkObservable.this, arg);
                }
            }
        }
    }

    /**
     * Protected, so only subclasses or code in the same package can arm the next notify.
     */
    protected void setChanged() {
        changed = true;
    }
}
