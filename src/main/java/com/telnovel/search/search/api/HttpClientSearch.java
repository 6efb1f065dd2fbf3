/*
 * Posts a JSON query to a search server's _search endpoint and returns the raw JSON reply. Each
 * public method builds the URL from esUrl plus optional index and type segments, logs the request
 * at debug level, posts queryJson and passes back the response body. Blank bodies and HTTP or IO
 * exceptions come back as a JSON object with status 404 and a message, so callers parse one string
 * whether the call worked or not.
 */
package com.telnovel.search.search.api;

import com.telnovel.search.common.HttpClientUtil;
import com.telnovel.search.common.HttpResult;

import java.io.IOException;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class HttpClientSearch {

	private static final Logger logger = Logger.getLogger(HttpClientSearch.class);

	private static String buildUrl(String esUrl, String index, String type) {
		// Segments are prefixed with a slash and blank ones dropped: esUrl "base", index "novel",
		// type "" gives "base/novel/_search"; with both blank, "base/_search".
		StringBuilder sb = new StringBuilder(esUrl);
		if (StringUtils.isNotBlank(index)) {
			sb.append("/").append(index);
		}
		if (StringUtils.isNotBlank(type)) {
			sb.append("/").append(type);
		}
		return sb.append("/_search").toString();
	}

	private static String buildUrl(String esUrl, String index) {
		// Behaves like the three-argument form with no type, so index "novel" yields
		// "base/novel/_search".
		StringBuilder sb = new StringBuilder(esUrl);
		if (StringUtils.isNotBlank(index)) {
			sb.append("/").append(index);
		}
		return sb.append("/_search").toString();
	}

	/**
	 * 执行查询
	 * @param esUrl
	 * @param index
	 * @param type
	 * @param queryJson
	 * @return
	 */
	public static String search(String esUrl, String index, String type, String queryJson) {
		logger.debug("search : esUrl = " + esUrl + ",index = " + index + ",type = " + type + ",queryJson = "
				+ queryJson);
		HttpResult result = null;
		try {
			result = HttpClientUtil.doPost(buildUrl(esUrl, index, type), queryJson);
			logger.debug("result:" + result.getContent());
			// An empty reply is mapped to the same 404-shaped object used for failures, so callers
			// test one status field.
			if (StringUtils.isBlank(result.getContent())) {
				return "{\"status\":404,\"message\":\"search request occur JsonParseException\"}";
			} else {
				return result.getContent();
			}
		} catch (HttpException e) {
			logger.error("search request occur http exception", e);
			return "{\"status\":404,\"message\":\"search request occur io exception\"}";
		} catch (IOException e) {
			logger.error("search request occur io exception", e);
			return "{\"status\":404,\"message\":\"search request occur io exception\"}";
		}
	}
	
	public static String consistentScoringSearch(String esUrl, String index, String type, String queryJson, String preference) {
		logger.debug("search : esUrl = " + esUrl + ",index = " + index + ",type = " + type + ",queryJson = "
				+ queryJson);
		HttpResult result = null;
		try {
			// Spring's trimAllWhitespace strips every whitespace character, not just the ends, so
			// " user 42 " becomes "user42" before it goes into the query string.
			preference = org.springframework.util.StringUtils.trimAllWhitespace(preference);
			// The preference parameter is appended after /_search; requests sharing a preference
			// value are served by the same shard copies, which keeps scores and ordering stable
			// across repeated searches.
			result = HttpClientUtil.doPost(buildUrl(esUrl, index, type)+"?preference=" + preference, queryJson);
			logger.debug("result:" + result.getContent());
			if (StringUtils.isBlank(result.getContent())) {
				return "{\"status\":404,\"message\":\"search request occur JsonParseException\"}";
			} else {
				return result.getContent();
			}
		} catch (HttpException e) {
			logger.error("search request occur http exception", e);
			return "{\"status\":404,\"message\":\"search request occur io exception\"}";
		} catch (IOException e) {
			logger.error("search request occur io exception", e);
			return "{\"status\":404,\"message\":\"search request occur io exception\"}";
		}
	}

	
	/**
	 * 执行查询
	 * @param esUrl
	 * @param index
	 * @param queryJson
	 * @return
	 */
	public static String search(String esUrl, String index, String queryJson) {
		logger.debug("search : esUrl = " + esUrl + ",index = " + index + ",queryJson = "+ queryJson);
		HttpResult result = null;
		try {
			// Uses the two-argument URL builder, so no type segment ever appears in the path.
			result = HttpClientUtil.doPost(buildUrl(esUrl, index), queryJson);
			logger.debug(result.getContent());
			if (StringUtils.isBlank(result.getContent())) {
				return "{\"status\":404,\"message\":\"search request occur JsonParseException\"}";
			} else {
				return result.getContent();
			}
		} catch (HttpException e) {
			logger.error("search request occur http exception", e);
			return "{\"status\":404,\"message\":\"search request occur io exception\"}";
		} catch (IOException e) {
			logger.error("search request occur io exception", e);
			return "{\"status\":404,\"message\":\"search request occur io exception\"}";
		}
	}


}
