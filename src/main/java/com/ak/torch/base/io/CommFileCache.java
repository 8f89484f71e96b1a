/*
 * Abstract cache that keeps objects in memory, keyed by a subclass-made flag, and mirrors them to
 * files under getParentDir. Paths are built as getParentDir() plus the file name, so the directory
 * must end with a separator. In share mode one file holds the last written object. In diff mode
 * each key has its own JSON file. In no-data mode each key is an empty file whose name is the
 * value. get reads a single key from disk lazily, while getAllDatas and contains load everything
 * once.
 */
package com.ak.torch.base.io;

import android.text.TextUtils;

import com.ak.torch.base.log.AkLogUtils;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 文件通用文件缓存，除配置参数，不支持其他参数的修改
 *
 * @param <T> 缓存对象类型
 */
public abstract class CommFileCache<T> {
    /** 存储模式 */
    public static final int MODEL_SHARE_FILE = 1;
    /**
     * One JSON file per object, named by its unique flag.
     */
    public static final int MODEL_DIFF_FILE = 2;
    /**
     * One empty file per object; the file name itself is the stored value.
     */
    public static final int MODEL_DIFF_NO_DATA = 3;

    /**
     * Set after the first full load and never reset, so later full reads come only from memory.
     */
    private boolean loadAll = false;
    /** 缓存集合 */
    private ConcurrentHashMap<String, T> hashMap = new ConcurrentHashMap<>();

    /** model -> 存储模式; name -> 针对存储类型 -> file -> 文件; part -> 文件的目录;  */
    protected abstract int getSaveModel();
    protected abstract String getParentDir();
    protected abstract String getFileNameWhenShare();
    protected abstract String createUniqueFlag(T object);

    protected abstract JSONObject toJson(T object);
    protected abstract T loadFromJson(JSONObject obj);

    /**
     * Creates the file and its parent when missing, so a full load in share mode leaves an empty
     * file under that name.
     */
    private File checkFile(String filePath) {
        try {
            File file = new File(filePath);
            AkFileUtils.createFileIfNecessary(file);
            return file;
        } catch (Throwable e) {
            AkLogUtils.dev(e);
        }
        return null;
    }

    /**
     * Any unknown model value falls back to the single shared file.
     */
    public String getFileNameByT(T object) {
        switch (getSaveModel()) {
            case MODEL_DIFF_FILE:
            case MODEL_DIFF_NO_DATA:
                return createUniqueFlag(object);
            case MODEL_SHARE_FILE:
            default: // 任意model都使用一个文件存储
                return getFileNameWhenShare();
        }
    }

    public String getFileNameByKey(String key) {
        switch (getSaveModel()) {
            case MODEL_DIFF_FILE:
            case MODEL_DIFF_NO_DATA:
                return key;
            case MODEL_SHARE_FILE:
            default: // 任意model都使用一个文件存储
                return getFileNameWhenShare();
        }
    }

    private void addToMemory(T object) {
        hashMap.put(createUniqueFlag(object), object);
    }

    /**
     * Overwrites the whole file. In share mode this replaces whichever object was stored before.
     * In no-data mode checkFile has already created the empty file, which is the whole record.
     */
    private void addToDisk(T object) {
        try {
            File file = checkFile(getParentDir() + getFileNameByT(object));
            if (file != null && file.exists()) {
                switch (getSaveModel()) {
                    case MODEL_DIFF_FILE:
                    case MODEL_SHARE_FILE:
                        AkFileUtils.writeStringToFile(file, toJson(object).toString());
                        break;
                    case MODEL_DIFF_NO_DATA:
                        break;
                }
            }
        } catch (Throwable e) {
            AkLogUtils.dev(e);
        }
    }

    /**
     * checkFile creates the file if it is missing, then it is deleted. In share mode this removes
     * the one shared file.
     */
    private void removeFromDisk(T object) {
        try {
            File file = checkFile(getParentDir() + getFileNameByT(object));
            if (file != null && file.exists()) {
                switch (getSaveModel()) {
                    case MODEL_DIFF_FILE:
                    case MODEL_SHARE_FILE:
                    case MODEL_DIFF_NO_DATA:
                        file.delete();
                        break;
                }
            }
        } catch (Throwable e) {
            AkLogUtils.dev(e);
        }
    }

