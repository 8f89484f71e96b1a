/*
 * Turns Android activity lifecycle events into calls on registered callbacks. start resolves the
 * Application from a context and installs one ActivityLifecycleCallbacks, and each forwarded event
 * then goes through notify. Callbacks added without an activity are held strongly and hear every
 * event of every activity. Activity-bound callbacks are held weakly, indexed by the state string
 * they asked for, and hear only their own activity. Entries whose callback or activity has been
 * collected are dropped lazily during notify.
 */
package com.ak.torch.base.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Describe : Activity生命周期管理工具类
 */
public class ActivityLifecycleManager {
    /**
     * Set only by start once a context resolves to an Activity or Application; null before that.
     */
    private static Application mApplication;
    /**
     * Strongly held global callbacks. Unregistering writes null into a slot instead of removing
     * it, so readers must skip nulls.
     */
    private static final List<LifecycleChangedCallback> mCallbacks = new ArrayList<>();
    private static final Object LOCK = new Object();
    private static boolean isStart = false;

    /**
     * Binds each activity-scoped callback to its activity, weakly on both sides. A callback
     * registered again with another activity is rebound to the latest one.
     */
    private static final WeakHashMap<LifecycleChangedCallback, WeakReference<Activity>>
            mActivityMapper = new WeakHashMap<>();
    /**
     * Keyed by LifecycleState.state(), e.g. "lifecycle_resume". Each list holds one weak reference
     * per registration, so a callback registered twice for a state is called twice.
     */
    private static final HashMap<String, List<WeakReference<LifecycleChangedCallback>>>
            mLifecycleMapper = new HashMap<>();

    public interface LifecycleChangedCallback {
        void onLifecycleChanged(Activity activity, LifecycleState state);
    }

    public enum LifecycleState {
        LIFECYCLE_CREATE("lifecycle_create", 0),
        LIFECYCLE_START("lifecycle_start", 1),
        LIFECYCLE_RESUME("lifecycle_resume", 2),
        LIFECYCLE_PAUSE("lifecycle_pause", 3),
        LIFECYCLE_STOP("lifecycle_stop", 4),
        LIFECYCLE_DESTROY("lifecycle_destroy", 5);

        private final String state;
        private final int code;

        LifecycleState(String state, int code) {
            this.state = state;
            this.code = code;
        }

        public final String state() {
            return state;
        }

        public final int code() {
            return code;
        }
    }

