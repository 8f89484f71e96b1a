/*
 * GZIP-compresses and decompresses whole byte arrays in memory. Null or empty input gives an empty
 * array without touching the GZIP streams.
 */
package com.ak.torch.base.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class AkGZipUtil {
    /**
     * 压缩数据
     */
    public static byte[] compress(byte[] data) throws IOException {
        if (data == null || data.length == 0) {
            return new byte[0];
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        // Closing the GZIP stream writes its trailer into out, so out must be read after this
        // close. Closing a ByteArrayOutputStream first has no effect.
        AkRecyleUtils.close(out, gzip);
        return out.toByteArray();
    }

    /**
     * 解压缩数据
     */
    public static byte[] uncompress(byte[] data) throws IOException {
        if (data == null || data.length == 0) {
            return new byte[0];
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        GZIPInputStream gzip = new GZIPInputStream(in);
        byte[] uncompressData = new byte[256];
        int uncompressCount = 0;

        // read returns -1 at the end of the stream, which ends the loop. Reads of 0 bytes just
        // continue.
        while ((uncompressCount = gzip.read(uncompressData)) >= 0) {
            out.write(uncompressData, 0, uncompressCount);
        }

        AkRecyleUtils.close(out, gzip, in);
        return out.toByteArray();
    }
}
