/*
 * Implements SharedPreferences over a JSON file under the app cache folder's qhcache directory,
 * with one shared instance per name. The constructor starts a thread that reads the file into the
 * in-memory map and then sets loaded. Every getter, and edit(), waits on loadLock until that has
 * happened. Editors collect puts and removals in a pending map. commit runs on the caller's thread
 * and apply runs on a new thread; both merge into the shared map, tell listeners on the main
 * thread, and rewrite the whole file.
 */
package com.qihoo.mysdk.report.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.GuardedBy;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class  CachedSharedPreferences  implements SharedPreferences {

    /**
     * Placeholder value for every listener entry, since the listeners map is used only as a set.
     */
    private static final  Object PRESENT = new  Object();
    /**
     * Maps each preference name to its single instance. It is created lazily and guarded by
     * instanceLock.
     */
    private static Map instances;
    private static final Object instanceLock = new Object();

    /**
     * Guards data and listeners, and is the monitor that readers wait on until loading ends.
     */
    private final Object loadLock = new Object();
    /**
     * Set to true by the loader thread in its finally block, so it becomes true even when reading
     * fails.
     */
    private volatile boolean loaded = false;

    private File file;
    /**
     * Listeners are weak keys, so a listener with no other references drops out without being
     * unregistered.
     */
    private final WeakHashMap listeners = new WeakHashMap<>();
    /**
     * Null until the loader thread replaces it with a HashMap; editors then merge into this same
     * map in place.
     */
    private Map data;


    private CachedSharedPreferences(Context context, String name) {
        // With a null context no file is set and no loader starts, so loaded stays false.
        if (context == null) {
            return;
        }
        // The file path is <cacheDir>/qhcache/<name>.
        File folder = new File(context.getCacheDir() + File.separator + "qhcache"
                + File.separator);
        file = new File(folder + File.separator + name);
        loaded = false;
        data = null;
        synchronized (loadLock) {
            loaded = false;
        }

        // Loads the JSON file from the cache folder in the background; readers wait until it is done
        new Thread("QHSharedPreferencesImpl-load") {
            public final void run() {
                // The loader holds loadLock for the whole read; a reader that took the lock first
                // gives it up inside wait().
                synchronized (loadLock) {
                    if (loaded) {
                        return;
                    }
                    FileInputStream fis = null;
                    // The map exists before reading starts, so a failed or empty read still leaves
                    // an empty map.
                    data = new HashMap<>();
                    try {
                        // On first use this creates the folder and an empty file. The empty file
                        // reads as an empty string, which skips parsing.
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        fis = new FileInputStream(file);
                        byte[] b = new byte[1024];
                        int n;
                        // Reads chunks of up to 1024 bytes until read returns 0 or -1.
                        while ((n = fis.read(b)) > 0) {
                            stream.write(b, 0, n);
                        }
                        byte[] byteArr = stream.toByteArray();
                        stream.close();
                        String json = new String(byteArr);
                        if (!TextUtils.isEmpty(json)) {
                            JSONObject object = new JSONObject(json);
                            Iterator<String> keys = object.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                // JSON values map to preference types. A Double is narrowed to
                                // float, so 2.5 is stored as 2.5f, and an array becomes a HashSet
                                // of its elements' string forms.
                                Object valueObj = object.get(key);
                                if (valueObj instanceof String) {
                                    data.put(key, (String) valueObj);
                                } else if (valueObj instanceof Integer) {
                                    data.put(key, (Integer) valueObj);
                                } else if (valueObj instanceof Boolean) {
                                    data.put(key, (Boolean) valueObj);
                                } else if (valueObj instanceof Float) {
                                    data.put(key, (Float) valueObj);
                                } else if (valueObj instanceof Long) {
                                    data.put(key, (Long) valueObj);
                                } else if (valueObj instanceof Double) {
                                    data.put(key, ((Double) valueObj).floatValue());
                                } else if (valueObj instanceof JSONArray) {
                                    Set set = new HashSet();
                                    for (int i = 0; i < ((JSONArray) valueObj).length(); i++) {
                                        set.add(((JSONArray) valueObj).getString(i));
                                    }
                                    data.put(key, set);
                                } else {
                                    // A value of any other type, such as a nested object, fails
                                    // this cast. The catch below then ends the load, and the keys
                                    // read before it stay in the map.
                                    data.put(key, (String) valueObj);
                                }
                            }
                        }
                    } catch (Exception e) {
                        ReportUtil.logError("QHSharedPreferencesImpl", "", e);
                    } finally {
                        ReportUtil.closeQuietly(fis);
                        // Set here in finally, with notifyAll, so that waiting readers are
                        // released even after an error.
                        loaded = true;
                        loadLock.notifyAll();
                    }
                }
            }
        }.start();
    }

    /**
     * An empty or null name falls back to "qdas_sp_data". The first call for a name builds the
     * instance and starts its load; later calls return that same instance and ignore their
     * context.
     */
    public static SharedPreferences getInstance(Context context, String name) {
        synchronized (instanceLock) {
            if (TextUtils.isEmpty(name)) {
                name = "qdas_sp_data";
            }
            if (instances == null) {
                instances = new HashMap();
            }

            SharedPreferences sharedPreference = (SharedPreferences) instances
                    .get(name);

            if (sharedPreference == null) {
                sharedPreference = new CachedSharedPreferences(context,
                        name);
                instances.put(name, sharedPreference);
            }

            return sharedPreference;
        }
    }

    public final boolean contains(String key) {
        synchronized (loadLock) {
            awaitLoaded();
            return data.containsKey(key);
        }
    }

    public final Editor edit() {
        synchronized (loadLock) {
            // Waits for the load, but the editor is created outside the lock. Its changes touch
            // data only at commit time.
            awaitLoaded();
        }
        return new FileEditor();
    }

    public final Map getAll() {
        synchronized (loadLock) {
            awaitLoaded();
            // Returns a shallow copy, so changing the returned map does not change the stored one.
            return new HashMap(data);
        }
    }

    public final boolean getBoolean(String key, boolean defValue) {
        synchronized (loadLock) {
            awaitLoaded();
            // A key holding another type makes this cast throw ClassCastException rather than
            // return defValue.
            Boolean v = (Boolean) data.get(key);
            return v != null ? v.booleanValue() : defValue;
        }
    }

    public final float getFloat(String key, float defValue) {
        synchronized (loadLock) {
            awaitLoaded();
            // Accepts any Number, so an Integer 3 read from the file comes back as 3.0f.
            Number v = (Number) data.get(key);
            return v != null ? v.floatValue() : defValue;
        }
    }

    public final int getInt(String key, int defValue) {
        synchronized (loadLock) {
            awaitLoaded();
            Integer v = (Integer) data.get(key);
            return v != null ? v.intValue() : defValue;
        }
    }

    public final long getLong(String key, long defValue) {
        synchronized (loadLock) {
            awaitLoaded();
            Long v = null;
            // A whole number read back from the file may arrive as an Integer, for example 42. It
            // is widened here to 42L instead of failing the Long cast.
            if (data.get(key) instanceof Integer) {
                v = new Long((Integer) data.get(key));
            } else {
                v = (Long) data.get(key);
            }

            return v != null ? v.longValue() : defValue;
        }
    }

    public final String getString(String key, String defValue) {
        synchronized (loadLock) {
            awaitLoaded();
            String v = (String) data.get(key);
            return v != null ? v : defValue;
        }
    }

    public final Set getStringSet(String key, Set defValues) {
        synchronized (loadLock) {
            awaitLoaded();
            Set v = (Set) data.get(key);
            return v != null ? v : defValues;
        }
    }


    public final void registerOnSharedPreferenceChangeListener(
            OnSharedPreferenceChangeListener listener) {
        synchronized (loadLock) {
            listeners.put(listener, PRESENT);
        }
    }

    public final void unregisterOnSharedPreferenceChangeListener(
            OnSharedPreferenceChangeListener listener) {
        synchronized (loadLock) {
            this.listeners.remove(listener);
        }
    }


    /**
     * Must be called while holding loadLock, because wait() needs that monitor. The loop survives
     * spurious wake-ups, and interruptions are swallowed so that waiting continues.
     */
    private void awaitLoaded() {
        while (!loaded) {
            try {
                ReportUtil.logDebug("QHSharedPreferencesImpl", "is not loaded is waiting");
                loadLock.wait();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Collects changes under editorLock and applies them to the outer map only when committed.
     */
    public final class FileEditor implements Editor {
        private final Object editorLock = new Object();

        @GuardedBy("editorLock")
        private final Map pending = new HashMap();
        @GuardedBy("editorLock")
        private boolean clearRequested = false;


        @Override
        public final Editor putString(String key, String value) {
            synchronized (editorLock) {
                pending.put(key, value);
                return this;
            }
        }


        @Override
        public final Editor putStringSet(String key, Set value) {
            synchronized (editorLock) {
                // Copies the set, so later changes to the caller's set do not reach pending.
                pending.put(key, value == null ? null : new HashSet(value));
                return this;
            }
        }

        @Override
        public final Editor putInt(String key, int value) {
            synchronized (editorLock) {
                pending.put(key, value);
                return this;
            }
        }

        @Override
        public final Editor putLong(String key, long value) {
            synchronized (editorLock) {
                pending.put(key, value);
                return this;
            }
        }

        @Override
        public final Editor putFloat(String key, float value) {
            synchronized (editorLock) {
                pending.put(key, value);
                return this;
            }
        }

        @Override
        public final Editor putBoolean(String key, boolean value) {
            synchronized (editorLock) {
                pending.put(key, value);
                return this;
            }
        }

        // The editor itself marks a pending removal
        @Override
        public final Editor remove(String key) {
            synchronized (editorLock) {
                pending.put(key, FileEditor.this);
                return this;
            }
        }

        @Override
        public final Editor clear() {
            synchronized (editorLock) {
                clearRequested = true;
                return this;
            }
        }

        @Override
        public final boolean commit() {
            // Runs on the caller's thread and returns whether the file write succeeded.
            return commitChanges(data);
        }

        /**
         * Each call starts its own thread, so two applies may finish in either order, and the
         * result is dropped.
         */
        public final void apply() {
            new Thread() {
                public final void run() {
                    // Holds the editor's lock, so puts made meanwhile wait instead of racing
                    synchronized (editorLock) {
                        commitChanges(outer().data);
                    }
                }
            }.start();
        }

        private boolean commitChanges(Map map) {
            // Holding loadLock keeps readers from seeing a half-merged map and serializes writes
            // to the file.
            synchronized (loadLock) {
                FileOutputStream fos = null;
                try {
                    final Set changed = new HashSet();
                    if (clearRequested) {
                        if (!map.isEmpty()) {
                            map.clear();
                        }
                        clearRequested = false;
                    }

                    for (Object o : pending.entrySet()) {
                        Map.Entry entry = (Map.Entry) o;
                        String k = (String) entry.getKey();
                        Object v = entry.getValue();
                        // A removal counts as a change only when the key was present.
                        if ((v == this) || (v == null)) {
                            if (map.containsKey(k)) {
                                map.remove(k);
                                changed.add(k);
                            }

                        } else {
                            // A put counts as a change only when the value differs. Storing "x"
                            // over "x" notifies no one, but the file is still rewritten.
                            if (!map.containsKey(k) || map.get(k) == null
                                    || !map.get(k).equals(v)) {

                                map.put(k, v);
                                changed.add(k);
                            }
                        }
                    }
                    // Cleared so the same editor can be reused for a later commit.
                    pending.clear();
                    // Listeners hear of each changed key on the main thread, as SharedPreferences
                    // promises
                    final Set targets = new HashSet(listeners.keySet());
                    if (!changed.isEmpty() && !targets.isEmpty()) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                for (Object k : changed) {
                                    for (Object l : targets) {
                                        ((OnSharedPreferenceChangeListener) l).onSharedPreferenceChanged(outer(), (String) k);
                                    }
                                }
                            }
                        });
                    }
                    // The whole map is written over the file (false means no append), using the
                    // platform default charset.
                    JSONObject object = new JSONObject(map);
                    fos = new FileOutputStream(file, false);
                    fos.write(object.toString().getBytes());
                    fos.flush();
                    return true;
                } catch (Exception e) {
                    // Any failure returns false. Merges already made to the in-memory map stay in
                    // place even if the write failed.
                    return false;
                } finally {
                    ReportUtil.closeQuietly(fos);
                }
            }
        }

        /**
         * Gives anonymous inner classes the preferences object, where this would not refer to it.
         */
        final CachedSharedPreferences outer() {
            return CachedSharedPreferences.this;
        }

    }
}
