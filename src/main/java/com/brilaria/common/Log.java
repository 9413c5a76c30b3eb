/*
 * Writes tagged Android log lines and stack traces, with each method gated by a compile-time flag
 * from DebugConfig; DEBUG is false, so every flag is false and none of these calls produce output.
 * The w/d/i/e variants find the caller's stack frame through getStackTraceElement by matching the
 * passed object's class. They then prefix the message with that class, method, file and line.
 */
package com.brilaria.common;

/**
 * 日志输出
 */
public final class Log {

    /** 日志TAG */
    static final String TAG = "DEBUG";

    //region V、D、I、W、E日志输出
    static void vLog(String format, Object... args) {
        // The tag becomes "VDEBUG", and unlike the other levels no caller location is added.
        if (DebugConfig.VERBOSE) {
            android.util.Log.v("V" + Log.TAG, StringUtils.format(format, args));
        }
    }

    public static void wLog(Object obj, String format, Object... args) {
        if (DebugConfig.WARNING) {
            StackTraceElement e = getStackTraceElement(obj);
            android.util.Log.w(TAG, obj.getClass().getSimpleName() + "." + e.getMethodName()
                    + "(" + e.getFileName() + ":" + e.getLineNumber() + ")"
                    + StringUtils.format(format, args));
        }
    }

    public static void dLog(Object obj, String format, Object...args) {
        if (DebugConfig.DEBUG) {
            StackTraceElement e = getStackTraceElement(obj);
            android.util.Log.d(TAG, obj.getClass().getSimpleName() + "." + e.getMethodName()
                    + "(" + e.getFileName() + ":" + e.getLineNumber() + ")"
                    + StringUtils.format(format, args));
        }
    }

    public static void iLog(Object obj, String format, Object... args) {
        if (DebugConfig.INFO) {
            StackTraceElement e = getStackTraceElement(obj);
            android.util.Log.i(TAG, obj.getClass().getSimpleName() + "." + e.getMethodName()
                    + "(" + e.getFileName() + ":" + e.getLineNumber() + ")"
                    + StringUtils.format(format, args));
        }
    }

    public static void eLog(Object obj, String format, Object... args) {
        if (DebugConfig.EXCEPTION) {
            StackTraceElement e = getStackTraceElement(obj);
            android.util.Log.e(TAG, obj.getClass().getSimpleName() + "." + e.getMethodName()
                    + "(" + e.getFileName() + ":" + e.getLineNumber() + ")"
                    + StringUtils.format(format, args));
        }
    }
    //endregion

    //region 常用异常打印
    public static void eLog(Exception e) {
        if (DebugConfig.EXCEPTION) {
            e.printStackTrace();
        }
    }

    /**
     * An Exception argument resolves to the overload above; both print the trace to standard
     * error.
     */
    public static void eLog(Throwable e) {
        if (DebugConfig.EXCEPTION) {
            e.printStackTrace();
        }
    }
    //endregion

    /**
     * 获取调用者对应的栈空间
     * @param obj 类/对象
     * @return 栈空间，可能为空
     */
    static StackTraceElement getStackTraceElement(final Object obj) {
        if (null != obj) {
            // 获取调用链
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            if (null != obj.getClass() && null != stacks) {
                // 返回第一个匹配的调用类
                for (StackTraceElement stack : stacks) {
                    // Frames run from innermost outward, so the nearest frame of exactly this
                    // class wins; subclass and inner-class frames carry other names and do not
                    // match.
                    if (stack.getClassName().equals(obj.getClass().getName())) {
                        return stack;
                    }
                }
            }
        }
        return null;
    }
}
