/*
 * Sends batched document writes to a search server's _bulk endpoint and returns its JSON reply.
 * The four-argument execute stamps one index and type onto every IndexData, then hands off to the
 * two-argument execute. That method turns each item into newline-terminated lines via
 * buildBulkString, joins them in list order, and posts them to esUrl/_bulk. HTTP and IO exceptions
 * and blank replies become a small JSON object with "errors":true, so callers get a string back
 * instead of a checked exception.
 */
package com.telnovel.search.index.api;

import com.telnovel.search.common.HttpClientUtil;
import com.telnovel.search.common.HttpResult;
import com.telnovel.search.vo.IndexData;

import java.io.IOException;
import java.util.List;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class HttpClientByBulk {
	private static final Logger logger = Logger
			.getLogger(HttpClientByBulk.class);

	/**
	 * 创建url
	 * 
	 * @param esUrl
	 * @param index
	 * @param type
	 * @return
	 */
	private static String buildUrl(String esUrl, String index, String type) {
		StringBuilder sb = new StringBuilder();
		sb.append(esUrl).append("/");

		// Blank index or type segments are skipped, so esUrl "base" with index "novel" and no type
		// gives "base/novel/_bulk".
		if (StringUtils.isNotBlank(index)) {
			sb.append(index).append("/");
		}

		if (StringUtils.isNotBlank(type)) {
			sb.append(type).append("/");
		}

		sb.append("_bulk");
		return sb.toString();
	}

	/**
	 * 创建url
	 * 
	 * @param esUrl
	 * @return
	 */
	private static String buildUrl(String esUrl) {
		// With both segments null the path is just esUrl + "/_bulk", so index and type have to
		// travel in each action line instead.
		return buildUrl(esUrl, null, null);
	}

	private static String buildBulkString(IndexData indexData) {

		StringBuilder sb = new StringBuilder();
		sb.append("{\"" + indexData.getOptFlag() + "\":{");

		if (StringUtils.isNotBlank(indexData.getIndex())) {
			sb.append("\"_index\":\"").append(indexData.getIndex()).append("\",");
		}

		if (StringUtils.isNotBlank(indexData.getType())) {
			sb.append("\"_type\":\"").append(indexData.getType()).append("\",");
		}
		// The action line always ends with _id, the closing braces and a newline, because each
		// bulk entry must sit on its own line, e.g. {"update":{"_index":"novel","_id":"7"}}.
		sb.append("\"_id\":\"").append(indexData.getIndexValue()).append("\"}}\n");

		// A blank data, as with deleteData, writes no source line; update wraps the data in
		// {"doc":...} so the server applies it as a partial document.
		if (StringUtils.isNotBlank(indexData.getData())) {
			if ("update".equals(indexData.getOptFlag())) {
				sb.append("{\"doc\":").append(indexData.getData()).append("}\n");
			} else {
				sb.append(indexData.getData()).append("\n");
			}
		}
		return sb.toString();
	}

	/**
	 * 执行bulk操作
	 * 
	 * @param esUrl
	 * @param index
	 * @param type
	 * @param indexDataList
	 * @return
	 */
	public static String execute(String esUrl, String index, String type,
			List<IndexData> indexDataList) {

		// Mutates the caller's IndexData objects, overwriting any index or type they already held.
		for (IndexData indexData : indexDataList) {
			indexData.setIndex(index);
			indexData.setType(type);
		}
		return execute(esUrl, indexDataList);
	}

	/**
	 * 执行bulk操作
	 * 
	 * @param esUrl
	 * @param indexDataList
	 * @return
	 */
	public static String execute(String esUrl, List<IndexData> indexDataList) {

		StringBuilder sb = new StringBuilder();
		for (IndexData indexData : indexDataList) {
			sb.append(buildBulkString(indexData));
		}

		HttpResult result = null;
		try {
			result = HttpClientUtil.doPost(buildUrl(esUrl), sb.toString());
			// A blank reply is reported in the same shape as a failed bulk response, with errors
			// set to true.
			if (StringUtils.isBlank(result.getContent())) {
				return "{\"errors\":true,\"message\":\"execute bulk request occur JsonParseException\"}";
			} else {
				return result.getContent();
			}
		} catch (HttpException e) {
			logger.error("execute bulk request occur http exception", e);
			return "{\"errors\":true,\"message\":\"execute bulk request occur io exception\"}";
		} catch (IOException e) {
			logger.error("execute bulk request occur io exception", e);
			return "{\"errors\":true,\"message\":\"execute bulk request occur io exception\"}";
		}
	}
}