    private T loadFromDisk(String targetKey) {
        try {
            // A lookup only reads; it creates no file for a key that was never added.
            File file = new File(getParentDir() + getFileNameByKey(targetKey));
            if (file.exists()) {
                String jsonStr = AkFileUtils.readStringFromFile(file);
                if (!TextUtils.isEmpty(jsonStr)) {
                    switch (getSaveModel()) {
                    case MODEL_DIFF_FILE:
                    case MODEL_SHARE_FILE:
                        // The shared file holds one object, which may belong to another key.
                        T object = loadFromJson(new JSONObject(jsonStr));
                        return object != null && targetKey.equals(createUniqueFlag(object)) ? object : null;
                    case MODEL_DIFF_NO_DATA:
                        return null;
                    }
                }
            }
        } catch (Throwable e) {
            AkLogUtils.dev(e);
        }
        return null;
    }

    private ConcurrentHashMap<String, T> loadAllData() {
        try {
            switch (getSaveModel()) {
                case MODEL_SHARE_FILE:
                    File file = checkFile(getParentDir() + getFileNameWhenShare());

                    if (file != null && file.exists()) {
                        String jsonStr = AkFileUtils.readStringFromFile(file);
                        if (!TextUtils.isEmpty(jsonStr)) {
                            addToMemory(loadFromJson(new JSONObject(jsonStr)));
                        }
                    }
                    break;
                case MODEL_DIFF_FILE:
                    File fileDir = new File(getParentDir());
                    if (fileDir.exists() && fileDir.isDirectory()) {
                        File[] files = fileDir.listFiles();
                        if (files != null && files.length > 0) {
                            for (File fileItem : files) {
                                // A bad file is skipped so the others still load.
                                try {
                                    String jsonStr = AkFileUtils.readStringFromFile(fileItem);
                                    if (!TextUtils.isEmpty(jsonStr)) {
                                        addToMemory(loadFromJson(new JSONObject(jsonStr)));
                                    }
                                } catch (Throwable e) {
                                    AkLogUtils.dev(e);
                                }
                            }
                        }
                    }
                    break;
                case MODEL_DIFF_NO_DATA:
                    File dir = new File(getParentDir());
                    if (dir.exists() && dir.isDirectory()) {
                        for (String fileName : dir.list()) {
                            if (!TextUtils.isEmpty(fileName))
                                addToMemory((T) fileName);
                        }
                    }
                    break;
            }
        } catch (Throwable e) {
            AkLogUtils.dev(e);
        }

        return hashMap;
    }

    /**
     * Skipped when the flag is already in memory, even if the file on disk differs.
     */
    public synchronized void add(T object) {
        if (object != null) {
            if (!hashMap.containsKey(createUniqueFlag(object))) {
                addToMemory(object);
                addToDisk(object);
            }
        }
    }

    public synchronized void remove(T object) {
        if (object != null) {
            hashMap.remove(createUniqueFlag(object));
            removeFromDisk(object);
        }
    }

    /**
     * Checks memory, then the key's file. A miss is not remembered, so each later miss reads the
     * disk again.
     */
    public synchronized T get(String key) {
        if (!TextUtils.isEmpty(key)) {
            if (hashMap.containsKey(key)) {
                return hashMap.get(key);
            } else {
                T object = loadFromDisk(key);
                if (object != null) {
                    addToMemory(object);
                    return object;
                }
            }
        }

        return null;
    }

    /**
     * 覆盖数据，不支持修改key
     */
    public synchronized void replace(T object) {
        // For a new object, add already writes it, and the write below repeats it. An existing
        // entry is swapped in memory and rewritten on disk.
        if (object != null) {
            if (hashMap.containsKey(createUniqueFlag(object))) {
                hashMap.replace(createUniqueFlag(object), object);
            } else {
                add(object);
            }

            addToDisk(object);
        }
    }

    public synchronized boolean contains(String key) {
        getAllDatas(); // 需要加载全部
        return hashMap.containsKey(key);
    }

    /**
     * The first call loads from disk; later calls return the live map without reloading.
     */
    public synchronized ConcurrentHashMap<String, T> getAllDatas() {
        if (!loadAll) {
            loadAllData();
            loadAll = true;
        }

        return hashMap;
    }


}
