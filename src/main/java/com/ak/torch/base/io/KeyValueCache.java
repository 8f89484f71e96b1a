/*
 * Key-value store built on CommFileCache in share mode. It keeps one JSONObject in memory: put
 * calls change only that object, and commit writes its full JSON to a single file under dir. The
 * unique flag and the file name are both uniqueKey, so a lookup by that key finds the stored
 * object.
 */
package com.ak.torch.base.io;

import android.text.TextUtils;

import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.base.util.AkPathUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * 基于cache封装的简单键值存储
 */
public class KeyValueCache extends CommFileCache<JSONObject> {
    private final String dir;
    private final String name;
    /**
     * Loaded lazily by getJsonObject and set back to null by clear.
     */
    private JSONObject jsonObject;

    public KeyValueCache(String dir, String name) {
        if (TextUtils.isEmpty(dir)) {
            dir = AkPathUtils.getPackageCacheDir();
        }
        // Adds a trailing separator, because the base class appends the file name directly to this
        // directory.
        this.dir = dir.endsWith(File.separator) ? dir : dir + File.separator;
        this.name = name;
    }

    private String uniqueKey() {
        // Without a name, falls back to the lower-cased class name, "keyvaluecache".
        return TextUtils.isEmpty(name) ? KeyValueCache.class.getSimpleName().toLowerCase() : name;
    }

    @Override
    protected int getSaveModel() {
        return CommFileCache.MODEL_SHARE_FILE;
    }

    @Override
    protected String getParentDir() {
        return dir;
    }

    @Override
    protected String getFileNameWhenShare() {
        return uniqueKey();
    }

    @Override
    protected String createUniqueFlag(JSONObject object) {
        return uniqueKey();
    }

    @Override
    protected JSONObject toJson(JSONObject object) {
        return object;
    }

    @Override
    protected JSONObject loadFromJson(JSONObject object) {
        return object;
    }

    public JSONObject getJsonObject() {
        if (jsonObject == null) {
            // The first use reads memory or disk. If nothing is stored, it starts from an empty
            // object that is not saved until commit.
            jsonObject = get(uniqueKey());
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
        }
        return jsonObject;
    }

    public void putString(String key, String value) {
        try {
            // A put that fails, for example with a null key, is only logged and changes nothing.
            getJsonObject().put(key, value);
        }  catch (Throwable e) {
            AkLogUtils.dev(e);
        }
    }

    public String optString(String key, String defaultValue) {
        return getJsonObject().optString(key, defaultValue);
    }

    public void putLong(String key, long value) {
        try {
            getJsonObject().put(key, value);
        } catch (Throwable e) {
            AkLogUtils.dev(e);
        }
    }

    public long optLong(String key, long defaultValue) {
        return getJsonObject().optLong(key, defaultValue);
    }

    public void putInt(String key, int value) {
        try {
            getJsonObject().put(key, value);
        } catch (Throwable e) {
            AkLogUtils.dev(e);
        }
    }

    public int optInt(String key, int defaultValue) {
        return getJsonObject().optInt(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        try {
            getJsonObject().put(key, value);
        } catch (Throwable e) {
            AkLogUtils.dev(e);
        }
    }

    public boolean optBoolean(String key, boolean defaultValue) {
        return getJsonObject().optBoolean(key, defaultValue);
    }

    public synchronized void commit() {
        // Stores the same object in memory and rewrites the file with its full JSON.
        super.replace(getJsonObject());
    }

    public synchronized void clear() {
        // Deletes the file, so the next getJsonObject finds nothing and starts from an empty
        // object.
        super.remove(getJsonObject());
        jsonObject = null;
    }
}
