/*
 * Post-processes a list of search result objects in place for one country and one language. It
 * strips the language prefix from each tag string, copies version, size and download link fields
 * from the matching country entry, and copies the icon link from the matching language entry. The
 * nested countryInfo and languageInfo arrays are removed from each processed object that has them,
 * matched or not, so callers get flat objects. The same list instance is returned, and it comes
 * back unchanged when it is null or empty or when either code is empty.
 */
package com.telnovel.search.common;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * 通用工具类
 */
public class CommonUtil {

    private final static Logger logger = Logger.getLogger(CommonUtil.class);

    /**
     * 处理查询 多语言和国家数据
     *
     * @param list
     * @param countryCode
     * @param lan
     * @return
     */
    public static List<JSONObject> processLanAndCountryData(List<JSONObject> list, String countryCode, String lan) {
        if (null == list || list.size() <= 0) {
            return list;
        }

        // Both codes are needed for matching, so a missing one leaves every object untouched,
        // nested arrays included.
        if (StringUtil.isEmpty(countryCode) || StringUtil.isEmpty(lan)) {
            return list;
        }

        // One try covers the whole loop. An exception on one object is logged and ends the loop,
        // so later objects come back unprocessed while earlier ones keep their changes.
        try {
            for (JSONObject data : list) {

                // 标签处理--如果标签里面有与目前语音有关的标签，去除标签里面的语言
                if (data.containsKey("tags")) {
                    String tags = data.getString("tags");
                    if (!StringUtil.isEmpty(tags)) {
                        // All three case forms of the prefix are removed. With lan "en", the tags
                        // "en:News,EN:Sport" become "News,Sport". The code is removed only where a
                        // colon follows it.
                        tags = tags.replaceAll(lan + ":", "").replaceAll(lan.toUpperCase() + ":","").replaceAll(lan.toLowerCase() + ":", "");
                    }

                    // The put runs even when the value is empty, writing back whatever getString
                    // returned.
                    data.put("tags", tags);
                }

                // 国家数据
                if (data.containsKey("countryInfo")) {

                    JSONArray countryDatas = data.getJSONArray("countryInfo");

                    // The array is dropped before matching, so it leaves the object even when no
                    // entry matches.
                    data.remove("countryInfo");

                    if (countryDatas != null && countryDatas.size() > 0) {
                        for (int i = 0; i < countryDatas.size(); i++) {
                            JSONObject countryData = countryDatas.getJSONObject(i);
                            if (countryData == null || !countryData.containsKey("countryCode")) {
                                continue;
                            }
                            String _countryCode = countryData.getString("countryCode");
                            // Only the stored code is upper-cased, so countryCode must arrive in
                            // upper case to match. The first match ends the search.
                            if (StringUtils.isNotBlank(_countryCode) && _countryCode.toUpperCase().equals(countryCode)) {
                                String _versionName = countryData.containsKey("versionName") ? countryData.getString("versionName") : "";
                                String _version = countryData.containsKey("versionCode") ? countryData.getString("versionCode") : "";
                                String _size = countryData.containsKey("sourceSize") ? countryData.getString("sourceSize") : "";
                                String _isOuter = countryData.containsKey("isOuter") ? countryData.getString("isOuter") : "";
                                String _outerUrl = countryData.containsKey("outerUrl") ? countryData.getString("outerUrl") : "";


                                // The four fields are copied only as a set: if any one is blank,
                                // none is written and the object keeps its own values. versionCode
                                // is stored under version and sourceSize under size.
                                if (StringUtils.isNotBlank(_outerUrl)
                                        && StringUtils.isNotBlank(_versionName)
                                        && StringUtils.isNotBlank(_version)
                                        && StringUtils.isNotBlank(_size)) {
                                    data.put("versionName", _versionName);
                                    data.put("version", _version);
                                    data.put("size", _size);
                                    data.put("outerUrl", _outerUrl);
                                }
                                break;
                            }
                        }
                    }
                }

                // 语言数据的处理
                if (data.containsKey("languageInfo")) {

                    JSONArray languageDatas = data.getJSONArray("languageInfo");

                    data.remove("languageInfo");

                    // With no entries, continue moves on to the next object. This is the last step
                    // for an object, so nothing is skipped.
                    if (languageDatas == null || languageDatas.size() <= 0) {
                        continue;
                    }

                    for (int i = 0; i < languageDatas.size(); i++) {
                        JSONObject languageData = languageDatas.getJSONObject(i);
                        if (languageData == null || !languageData.containsKey("lan")) {
                            continue;
                        }
                        String _lan = languageData.getString("lan");
                        // Here both sides are upper-cased, so language matching ignores case,
                        // unlike the country match.
                        if (StringUtils.isNotBlank(_lan) && _lan.toUpperCase().equals(lan.toUpperCase())) {
                            String _iconUrl = languageData.containsKey("iconUrl") ? languageData.getString("iconUrl") : "";
                            // A blank icon link leaves any existing iconUrl in place.
                            if (StringUtils.isNotBlank(_iconUrl)) {
                                data.put("iconUrl", _iconUrl);
                            }
                            break;
                        }
                    }
                }

            }

        } catch (Exception e) {
            logger.error("处理多语言和国家数据异常:" + e.getMessage(), e);
        }

        return list;
    }

}
