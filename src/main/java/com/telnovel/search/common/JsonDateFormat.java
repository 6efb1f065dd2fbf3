/*
 * Holds one date-time pattern in a static field, so a setter call on any instance changes it for
 * all.
 */
package com.telnovel.search.common;

public class JsonDateFormat{
	public static String formatString = "yyyy-MM-dd HH:mm:ss";
    public String getFormatString() {
        return formatString;
    }
    public void setFormatString(String formatString) {
    	JsonDateFormat.formatString = formatString;
    }
}