    /**
     * Installed once on the Application. Save-instance-state is not forwarded, so LifecycleState
     * has no value for it.
     */
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityLifecycleManager.notify(activity, LifecycleState.LIFECYCLE_CREATE);
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            ActivityLifecycleManager.notify(activity, LifecycleState.LIFECYCLE_START);
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            ActivityLifecycleManager.notify(activity, LifecycleState.LIFECYCLE_RESUME);
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            ActivityLifecycleManager.notify(activity, LifecycleState.LIFECYCLE_PAUSE);
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            ActivityLifecycleManager.notify(activity, LifecycleState.LIFECYCLE_STOP);
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            ActivityLifecycleManager.notify(activity, LifecycleState.LIFECYCLE_DESTROY);
        }
    };

    /**
     * Once isStart is true, further calls return at once. isStart is set only after registration,
     * so a context that resolves to neither an Activity nor an Application leaves the manager
     * unstarted, and a later call can try again.
     */
    public static synchronized void start(Context context) {
        synchronized (LOCK) {
            if (ActivityLifecycleManager.isStart) {
                return;
            }
            if (context instanceof Activity) {
                mApplication = ((Activity) context).getApplication();
            } else if (context instanceof Application) {
                mApplication = ((Application) context);
            } else {
                Context c = getContextFromContext(context);
                if (c == null) {
                    return;
                }
                if (c instanceof Activity) {
                    mApplication = ((Activity) c).getApplication();
                } else if (c instanceof Application) {
                    mApplication = ((Application) c);
                } else {
                    return;
                }
            }
            mApplication.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            ActivityLifecycleManager.isStart = true;
        }
    }

    /**
     * Walks the getBaseContext chain and returns the first Activity or Application. Returns null
     * for null input, or as soon as it reaches a context that is not a ContextWrapper.
     */
    public static Context getContextFromContext(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return context;
            } else if (context instanceof Application) {
                return context;
            } else {
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        return null;
    }

    public static Application getApplication() {
        return mApplication;
    }

    /**
     * Subscribes consumer to the listed states of this one activity. With no states nothing is
     * registered and the manager is not started, and null entries are skipped. The consumer is
     * held only weakly, so the caller must keep a strong reference or events stop once it is
     * collected.
     */
    public static void registerCallback(Activity activity, LifecycleChangedCallback consumer, LifecycleState... lifecycleStates) {
        if (lifecycleStates == null || lifecycleStates.length == 0) {
            return;
        }
        if (!isStart) {
            start(activity);
        }
        for (LifecycleState state : lifecycleStates) {
            if (state == null) {
                continue;
            }
            List<WeakReference<LifecycleChangedCallback>> shadow = mLifecycleMapper.get(state.state());
            if (shadow == null) {
                shadow = new ArrayList<>();
                mLifecycleMapper.put(state.state(), shadow);
            }
            shadow.add(new WeakReference<>(consumer));
        }
        mActivityMapper.put(consumer, new WeakReference<>(activity));
    }

    /**
     * Held strongly and never pruned; hears every state of every activity until
     * unregisterCallback.
     */
    public static void registerCallback(LifecycleChangedCallback consumer) {
        mCallbacks.add(consumer);
    }

    public static void unregisterCallback(LifecycleChangedCallback consumer) {
        if (consumer == null) {
            return;
        }
        for (int i = 0; i < mCallbacks.size(); i++) {
            if (mCallbacks.get(i) == consumer) {
                // Nulling instead of removing keeps indices stable during this loop; notify skips
                // null slots.
                mCallbacks.set(i, null);
            }
        }
        // In each state list only the first weak reference to consumer is cleared. The cleared
        // reference then yields null, and notify removes it on the next event of that state.
        for (List<WeakReference<LifecycleChangedCallback>> shaodows : mLifecycleMapper.values()) {
            if (shaodows == null || shaodows.size() == 0) {
                continue;
            }
            //浅拷贝后遍历
            List<WeakReference<LifecycleChangedCallback>> copy = new ArrayList<>(shaodows);
            for (WeakReference<LifecycleChangedCallback> reference : copy) {
                if (reference == null) {
                    continue;
                }
                LifecycleChangedCallback a = reference.get();
                if (a == null) {
                    continue;
                }
                if (consumer == a) {
                    reference.clear();
                    break;
                }
            }
        }
    }

    static void notify(Activity activity, LifecycleState state) {
        // Iterating a copy lets a callback register or unregister during dispatch without a
        // ConcurrentModificationException.
        for (LifecycleChangedCallback consumer : new ArrayList<>(mCallbacks)) {
            if (consumer != null) {
                consumer.onLifecycleChanged(activity, state);
            }
        }
        List<WeakReference<LifecycleChangedCallback>> shadows = mLifecycleMapper.get(state.state());
        if (shadows == null || shadows.size() == 0) {
            return;
        }
        // Walks a copy while dead references are removed from the live list.
        List<WeakReference<LifecycleChangedCallback>> copy = new ArrayList<>(shadows);
        for (int i = 0; i < copy.size(); i++) {
            WeakReference<LifecycleChangedCallback> reference = copy.get(i);
            if (reference == null) {
                continue;
            }
            LifecycleChangedCallback consumer = reference.get();
            if (consumer == null) {
                //移除掉引用对象
                shadows.remove(reference);
                continue;
            }
            WeakReference<Activity> activityReference = mActivityMapper.get(consumer);
            Activity a = activityReference == null ? null : activityReference.get();
            // The consumer is alive, but its activity was collected or never mapped, so the
            // registration is dropped for good.
            if (a == null) {
                shadows.remove(reference);
                continue;
            }
            // Identity check. A callback bound to activity A for LIFECYCLE_RESUME is skipped when
            // B resumes and called when A resumes.
            if (activity == a) {
                consumer.onLifecycleChanged(activity, state);
            }
        }
    }
}
