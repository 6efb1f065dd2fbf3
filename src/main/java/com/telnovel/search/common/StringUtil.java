/*
 * Hands emptiness checks to Commons Lang, so callers need no null guard.
 */
package com.telnovel.search.common;

import org.apache.commons.lang3.StringUtils;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * null or "" is empty; a string of spaces is not.
     */
    public static boolean isEmpty(String str) {
        return StringUtils.isEmpty(str);
    }

}
