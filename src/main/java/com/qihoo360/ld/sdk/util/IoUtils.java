/*
 * Stream and file helpers. readString drains an InputStream through NIO channels into memory,
 * decodes it and closes the stream. closeQuietly closes any number of Closeables, skipping nulls
 * and ignoring IOExceptions. ensureDirectory creates a directory path when nothing exists there.
 * IOExceptions are rethrown unchecked through sneakyThrow.
 */
package com.qihoo360.ld.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

public final class IoUtils {
    /**
     * Returns true if the path is already a directory or mkdirs creates it; returns false when a
     * regular file occupies the path or creation fails.
     */
    public static boolean ensureDirectory(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            return true;
        }

        if (!file.exists()) {
            return file.mkdirs();
        }
        return false;
    }

    /**
     * 读取数据为字符串
     */
    public static String readString(InputStream is) {
        // Decodes with the platform default charset, which is UTF-8 on Android.
        return new String(readBytes(is));
    }

    /**
     * 读取所有字节信息
     */
    private static byte[] readBytes(InputStream is) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            copyChannel(Channels.newChannel(is), Channels.newChannel(baos));
        } catch (IOException e) {
            throw sneakyThrow(e);
        } finally {
            IoUtils.closeQuietly(is, baos);
        }
        return baos.toByteArray();
    }

    /**
     * 通道复制
     */
    private static void copyChannel(final ReadableByteChannel src, final WritableByteChannel dest) throws IOException {
        // 16 << 10 is 16384, a 16 KiB direct buffer reused for every read.
        final ByteBuffer buffer = ByteBuffer.allocateDirect(16 << 10);
        while (src.read(buffer) != -1) {
            buffer.flip();
            dest.write(buffer);
            // compact keeps any bytes the destination did not take and moves them to the front
            // before the next read.
            buffer.compact();
        }
        // After end of stream, drains bytes left over from a partial final write.
        buffer.flip();
        while (buffer.hasRemaining()) {
            dest.write(buffer);
        }
    }

    /**
     * 关闭可关闭对象
     */
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    // 不声明受检异常直接抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
