/*
 * Wraps an output stream in a buffer layered over a counting stream, so bytesWritten tracks bytes
 * that reach the wrapped stream rather than bytes handed to the buffer. Closing flushes first and
 * then closes quietly.
 */
package com.qihoo.mysdk.report.session;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

public final class CountingWriter
        implements Closeable {
    public final BufferedOutputStream buffered;
    public final long limit;
    public long bytesWritten;

    public CountingWriter(OutputStream stream, long limit) {
        this.limit = limit;
        this.buffered = new BufferedOutputStream(new CountingStream(stream));
    }

    /**
     * The finally still closes the stream when flush throws, and the flush exception is what
     * propagates.
     */
    public final void close() throws IOException {
        try {
            buffered.flush();
        } finally {
            ReportUtil.closeQuietly(buffered);
        }
    }

    // Passes writes through and counts the bytes of array writes.
    final class CountingStream
            extends OutputStream {
        private final OutputStream delegate;

        CountingStream(OutputStream stream) {
            delegate = stream;
        }

        public final void close() throws IOException {
            delegate.close();
        }

        public final void flush() throws IOException {
            delegate.flush();
        }

        public final void write(int byteVar) throws IOException {
            delegate.write(byteVar);
        }

        public final void write(byte[] bytes, int offset, int length) throws IOException {
            delegate.write(bytes, offset, length);
            // Counts into the outer writer's field; BufferedOutputStream passes its buffer down
            // through this method, so flushed data is counted here.
            bytesWritten += length;
        }
    }
}
