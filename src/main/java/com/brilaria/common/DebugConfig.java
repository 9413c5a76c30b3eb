package com.brilaria.common;

/**
 * 调试开关
 */
public final class DebugConfig {

    /** Debug开关 */
    public static final boolean DEBUG = false;

    /** 详细日志开关 */
    public static final boolean VERBOSE = DEBUG && false;

    /** 信息日志开关 */
    public static final boolean INFO = DEBUG && VERBOSE;

    /** 警告日志开关 */
    public static final boolean WARNING = DEBUG && VERBOSE;

    /** 异常日志开关 */
    public static final boolean EXCEPTION = DEBUG && VERBOSE;
}
