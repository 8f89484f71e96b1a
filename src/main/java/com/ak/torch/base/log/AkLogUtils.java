/*
 * Wraps android.util.Log for the SDK. Each call builds a tag from the call type, the SDK versions,
 * the process id and the thread, then prints through print_log, which splits long messages into
 * UTF-8-safe chunks. verbose, debug and debugMain print only while DEBUG is true; dev and error
 * always print. A Throwable whose message is ILOGTHROWABLE marks "no exception", so logContent
 * prints it without a stack trace, while real throwables are appended to the log.
 */
package com.ak.torch.base.log;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ak.torch.base.BuildConfig;

import java.nio.charset.StandardCharsets;

public class AkLogUtils {
    public static boolean DEBUG = true;
    private static final String ILOGTHROWABLE = "IlogThrowable";
    private static final String DEFALUTTIPS = "execute!";
    /**
     * A limit in UTF-8 bytes, not chars, for each Log call.
     */
    private final static int CHUNK_SIZE = 4000;//最多写入4k

    public static void setConfig(boolean isDebug) {
        DEBUG = isDebug;
    }

    public static void verbose(String msg) {
        if (!DEBUG) {
            return;
        }
        print_log(LogType.V, packTag("O"), msg, new Throwable(ILOGTHROWABLE));
    }

    public static void debugMain(String msg) {
        if (!DEBUG) {
            return;
        }
        print_log(LogType.I, packTag("M"), msg, new Throwable(ILOGTHROWABLE));
    }

    public static void debug() {
        if (!DEBUG) {
            return;
        }
        print_log(LogType.D, packTag("O"), DEFALUTTIPS, new Throwable(ILOGTHROWABLE));
    }

    /**
     * The stack is printed twice: to stderr by printStackTrace, and through Log with a null
     * message, which verifyMessage turns into "null".
     */
    public static void debug(@NonNull Throwable t) {
        if (!DEBUG) {
            return;
        }
        t.printStackTrace();
        print_log(LogType.D, packTag("O"), null, t);
    }

    public static void debug(String msg) {
        if (!DEBUG) {
            return;
        }
        print_log(LogType.D, packTag("O"), msg, new Throwable(ILOGTHROWABLE));
    }

    public static void dev(String msg) {
        print_log(LogType.D, packTag("DEV"), msg, new Throwable(ILOGTHROWABLE));
    }

    public static void dev(@NonNull Throwable t) {
        t.printStackTrace();
        print_log(LogType.D, packTag("DEV"), null, t);
    }

    /**
     * The message is a trace of up to ten caller frames. A null e falls through to the DEV-tagged
     * branch of error(String, Throwable).
     */
    public static void error(@Nullable Throwable e) {
        error(getStackTraceLog(10), e);
    }

    public static void error(@NonNull String msg) {
        error(msg, new Throwable(ILOGTHROWABLE));
    }

    public static void error(@NonNull String msg, @Nullable Throwable e) {
        if (e != null) {
            print_log(LogType.E, packTag("M"), msg, e);
            // The marker throwable made by error(String) is not printed to stderr; only real
            // exceptions are.
            if (!ILOGTHROWABLE.equals(e.getMessage())) {
                e.printStackTrace();
            }
        } else {
            print_log(LogType.E, packTag("DEV"), msg, new Throwable(ILOGTHROWABLE));
        }
    }

    /**
     * Example: debug called on the main thread gives O_TORCH_[shell.core]_[pid]_[main:threadId],
     * with the BuildConfig versions in the first brackets.
     */
    private static String packTag(String callType) {
        return callType +
                "_" +
                "TORCH" +
                "_" +
                "[" + BuildConfig.SDK_SHELLV + "." + BuildConfig.SDK_COREV + "]" +
                "_" +
                "[" + android.os.Process.myPid() + "]" +
                "_" +
                "[" + Thread.currentThread().getName() + ":" + Thread.currentThread().getId() + "]";
    }

    private static void print_log(LogType type, String tag, String msg, @NonNull Throwable e) {
        String message = verifyMessage(msg);
        byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
        int length = bytes.length;
        //消息体不超过最大长度，直接输出
        if (length <= CHUNK_SIZE) {
            logContent(type, tag, message, e);
            return;
        }
        //消息体超过最大长度，分片输出
        for (int i = 0, count; i < length; i += count) {
            count = Math.min(length - i, CHUNK_SIZE);
            //不在多字节字符中间分片
            while (i + count < length && (bytes[i + count] & 0xC0) == 0x80) {
                count--;
            }
            logContent(type, tag, new String(bytes, i, count, StandardCharsets.UTF_8), e);
        }

    }

    private static int logContent(LogType type, @Nullable String tag, @NonNull String msg, @NonNull Throwable e) {
        boolean hasThrowable = true;
        // The marker throwable carries only the call site; logging it would add a meaningless
        // stack trace.
        if (ILOGTHROWABLE.equals(e.getMessage())) {
            hasThrowable = false;
        }
        if (type == LogType.V) {
            if (!hasThrowable) {
                return Log.v(tag, msg);
            } else {
                return Log.v(tag, msg, e);
            }
        } else if (type == LogType.I) {
            if (!hasThrowable) {
                return Log.i(tag, msg);
            } else {
                return Log.i(tag, msg, e);
            }
        } else if (type == LogType.D) {
            if (!hasThrowable) {
                return Log.d(tag, msg);
            } else {
                return Log.d(tag, msg, e);
            }
        } else if (type == LogType.E) {
            if (!hasThrowable) {
                return Log.e(tag, msg);
            } else {
                return Log.e(tag, msg, e);
            }
        } else {
            return -1;
        }
    }

    enum LogType {
        V, E, D, I
    }

    /**
     * Collects up to size caller frames as class.method(SourceFile:line) lines. Frames of the
     * trace calls themselves are skipped, and each skip raises size by one, so size 10 with three
     * skipped frames inspects 13. The loop stops at the first android.app or android.os frame, and
     * any exception yields "error".
     */
    public static String getStackTraceLog(int size) {
        try {
            StringBuilder sb = new StringBuilder();
            StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
            if (traceElements == null || traceElements.length == 0) {
                return "null";
            }
            size = Math.min(size, traceElements.length);
            sb.append("StackTraceLog:\n");
            // 堆栈信息
            // 注意：此方法中会有一条在Thread中调用getThreadStackTrace  一条调用getStackTrace
            for (int i = 0; i < size; ++i) {
                // Needed because size can grow past the array length after skipped frames.
                if (i >= traceElements.length) {
                    break;
                }

                // 循环打印当前方法堆栈
                StackTraceElement ste = traceElements[i];
                String methodName = ste.getMethodName();
                String className = ste.getClassName();
                int lineNum = ste.getLineNumber();
                // 忽略Thread的堆栈信息
                // 忽略“getStackTrace”
                if ("getThreadStackTrace".equals(methodName) || "getStackTrace".equals(methodName) || "getStackTraceLog".equals(methodName)) {
                    size += 1;
                    continue;
                } else if (className.startsWith("android.app") || className.startsWith("android.os")) {
                    //过滤 到 此就完了，activity 和 os
                    break;
                }
                sb.append(className).append(".").append(methodName)
                        .append("(" + "SourceFile" + ":").append(lineNum).append(")\n");
            }
            return sb.toString();
        } catch (Exception e) {
            return "error";
        }

    }

    private static String verifyMessage(String msg) {
        return msg == null ? "null" : msg;
    }
}
