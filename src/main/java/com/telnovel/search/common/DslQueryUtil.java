/*
 * Builds Elasticsearch query DSL as JSON text from a map of field names to values. Each entry
 * becomes one wildcard or match clause inside a bool should, so a document matching any clause is
 * returned. The size and from entries are pulled out as paging instead of clauses. Field names and
 * values go through fastjson, which quotes and escapes them.
 */
package com.telnovel.search.common;

import com.alibaba.fastjson.JSON;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DslQueryUtil {

    /**
     * The %s slots take the clause list, then size, then from. Size and from go in unquoted, as
     * numbers.
     */
    private static final String BOOL_QUERY = "{\"query\":{\"bool\":{\"should\":[%s]}},\"size\":%s,\"from\":%s}";

    public static final String MATCH_ALL_QUERY = "{\"query\":{\"match_all\":{}},\"size\":%s,\"from\":%s}";

    public static String wildcardQuery(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();

        Set<String> keys = params.keySet();
        Iterator<String> iter = keys.iterator();

        String key = null;
        String size = EsConstants.PAGE_SIZE_10;
        String from = EsConstants.FROM_0;
        // Clauses follow the map's iteration order. For {title: "ab*", size: 5}, wildcardQuery
        // gives {"query":{"bool":{"should":[{"wildcard":{"title":"ab*"}}]}},"size":5,"from":0}.
        while (iter.hasNext()) {
            key = iter.next();

            if (EsConstants.DSL_QUERY_SIZE.equals(key)) {
                size = toNumber(params.get(key));
                continue;
            }

            if (EsConstants.DSL_QUERY_FROM.equals(key)) {
                from = toNumber(params.get(key));
                continue;
            }

            sb.append(wildcard(key, params.get(key).toString())).append(",");
        }

        // When the map held only paging keys, or nothing, match_all is returned with the same
        // paging.
        if (sb.length() == 0) {
            return String.format(MATCH_ALL_QUERY, size, from);
        }

        // Each clause was followed by a comma, so the last comma is deleted before formatting.
        return String.format(BOOL_QUERY, sb.deleteCharAt(sb.length() - 1).toString(), size, from);
    }

    public static String matchQuery(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();

        Set<String> keys = params.keySet();
        Iterator<String> iter = keys.iterator();

        String key = null;
        String size = EsConstants.PAGE_SIZE_10;
        String from = EsConstants.FROM_0;
        while (iter.hasNext()) {
            key = iter.next();

            if (EsConstants.DSL_QUERY_SIZE.equals(key)) {
                size = toNumber(params.get(key));
                continue;
            }

            if (EsConstants.DSL_QUERY_FROM.equals(key)) {
                from = toNumber(params.get(key));
                continue;
            }

            sb.append(match(key, params.get(key).toString())).append(",");
        }

        if (sb.length() == 0) {
            return String.format(MATCH_ALL_QUERY, size, from);
        }

        return String.format(BOOL_QUERY, sb.deleteCharAt(sb.length() - 1).toString(), size, from);
    }

    public static String match(String key, String value) {
        StringBuilder sb = new StringBuilder("{\"match\":{");
        sb.append(JSON.toJSONString(key)).append(":").append(JSON.toJSONString(value)).append("}}");
        return sb.toString();
    }

    public static String wildcard(String key, String value) {
        StringBuilder sb = new StringBuilder("{\"wildcard\":{");
        sb.append(JSON.toJSONString(key)).append(":").append(JSON.toJSONString(value)).append("}}");
        return sb.toString();
    }

    private static String toNumber(Object value) {
        // Trims and parses as an int, so " 20 " becomes "20". A non-integer throws
        // NumberFormatException to the caller.
        return String.valueOf(Integer.parseInt(value.toString().trim()));
    }
}
