/*
 * Turns search-service JSON response strings into SearchResult objects, parsing them with
 * fastjson. Every static parser starts the same way. It returns only the status when the response
 * has a top-level "status" key. Most parsers then read the counts from "hits" and stop with status
 * 500 when the failed count is above zero. The remaining work flattens the first entry of
 * "aggregations" into rows of JSONObject stored in data. Each parser overwrites total with a
 * bucket count or a row count to suit its report. The parsers other than toSearchResult catch any
 * exception, log it and return the result only partly filled.
 */
package com.telnovel.search.vo;

import com.telnovel.search.common.StringUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SearchResult {

	/**
	 * Shared by the catch blocks of the report parsers; toSearchResult has no catch and never
	 * logs.
	 */
	private static final Logger logger = Logger.getLogger(SearchResult.class);

	/**
	 * Stays 0 unless the response carries a top-level status, or the failed count is above zero,
	 * in which case it becomes 500.
	 */
	private int status = 0;
	/**
	 * Meaning depends on the parser: the hit total, an aggregation value, the number of buckets or
	 * the number of flattened rows.
	 */
	private int total;
	/**
	 * Copied from hits.successful, except in toPalmplaySearchResult, which stores the
	 * searchContentTotal value here instead.
	 */
	private int successful;
	private int failed;
	/**
	 * Non-empty only when a parser stops because the failed count is above zero.
	 */
	private String reason = "";
	/**
	 * Null until a parser reaches setData; early returns, and exceptions thrown before setData,
	 * leave it null.
	 */
	private List<JSONObject> data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<JSONObject> getData() {
		return data;
	}

	public void setData(List<JSONObject> data) {
		this.data = data;
	}

	public int getSuccessful() {
		return successful;
	}

	public void setSuccessful(int successful) {
		this.successful = successful;
	}

	public int getFailed() {
		return failed;
	}

	public void setFailed(int failed) {
		this.failed = failed;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * Has no try/catch, so a missing "hits" or "aggregations" sub-object or unparsable JSON throws
	 * to the caller instead of being logged.
	 */
	public static SearchResult toSearchResult(String result) {
		SearchResult r = new SearchResult();

		JSONObject json = JSONObject.parseObject(result);
		if (json.containsKey("status")) { // Exception is thrown
			r.setStatus(json.getIntValue("status"));

			return r;
		}

		// Non-exceptional condition
		JSONObject hitsJson = json.getJSONObject("hits");
		// The hit total is set first; a distinct_colors aggregation below may replace it.
		r.setTotal(hitsJson.getIntValue("total"));
		r.setSuccessful(hitsJson.getIntValue("successful"));
		r.setFailed(hitsJson.getIntValue("failed"));

		// For example, total 10, successful 8 and failed 2 give the reason "Total hit shards are
		// 10, successful shards are 8, failed shards are 2", and data stays null.
		if (r.getFailed() > 0) {
			r.setStatus(500);
			r.setReason("Total hit shards are " + r.getTotal()
					+ ", successful shards are " + r.getSuccessful()
					+ ", failed shards are " + r.getFailed());

			return r;
		}

		// Find hits
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray array = hitsJson.getJSONArray("hits");

		// Statistics
		if (json.containsKey("aggregations")) {
			// When present, distinct_colors.value replaces the hit total, so total becomes a
			// distinct count rather than the number of hits.
			JSONObject aggregations = json.getJSONObject("aggregations");
			JSONObject distinct_colors = aggregations
					.getJSONObject("distinct_colors");
			int value = distinct_colors.getIntValue("value");
			r.setTotal(value);
		}

		for (int i = 0; i < array.size(); i++) {
			// Only each hit's _source object is kept; a hit without _source adds a null element.
			list.add(array.getJSONObject(i).getJSONObject("_source"));
		}

		r.setData(list);

		return r;
	}

	/**
	 * Produces one row per bucket of the first aggregation, with key_as_string, userTotal and
	 * doc_count.
	 */
	public static SearchResult toReportResult(String result) {
		SearchResult r = new SearchResult();

		JSONObject json = JSONObject.parseObject(result);
		if (json.containsKey("status")) { // Exception is thrown
			r.setStatus(json.getIntValue("status"));

			return r;
		}
		try {
			// Non-exceptional condition
			JSONObject hitsJson = json.getJSONObject("hits");
			r.setTotal(hitsJson.getIntValue("total"));
			r.setSuccessful(hitsJson.getIntValue("successful"));
			r.setFailed(hitsJson.getIntValue("failed"));

			if (r.getFailed() > 0) {
				r.setStatus(500);
				r.setReason("Total hit shards are " + r.getTotal()
						+ ", successful shards are " + r.getSuccessful()
						+ ", failed shards are " + r.getFailed());

				return r;
			}

			// Find hits
			List<JSONObject> list = new ArrayList<JSONObject>();

			// Statistics
			if (json.containsKey("aggregations")) {
				JSONObject aggregations = json.getJSONObject("aggregations");

				// Takes the first key in the map's iteration order, so the response must carry a
				// single aggregation for the choice to be predictable. An empty aggregations
				// object makes next() throw; the exception is caught and data stays null.
				JSONObject data = aggregations.getJSONObject(aggregations
						.keySet().iterator().next().toString());
				JSONArray array = data.getJSONArray("buckets");
				int size = array.size();

				// get count
				r.setTotal(size);

				for (int i = 0; i < size; i++) {
					JSONObject newItem = new JSONObject();
					// A formatted key_as_string is preferred over the raw key; a bucket with
					// neither gets no key_as_string field.
					if (array.getJSONObject(i).containsKey("key_as_string"))
						newItem.put("key_as_string", array.getJSONObject(i)
								.getString("key_as_string")); // datetime
					else {
						if (array.getJSONObject(i).containsKey("key")) {
							newItem.put("key_as_string", array
									.getJSONObject(i).getString("key"));
						}
					}
					// The whole userTotal sub-object is copied as is, or null when the bucket
					// lacks it.
					newItem.put("userTotal", array.getJSONObject(i)
							.getJSONObject("userTotal"));
					newItem.put("doc_count", array.getJSONObject(i).getString(
							"doc_count"));
					// A distinct_colors sub-aggregation overrides doc_count, so the row then
					// carries a distinct count instead of a document count.
					if (array.getJSONObject(i).containsKey("distinct_colors"))
						newItem.put("doc_count",
								array.getJSONObject(i)
										.getJSONObject("distinct_colors")
										.getString("value")); // distinct_colors
					list.add(newItem);
				}
			}

			// Without aggregations, data is an empty list and total keeps the hit total.
			r.setData(list);
		} catch (Exception e) {
			// Swallowed: r is returned with the fields set so far and status still 0.
			logger.error("toReportResult异常" + e.getMessage(), e);
		}
		return r;
	}
	
	
	/**
	 * Same flattening as toReportResult, but each bucket also carries the nested terms
	 * aggregations itemName, category2 and category3. Only the first bucket of each level is read.
	 */
	public static SearchResult toReportProductResult(String result) {
		SearchResult r = new SearchResult();

		JSONObject json = JSONObject.parseObject(result);
		if (json.containsKey("status")) { // Exception is thrown
			r.setStatus(json.getIntValue("status"));

			return r;
		}
		try {
			// Non-exceptional condition
			JSONObject hitsJson = json.getJSONObject("hits");
			r.setTotal(hitsJson.getIntValue("total"));
			r.setSuccessful(hitsJson.getIntValue("successful"));
			r.setFailed(hitsJson.getIntValue("failed"));

			if (r.getFailed() > 0) {
				r.setStatus(500);
				r.setReason("Total hit shards are " + r.getTotal()
						+ ", successful shards are " + r.getSuccessful()
						+ ", failed shards are " + r.getFailed());

				return r;
			}

			// Find hits
			List<JSONObject> list = new ArrayList<JSONObject>();

			// Statistics
			if (json.containsKey("aggregations")) {
				JSONObject aggregations = json.getJSONObject("aggregations");

				JSONObject data = aggregations.getJSONObject(aggregations
						.keySet().iterator().next().toString());
				JSONArray array = data.getJSONArray("buckets");
				int size = array.size();

				// get count
				r.setTotal(size);

				for (int i = 0; i < size; i++) {
					JSONObject newItem = new JSONObject();
					if (array.getJSONObject(i).containsKey("key_as_string"))
						newItem.put("key_as_string", array.getJSONObject(i)
								.getString("key_as_string")); // datetime
					else {
						if (array.getJSONObject(i).containsKey("key")) {
							newItem.put("key_as_string", array
									.getJSONObject(i).getString("key"));
						}
					}
					// An empty itemName bucket list makes getJSONObject(0) throw, which ends the
					// whole parse in the catch block before setData.
					JSONObject itemNameObject = array.getJSONObject(i)
							.getJSONObject("itemName").getJSONArray("buckets")
							.getJSONObject(0);
					if (itemNameObject.containsKey("key_as_string"))
						newItem.put("itemName", itemNameObject
								.getString("key_as_string"));
					else {
						if (itemNameObject.containsKey("key")) {
							newItem.put("itemName",
									itemNameObject.getString("key"));
						}
					}
					// category2 is read from inside the first itemName bucket, and category3 from
					// inside the first category2 bucket, following the nesting of the aggregation.
					JSONObject category2Object = itemNameObject
							.getJSONObject("category2").getJSONArray("buckets")
							.getJSONObject(0);
					if (category2Object.containsKey("key_as_string"))
						newItem.put("category2", category2Object
								.getString("key_as_string"));
					else {
						if (category2Object.containsKey("key")) {
							newItem.put("category2",
									category2Object.getString("key"));
						}
					}
					JSONObject category3Object = category2Object
							.getJSONObject("category3").getJSONArray("buckets")
							.getJSONObject(0);
					if (category3Object.containsKey("key_as_string"))
						newItem.put("category3", category3Object
								.getString("key_as_string"));
					else {
						if (category3Object.containsKey("key")) {
							newItem.put("category3",
									category3Object.getString("key"));
						}
					}
					newItem.put("userTotal", array.getJSONObject(i)
							.getJSONObject("userTotal"));
					newItem.put("doc_count", array.getJSONObject(i).getString(
							"doc_count"));
					if (array.getJSONObject(i).containsKey("distinct_colors"))
						newItem.put("doc_count",
								array.getJSONObject(i)
										.getJSONObject("distinct_colors")
										.getString("value")); // distinct_colors
					list.add(newItem);
				}
			}

			r.setData(list);
		} catch (Exception e) {
			logger.error("toReportResult异常" + e.getMessage(), e);
		}
		return r;
	}

	/**
	 * 总报表Result数据
	 * 
	 * @param result
	 * @return
	 */
	public static SearchResult toReportResultNew(String result) {
		// Flattens two levels: outer date buckets and, inside each, "id" buckets, giving one row
		// per inner bucket.
		SearchResult r = new SearchResult();

		JSONObject json = JSONObject.parseObject(result);
		if (json.containsKey("status")) { // Exception is thrown
			r.setStatus(json.getIntValue("status"));

			return r;
		}
		try {
			// Non-exceptional condition
			JSONObject hitsJson = json.getJSONObject("hits");
			r.setTotal(hitsJson.getIntValue("total"));
			r.setSuccessful(hitsJson.getIntValue("successful"));
			r.setFailed(hitsJson.getIntValue("failed"));

			if (r.getFailed() > 0) {
				r.setStatus(500);
				r.setReason("Total hit shards are " + r.getTotal()
						+ ", successful shards are " + r.getSuccessful()
						+ ", failed shards are " + r.getFailed());

				return r;
			}

			// Find hits
			List<JSONObject> list = new ArrayList<JSONObject>();

			// Statistics
			if (json.containsKey("aggregations")) {
				JSONObject aggregations = json.getJSONObject("aggregations");

				JSONObject data = aggregations.getJSONObject(aggregations
						.keySet().iterator().next().toString());
				JSONArray array = data.getJSONArray("buckets");
				int size = array.size();

				// get count
				r.setTotal(size);

				for (int i = 0; i < size; i++) {
					// Left as "" when the outer bucket has neither key field, so the rows still
					// get a date field.
					String keyv = "";

					if (array.getJSONObject(i).containsKey("key_as_string"))
						keyv = array.getJSONObject(i).getString("key_as_string"); // datetime
					else {
						if (array.getJSONObject(i).containsKey("key")) {
							keyv = array.getJSONObject(i).getString("key");
						}
					}
					JSONObject ids = array.getJSONObject(i);
					JSONArray idDataArray = ids.getJSONObject("id")
							.getJSONArray("buckets");
					// For example, two outer buckets holding 3 and 1 id buckets yield 4 rows;
					// total is first set to 2 and then to 4 below.
					for (int h = 0; h < idDataArray.size(); h++) {
					 
						JSONObject newItem = new JSONObject();
						// getIntValue turns a missing value into 0, but a missing userTotal object
						// throws and aborts the parse.
						newItem.put("user_total", idDataArray.getJSONObject(h).getJSONObject("userTotal").getIntValue("value"));

						// id and show_times keep the raw JSON value types, unlike the string
						// doc_count used by other parsers.
						newItem.put("id", idDataArray.getJSONObject(h).get("key"));
						newItem.put("date", keyv);
						newItem.put("show_times", idDataArray.getJSONObject(h).get("doc_count"));
						list.add(newItem);
					}
					 
				}
				// The row count replaces the bucket count only inside this branch; without
				// aggregations total keeps the hit total.
				r.setTotal(list.size());
			}

			r.setData(list);
		} catch (Exception e) {
			logger.error("toReportResult异常" + e.getMessage(), e);
		}
		return r;
	}

	/**
	 * 报表单条数据Result
	 * 
	 * @param result
	 * @return
	 */
	public static SearchResult toReportSingleResult(String result, String type) {
		// Builds a one-row result whose content is chosen by type; a null type throws inside the
		// try and is logged.
		SearchResult r = new SearchResult();

		JSONObject json = JSONObject.parseObject(result);
		if (json.containsKey("status")) { // Exception is thrown
			r.setStatus(json.getIntValue("status"));

			return r;
		}
		try {
			// Non-exceptional condition
			JSONObject hitsJson = json.getJSONObject("hits");
			r.setTotal(hitsJson.getIntValue("total"));
			r.setSuccessful(hitsJson.getIntValue("successful"));
			r.setFailed(hitsJson.getIntValue("failed"));

			if (r.getFailed() > 0) {
				r.setStatus(500);
				r.setReason("Total hit shards are " + r.getTotal()
						+ ", successful shards are " + r.getSuccessful()
						+ ", failed shards are " + r.getFailed());

				return r;
			}

			// Find hits
			List<JSONObject> list = new ArrayList<JSONObject>();

			// Statistics

			JSONObject item = new JSONObject();

			if (type.equals("weekuser")) {
				JSONObject aggregations = json.getJSONObject("aggregations");

				// A missing userTotal.value fails when it is unboxed into setTotal, which is
				// caught, and data stays null.
				r.setTotal(aggregations.getJSONObject("userTotal").getInteger(
						"value")); // get total count

				item.put("userTotal",
						aggregations.getJSONObject("userTotal"));
				item.put("doc_count", aggregations.getJSONObject("userTotal")
						.get("value"));
				// The key is the constant "1", so this row does not carry a bucket key.
				item.put("key_as_string", "1");
			}

			// weektimes reads no aggregation. It uses the hit total both as doc_count and inside a
			// userTotal object built here.
			if (type.equals("weektimes")) {
				JSONObject js = new JSONObject();
				js.put("doc_count", r.getTotal());
				item.put("userTotal", js);
				item.put("doc_count", r.getTotal());
				item.put("key_as_string", "1");
			}

			// Any other type adds an empty object, so data always holds exactly one row when this
			// line is reached.
			list.add(item);

			r.setData(list);
		} catch (Exception e) {
			logger.error("toReportResult异常" + e.getMessage(), e);
		}
		return r;
	}

	/**
	 * 报表用户留存数据
	 * 
	 * @param result
	 * @return
	 */
	public static SearchResult toReportUserKeepResult(String result, String group) {
		// One retention row per bucket, with five counts read from sub-aggregations of the same
		// bucket.
		SearchResult r = new SearchResult();

		JSONObject json = JSONObject.parseObject(result);
		if (json.containsKey("status")) { // Exception is thrown
			r.setStatus(json.getIntValue("status"));

			return r;
		}
		try {
			// Non-exceptional condition
			JSONObject hitsJson = json.getJSONObject("hits");
			r.setTotal(hitsJson.getIntValue("total"));
			r.setSuccessful(hitsJson.getIntValue("successful"));
			r.setFailed(hitsJson.getIntValue("failed"));

			if (r.getFailed() > 0) {
				r.setStatus(500);
				r.setReason("Total hit shards are " + r.getTotal()
						+ ", successful shards are " + r.getSuccessful()
						+ ", failed shards are " + r.getFailed());

				return r;
			}

			// Find hits
			List<JSONObject> list = new ArrayList<JSONObject>();

			// Statistics
			if (json.containsKey("aggregations")) {
				JSONObject aggregations = json.getJSONObject("aggregations");

				JSONObject data = aggregations.getJSONObject(aggregations
						.keySet().iterator().next().toString());
				JSONArray array = data.getJSONArray("buckets");
				int size = array.size();

				// get count
				r.setTotal(size);

				String keyName = "key_as_string";
				// The isEmpty check lets a null group fall back to "key_as_string"; "day" names
				// the key field "date" and "country" names it "country".
				if (!StringUtil.isEmpty(group) && group.equals("day"))
					keyName = "date";
				else if (!StringUtil.isEmpty(group) && group.equals("country"))
					keyName = "country";

				for (int i = 0; i < size; i++) {
					JSONObject newItem = new JSONObject();
					if (array.getJSONObject(i).containsKey("key_as_string"))
						newItem.put(keyName, array.getJSONObject(i)
								.getString("key_as_string")); // datetime
					else {
						if (array.getJSONObject(i).containsKey("key")) {
							newItem.put(keyName, array.getJSONObject(i).getString("key"));
						}
					}

					// Each of the five sub-aggregations must exist in every bucket; one missing
					// object throws, and the whole result keeps data null.
					newItem.put("new_users", array.getJSONObject(i).getJSONObject("newusersTotal").getInteger("value"));
					newItem.put("remain_day_1", array.getJSONObject(i)
							.getJSONObject("remainday1UserTotal").getInteger("value"));

					newItem.put("remain_day_7", array.getJSONObject(i)
							.getJSONObject("remainday7UserTotal").getInteger("value"));

					newItem.put("remain_day_14", array.getJSONObject(i)
							.getJSONObject("remainday14UserTotal").getInteger("value"));

					newItem.put("remain_day_30", array.getJSONObject(i)
							.getJSONObject("remainday30UserTotal").getInteger("value"));

					list.add(newItem);
				}
			}

			r.setData(list);
		} catch (Exception e) {
			logger.error("toReportResult异常" + e.getMessage(), e);
		}
		return r;
	}
	

	/**
	 * 报表用户留存数据新方法
	 * 
	 * @param result
	 * @return
	 */
	public static SearchResult toReportUserKeepNewResult(String result, String group) {
		// Retention counts come from a "types" terms aggregation whose bucket keys are 0, 1, 7, 14
		// and 30, rather than from separate sub-aggregations.
		SearchResult r = new SearchResult();

		JSONObject json = JSONObject.parseObject(result);
		if (json.containsKey("status")) { // Exception is thrown
			r.setStatus(json.getIntValue("status"));

			return r;
		}
		try {
			// Non-exceptional condition
			JSONObject hitsJson = json.getJSONObject("hits");
			r.setTotal(hitsJson.getIntValue("total"));
			r.setSuccessful(hitsJson.getIntValue("successful"));
			r.setFailed(hitsJson.getIntValue("failed"));

			if (r.getFailed() > 0) {
				r.setStatus(500);
				r.setReason("Total hit shards are " + r.getTotal()
						+ ", successful shards are " + r.getSuccessful()
						+ ", failed shards are " + r.getFailed());

				return r;
			}

			// Find hits
			List<JSONObject> list = new ArrayList<JSONObject>();

			// Statistics
			if (json.containsKey("aggregations")) {
				JSONObject aggregations = json.getJSONObject("aggregations");

				JSONObject data = aggregations.getJSONObject(aggregations
						.keySet().iterator().next().toString());
				JSONArray array = data.getJSONArray("buckets");
				int size = array.size();

				// get count
				r.setTotal(size);

				String keyName = "key_as_string";
				if (!StringUtil.isEmpty(group) && group.equals("day"))
					keyName = "date";
				else if (!StringUtil.isEmpty(group) && group.equals("country"))
					keyName = "country";

				for (int i = 0; i < size; i++) {
					JSONObject newItem = new JSONObject();
					if (array.getJSONObject(i).containsKey("key_as_string"))
						newItem.put(keyName, array.getJSONObject(i)
								.getString("key_as_string")); // datetime
					else {
						if (array.getJSONObject(i).containsKey("key")) {
							newItem.put(keyName, array.getJSONObject(i).getString("key"));
						}
					}
					JSONObject types = array.getJSONObject(i).getJSONObject("types");

					JSONArray remainarrays = types.getJSONArray("buckets");
					// Defaults of 0 cover retention types that have no bucket.
					Integer new_users = 0;
					Integer remain_day_1 = 0;
					Integer remain_day_7 =0;
					Integer remain_day_14 =0;
					Integer remain_day_30 = 0;
					if(remainarrays!=null&&remainarrays.size()>0)
					for (int h = 0; h < remainarrays.size(); h++) {
						JSONObject remaindata=	remainarrays.getJSONObject(h);
						// A bucket without a key fails when it is unboxed in the comparisons
						// below, which aborts the parse.
						Integer type=  remaindata.getInteger("key");
						// Type 0 has only totaluser. The other types also carry remaintotal, and
						// each matching bucket overwrites new_users, so its final value comes from
						// the last matching bucket. For example, buckets 0 (totaluser 100) then 1
						// (totaluser 100, remaintotal 40) give new_users 100 and remain_day_1 40.
						// Keys other than these five are ignored.
						if(type==0)
						{
							new_users= remaindata.getJSONObject("totaluser").getInteger("value");
						}
						else if(type==1)
						{
							 remain_day_1 =remaindata.getJSONObject("remaintotal").getInteger("value");
							 new_users= remaindata.getJSONObject("totaluser").getInteger("value"); 
						}
						else if(type==7)
						{
							 remain_day_7 =remaindata.getJSONObject("remaintotal").getInteger("value");
							 new_users= remaindata.getJSONObject("totaluser").getInteger("value");  
						}
						else if(type==14)
						{
							remain_day_14 =remaindata.getJSONObject("remaintotal").getInteger("value");
							new_users= remaindata.getJSONObject("totaluser").getInteger("value");  
						}
						else if(type==30)
						{
							 remain_day_30 =remaindata.getJSONObject("remaintotal").getInteger("value");
							 new_users= remaindata.getJSONObject("totaluser").getInteger("value");   
						}
					}
					newItem.put("new_users", new_users);
					newItem.put("remain_day_1", remain_day_1 );

					newItem.put("remain_day_7", remain_day_7 );

					newItem.put("remain_day_14",remain_day_14 );

					newItem.put("remain_day_30", remain_day_30 );

					list.add(newItem);
				}
			}

			r.setData(list);
		} catch (Exception e) {
			logger.error("toReportResult异常" + e.getMessage(), e);
		}
		return r;
	}
	
	/**
	 * 分享排行榜数据
	 * @param result
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public static SearchResult toShareRankResult(String result,int page,int pageSize) {
		// Reads no hits section, so successful and failed stay 0. total is the bucket count, and
		// data holds only the requested page.
		SearchResult r = new SearchResult();

		JSONObject json = JSONObject.parseObject(result);
		if (json.containsKey("status")) { // Exception is thrown
			r.setStatus(json.getIntValue("status"));

			return r;
		}
		try {
			// get record data
			List<JSONObject> list = new ArrayList<JSONObject>();

			// Statistics
			if (json.containsKey("aggregations")) {
				JSONObject aggregations = json.getJSONObject("aggregations");

				JSONObject data = aggregations.getJSONObject(aggregations
						.keySet().iterator().next().toString());
				JSONArray array = data.getJSONArray("buckets");
				int size = array.size();

				// get count
				r.setTotal(size);
				
				// page is 1-based. For 25 buckets, page 3 and pageSize 10, from is 20 and the end
				// is min(30, 25), so rows 20 to 24 come out numbered 21 to 25. A page past the end
				// yields an empty list. Page 0 makes from negative, so the first read throws and
				// data stays null.
				int from = (page-1)*pageSize;
				// last index of the requested page, capped at the bucket count
				size = page*pageSize>size?size:page*pageSize;
				
				for (int i = from; i < size; i++) {
					JSONObject newItem = new JSONObject();
					// num is the overall 1-based rank, not the position within the page.
					newItem.put("num", i+1); // num
					newItem.put("package_name", array.getJSONObject(i).getString("key"));
					newItem.put("share_nums", array.getJSONObject(i).getString("doc_count"));
					list.add(newItem);
				}
			}
			r.setData(list);
		} catch (Exception e) {
			logger.error("toReportResult异常" + e.getMessage(), e);
		}
		return r;
	}
	
	
	/**
	 * Palmplay 搜索热词数据
	 * @param result
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public static SearchResult toPalmplaySearchResult(String result,int page,int pageSize) {
		// Same paging as toShareRankResult. In addition, the searchContentTotal aggregation value
		// is stored in successful.
		SearchResult r = new SearchResult();

		JSONObject json = JSONObject.parseObject(result);
		if (json.containsKey("status")) { // Exception is thrown
			r.setStatus(json.getIntValue("status"));

			return r;
		}
		try {
			// get record data
			List<JSONObject> list = new ArrayList<JSONObject>();
			// Stays "0" when there are no aggregations or no searchContentTotal entry.
			String seachContentTotal = "0";

			// Statistics
			if (json.containsKey("aggregations")) {
				JSONObject aggregations = json.getJSONObject("aggregations");
				
				// Taken out, so that the bucketed aggregation is picked below whatever the key order.
				JSONObject totalAggregation = (JSONObject) aggregations.remove("searchContentTotal");
				// A missing value becomes the string "null", which parseInt rejects below.
				if(totalAggregation!=null)seachContentTotal = totalAggregation.get("value")+"";

				JSONObject data = aggregations.getJSONObject(aggregations
						.keySet().iterator().next().toString());
				JSONArray array = data.getJSONArray("buckets");
				int size = array.size();

				// get count
				r.setTotal(size);
				
				int from = (page-1)*pageSize;
				// last index of the requested page, capped at the bucket count
				size = page*pageSize>size?size:page*pageSize;

				for (int i = from; i < size; i++) {
					JSONObject newItem = new JSONObject();
					newItem.put("num", i+1); // num
					newItem.put("searchContent", array.getJSONObject(i).getString("key"));
					newItem.put("searchTimes", array.getJSONObject(i).getString("doc_count"));
					list.add(newItem);
				}
			}
			r.setData(list);
			// Runs after setData, so a value that is not an integer string throws here and is
			// caught with the rows kept and successful left at 0.
			r.setSuccessful(Integer.parseInt(seachContentTotal));
		} catch (Exception e) {
			logger.error("toReportResult异常" + e.getMessage(), e);
		}
		return r;
	}

	
	
	/**
	 * 报表数据Result
	 * 
	 * @param result
	 * @return
	 */
	public static SearchResult toReportResult(String result, String group) {
		// Three group modes are handled: "gameAndTime", "time" and "game". Any other group yields
		// no rows, and a null group throws and is logged.
		SearchResult r = new SearchResult();

		JSONObject json = JSONObject.parseObject(result);
		if (json.containsKey("status")) { // Exception is thrown
			r.setStatus(json.getIntValue("status"));

			return r;
		}
		try {
			// Non-exceptional condition
			JSONObject hitsJson = json.getJSONObject("hits");
			r.setTotal(hitsJson.getIntValue("total"));
			r.setSuccessful(hitsJson.getIntValue("successful"));
			r.setFailed(hitsJson.getIntValue("failed"));

			if (r.getFailed() > 0) {
				r.setStatus(500);
				r.setReason("Total hit shards are " + r.getTotal()
						+ ", successful shards are " + r.getSuccessful()
						+ ", failed shards are " + r.getFailed());

				return r;
			}

			// Find hits
			List<JSONObject> list = new ArrayList<JSONObject>();

			// Statistics
			if (json.containsKey("aggregations")) {
				JSONObject aggregations = json.getJSONObject("aggregations");

				JSONObject data = aggregations.getJSONObject(aggregations
						.keySet().iterator().next().toString());

				JSONArray array = data.getJSONArray("buckets");

				int size = array.size();

				// get count
				r.setTotal(size);

				// For gameAndTime, the outer buckets are times and each holds group_by_gameId
				// buckets, giving one row per game per time.
				if (group.equals("gameAndTime")) {
					for (int i = 0; i < size; i++) {

						JSONObject ctimeJsonObject = array.getJSONObject(i);
						String ckey = "";
						if (ctimeJsonObject.containsKey("key_as_string")) {
							ckey = ctimeJsonObject.getString("key_as_string");

						} else {
							ckey = ctimeJsonObject.getString("key");

						}

						JSONObject groupbyName = array.getJSONObject(i)
								.getJSONObject("group_by_gameId");
						JSONArray gameArry = groupbyName
								.getJSONArray("buckets");

						for (int g = 0; g < gameArry.size(); g++) {
							JSONObject game = gameArry.getJSONObject(g);

							// Every game bucket must hold playUsers.total, addFavUsers.total,
							// delFavUsers.total and clickPlayTimes buckets; any missing object
							// aborts the whole parse.
							JSONObject playUsers = game
									.getJSONObject("playUsers");
							Integer users = playUsers.getJSONObject("total")
									.getInteger("value");

							JSONObject addFav = game
									.getJSONObject("addFavUsers");
							Integer addFavUsers = addFav.getJSONObject("total")
									.getInteger("value");

							JSONObject delFav = game
									.getJSONObject("delFavUsers");
							Integer delFavUsers = delFav.getJSONObject("total")
									.getInteger("value");

							JSONObject operateTypeObject = game
									.getJSONObject("clickPlayTimes");
							JSONArray operateArry = operateTypeObject
									.getJSONArray("buckets");
							// Maps each operation-type key to its doc_count; only key "1" is read,
							// as clickPayNum.
							Map<String, Integer> clickPlayTimes = new HashMap<String, Integer>();

							
							
							for (int o = 0; o < operateArry.size(); o++) {

								JSONObject operateObject = operateArry
										.getJSONObject(o);
								String key = operateObject.getString("key");
								Integer c = operateObject
										.getInteger("doc_count");
								clickPlayTimes.put(key, c);
							}
							JSONObject newItem = new JSONObject();

							newItem.put("time", ckey); // 统计时间

							newItem.put("gameId", game.getString("key")); // 游戏id

							// An absent key "1" gives 0.
							newItem.put("clickPayNum",
									(clickPlayTimes != null && clickPlayTimes.get("1") != null) ? clickPlayTimes
											.get("1") : 0); // 点击购买次数

							newItem.put("clickFavUserNum", addFavUsers); // 添加收藏人数

							newItem.put("deleteFavUserNum", delFavUsers); // 取消收藏人数

							// Only the play-user count defaults to 0 when null; the favourite
							// counts are stored as read and may be null.
							newItem.put("clickPayUserNum", users != null ? users : 0); // 购买人数

							list.add(newItem);

						}

					}
				}

				// A single bucket level: the bucket key goes into time or gameId, depending on
				// group, and the other field is "".
				if (group.equals("time") || group.equals("game")) {

					for (int g = 0; g < array.size(); g++) {
						JSONObject game = array.getJSONObject(g);

						String ckey = "";
						if (game.containsKey("key_as_string")) {
							ckey = game.getString("key_as_string");

						} else {
							ckey = game.getString("key");

						}

						JSONObject playUsers = game
								.getJSONObject("playUsers");
						Integer users = playUsers.getJSONObject("total")
								.getInteger("value");

						JSONObject addFav = game.getJSONObject("addFavUsers");
						Integer addFavUsers = addFav.getJSONObject("total")
								.getInteger("value");

						JSONObject delFav = game.getJSONObject("delFavUsers");
						Integer delFavUsers = delFav.getJSONObject("total")
								.getInteger("value");

						JSONObject operateTypeObject = game
								.getJSONObject("clickPlayTimes");
						JSONArray operateArry = operateTypeObject
								.getJSONArray("buckets");
						Map<String, Integer> clickPlayTimes = new HashMap<String, Integer>();

						for (int o = 0; o < operateArry.size(); o++) {

							JSONObject operateObject = operateArry
									.getJSONObject(o);
							String key = operateObject.getString("key");
							Integer c = operateObject.getInteger("doc_count");
							clickPlayTimes.put(key, c);
						}
						JSONObject newItem = new JSONObject();

						if (group.equals("game")) {
							newItem.put("time", ""); // 统计时间
							newItem.put("gameId", ckey);
						}

						if (group.equals("time")) {
							newItem.put("time", ckey); // 统计时间

							newItem.put("gameId", ""); // 游戏id
						}

						newItem.put("clickPayNum",
								(clickPlayTimes != null && clickPlayTimes.get("1") != null) ? clickPlayTimes.get("1")
										: 0); // 点击购买次数

						newItem.put("clickFavUserNum", addFavUsers); // 添加收藏人数

						newItem.put("deleteFavUserNum", delFavUsers); // 取消收藏人数

						newItem.put("clickPayUserNum", users != null ? users : 0); // 购买人数

						list.add(newItem);

					}

				}
			}

			// Runs for every path that reaches it, so total is the row count, for example 0 for an
			// unknown group, never the hit total or the bucket count.
			r.setTotal(list.size());
			r.setData(list);
		} catch (Exception e) {
			logger.error("toReportResult异常" + e.getMessage(), e);
		}
		return r;
	}

	/**
	 * Walks four nested bucket levels, country, then brand, then curclientversioncode, then
	 * channel, and emits one row per channel bucket with that bucket's doc_count as total. For
	 * example, one country with two brands, each with one version holding three channels, gives 6
	 * rows.
	 */
	public static SearchResult parseCountryBrandVersionChannel(String result) {
		SearchResult r = new SearchResult();

		JSONObject json = JSONObject.parseObject(result);
		if (json.containsKey("status")) { // Exception is thrown
			r.setStatus(json.getIntValue("status"));

			return r;
		}
		try {
			// Non-exceptional condition
			JSONObject hitsJson = json.getJSONObject("hits");
			r.setTotal(hitsJson.getIntValue("total"));
			r.setSuccessful(hitsJson.getIntValue("successful"));
			r.setFailed(hitsJson.getIntValue("failed"));

			if (r.getFailed() > 0) {
				r.setStatus(500);
				r.setReason("Total hit shards are " + r.getTotal()
						+ ", successful shards are " + r.getSuccessful()
						+ ", failed shards are " + r.getFailed());

				return r;
			}

			// Find hits
			List<JSONObject> list = new ArrayList<JSONObject>();

			// Statistics
			if (json.containsKey("aggregations")) {
				JSONObject aggregations = json.getJSONObject("aggregations");

				JSONObject data = aggregations.getJSONObject(aggregations
						.keySet().iterator().next().toString());
				JSONArray array = data.getJSONArray("buckets");
				int size = array.size();

		
				for (int i = 0; i < size; i++) {
					JSONObject ctimeJsonObject = array.getJSONObject(i);
					
					String countrycode  ="";
					if (ctimeJsonObject.containsKey("key_as_string")){
						countrycode = ctimeJsonObject.getString("key_as_string");

					}else{
						// getString returns null when the bucket has no key either, and the row
						// then carries a null countrycode.
						countrycode= ctimeJsonObject.getString("key");
				 
					}
					
					JSONObject brandOb=ctimeJsonObject.getJSONObject("brand");
					JSONArray brandArry = brandOb.getJSONArray("buckets");
					
					
					for (int o=0;o<brandArry.size(); o++){
						
						JSONObject  bObject=brandArry.getJSONObject(o);
						String brand=bObject.getString("key");
						  
						  
						JSONObject curclientversioncodeObject=bObject.getJSONObject("curclientversioncode");
						JSONArray curclientversioncodeArry =curclientversioncodeObject.getJSONArray("buckets");
						
						
						for(int c=0;c<curclientversioncodeArry.size();c++)
						{
							JSONObject versioncodeObject=curclientversioncodeArry.getJSONObject(c);
							String curclientversioncode=versioncodeObject.getString("key");
							
							JSONObject chObject=versioncodeObject.getJSONObject("channel");
							JSONArray channeArry=chObject.getJSONArray("buckets");
							
							for(int h=0 ;h<channeArry.size();h++)
							{
								JSONObject channel=channeArry.getJSONObject(h);
								String channelstr=channel.getString("key");
								
								JSONObject newItem = new JSONObject();
								
								newItem.put("channel",channelstr);
								
								newItem.put("curclientversioncode",curclientversioncode);
								newItem.put("countrycode", countrycode);
								newItem.put("brand", brand);
								 
								Integer  doc_count=	channel.getInteger("doc_count");
								
								newItem.put("total",doc_count);
								
								list.add(newItem);
							}
						}
					}
				}
			}

			// The row count always replaces the hit total here, so a response without aggregations
			// ends with total 0.
			r.setTotal(list.size());
			r.setData(list);
		} catch (Exception e) {
			logger.error("toReportResult异常" + e.getMessage(), e);
		}
		return r;
	}

  
}
