/*
 * Null-tolerant helpers that close a batch of Closeables, skipping null entries, and clear a map
 * only when it is non-null.
 */
package com.ak.torch.base.io;

import java.io.Closeable;
import java.util.Map;

public class AkRecyleUtils {

    public static void close(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    // An exception from one close is swallowed so the remaining ones are still
                    // closed.
                    c.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static void clear(Map<?, ?> map) {
        if (map != null) {
            map.clear();
        }
    }
}
