/*
 * Wraps String.format so a bad pattern never throws; the caller gets the format text back instead.
 */
package com.brilaria.common;

import java.util.IllegalFormatException;

/**
 * 字符串工具
 */
public final class StringUtils {

    /**
     * 格式化字符串；格式为null时返回""，无参数或格式不符时原样返回格式
     */
    public static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        // With no arguments the text is not formatted at all, so "%%" stays "%%" rather than
        // becoming "%".
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            // For example, format("%d", "x") fails the conversion and returns "%d" as given.
            return format;
        }
    }
}
