/*
 * Tests how search rows are localised by country and language. Each case builds a row from
 * single-quoted JSON, passes it with a country code and a language, and checks which fields remain
 * on the row. The cases cover a full match, incomplete or blank entries, and the early return when
 * either selector is missing.
 */
package com.telnovel.search.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CommonUtilTest {

    /**
     * Each single quote becomes a double quote so the JSON stays readable in Java literals; values
     * therefore cannot contain a quote themselves.
     */
    private static JSONObject row(String json) {
        return JSONObject.parseObject(json.replace('\'', '"'));
    }

    @Test
    public void localisesRowsForLanguageAndCountry() {
        JSONObject data = row("{'tags':'en:game,EN:app,fr:jeu','iconUrl':'old.png','version':'1',"
                + "'countryInfo':[{'countryCode':'ke'},{'countryCode':'ng','versionName':'2.0','versionCode':'20',"
                + "'sourceSize':'9MB','outerUrl':'http://ng/app.apk'}],"
                + "'languageInfo':[{'lan':'fr','iconUrl':'fr.png'},{'lan':'EN','iconUrl':'en.png'}]}");
        // Matching ignores case: "NG" picks the ng entry, and "en" strips both "en:" and "EN:" tag
        // prefixes and picks the EN icon, while "fr:jeu" is left as it is.
        List<JSONObject> list = CommonUtil.processLanAndCountryData(Arrays.asList(data), "NG", "en");

        // versionCode becomes version and sourceSize becomes size, versionName and outerUrl are
        // copied, and both info arrays are removed.
        assertEquals(row("{'tags':'game,app,fr:jeu','iconUrl':'en.png','version':'20','versionName':'2.0',"
                + "'size':'9MB','outerUrl':'http://ng/app.apk'}"), list.get(0));
    }

    @Test
    public void incompleteCountryAndBlankIconKeepOwnValues() {
        JSONObject data = row("{'iconUrl':'old.png','version':'1',"
                + "'countryInfo':[{'countryCode':'NG','versionName':'2.0','versionCode':'20','sourceSize':'9MB'},"
                + "{'countryCode':'ng','versionName':'3.0','versionCode':'30','sourceSize':'8MB','outerUrl':'u'}],"
                + "'languageInfo':[{'lan':'en','iconUrl':' '},{'lan':'en','iconUrl':'en.png'}]}");
        // The assertion is on the original row, so rows are changed in place; the complete later
        // entries are not used either.
        CommonUtil.processLanAndCountryData(Arrays.asList(data), "NG", "en");

        assertEquals(row("{'iconUrl':'old.png','version':'1'}"), data);
    }

    @Test
    public void withoutCountryOrLanguageRowsStayRaw() {
        JSONObject data = row("{'tags':'en:game','countryInfo':[],'languageInfo':[]}");
        List<JSONObject> list = Arrays.asList(data);
        // An empty country returns the very same list untouched, and a null language also leaves
        // the row as it was.
        assertSame(list, CommonUtil.processLanAndCountryData(list, "", "en"));
        CommonUtil.processLanAndCountryData(list, "NG", null);
        assertTrue(data.containsKey("countryInfo"));
        assertEquals("en:game", data.getString("tags"));

        // Once both selectors are set, the info arrays are removed even when they are empty.
        CommonUtil.processLanAndCountryData(list, "NG", "en");
        assertFalse(data.containsKey("countryInfo"));
        assertFalse(data.containsKey("languageInfo"));
    }
}
