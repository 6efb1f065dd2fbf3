/*
 * Checks the query bodies built from a parameter map. Each entry other than size and from becomes
 * a should clause of a bool query, and size and from become paging values that default to 10 and
 * 0. Also checks that a non-numeric size is refused and that quotes in values stay escaped.
 */
package com.telnovel.search.common;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class DslQueryUtilTest {

    @Test
    public void buildsQueriesFromParameters() {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        // The size string is trimmed, and from may be an Integer or a String; both come out as
        // JSON numbers.
        params.put("size", " 20 ");
        params.put("name", "ab*");
        params.put("from", 5);
        params.put("lan", "en");
        // Clauses keep the map's order, and size is written before from whatever order they were
        // put in.
        assertEquals("{\"query\":{\"bool\":{\"should\":[{\"wildcard\":{\"name\":\"ab*\"}},{\"wildcard\":{\"lan\":\"en\"}}]}},"
                + "\"size\":20,\"from\":5}", DslQueryUtil.wildcardQuery(params));
        assertEquals("{\"query\":{\"bool\":{\"should\":[{\"match\":{\"name\":\"ab*\"}},{\"match\":{\"lan\":\"en\"}}]}},"
                + "\"size\":20,\"from\":5}", DslQueryUtil.matchQuery(params));
    }

    @Test
    public void pagingKeysAloneGiveMatchAll() {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        // With no field entries the query becomes match_all with the default paging.
        assertEquals("{\"query\":{\"match_all\":{}},\"size\":10,\"from\":0}", DslQueryUtil.matchQuery(params));
        params.put("from", "30");
        assertEquals("{\"query\":{\"match_all\":{}},\"size\":10,\"from\":30}", DslQueryUtil.wildcardQuery(params));
    }

    @Test(expected = NumberFormatException.class)
    public void nonNumericSizeIsRefused() {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        // A size carrying extra JSON text must fail number parsing rather than end up in the body.
        params.put("size", "10,\"x\":1");
        DslQueryUtil.matchQuery(params);
    }

    @Test
    public void quotesInValuesStayInsideTheValue() {
        String value = "a\"}},{\"match_all\":{";
        // Parsing the clause back shows that the whole value, quotes and braces included, stays in
        // the title field.
        assertEquals(value, JSONObject.parseObject(DslQueryUtil.match("title", value)).getJSONObject("match").getString("title"));
        assertEquals(value, JSONObject.parseObject(DslQueryUtil.wildcard("title", value)).getJSONObject("wildcard").getString("title"));
    }
}
