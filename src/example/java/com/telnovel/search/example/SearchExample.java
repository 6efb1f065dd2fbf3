/*
 * Runs one round trip against an Elasticsearch node. It builds a list of bulk actions for index
 * "example" and type "book" and sends them in a single bulk request, then refreshes the index. It
 * then builds a match query from a parameter map, runs the search and prints each parsed row. The
 * program exits with status 1 if the bulk reply reports errors or the search status is non-zero,
 * and it always ends with an explicit exit.
 */
package com.telnovel.search.example;

import com.alibaba.fastjson.JSONObject;
import com.telnovel.search.common.DslQueryUtil;
import com.telnovel.search.common.HttpClientUtil;
import com.telnovel.search.index.api.HttpClientByBulk;
import com.telnovel.search.search.api.HttpClientSearch;
import com.telnovel.search.vo.IndexData;
import com.telnovel.search.vo.SearchResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Example: writes books in bulk, searches them and prints the rows.
 * Argument: the Elasticsearch URL, http://localhost:9200 by default.
 */
public class SearchExample {

    public static void main(String[] args) throws Exception {
        // The first argument replaces the default node URL and is used as given.
        String esUrl = args.length > 0 ? args[0] : "http://localhost:9200";

        List<IndexData> books = new ArrayList<IndexData>();
        books.add(IndexData.indexData("{\"title\":\"red apple\",\"author\":\"Ann\"}", "1"));
        books.add(IndexData.indexData("{\"title\":\"green apple\",\"author\":\"Bob\"}", "2"));
        books.add(IndexData.createData("{\"title\":\"apple pie\",\"author\":\"Cid\"}", "3"));
        // The actions run in order within the one request, so id 1 is indexed and then updated,
        // and id 3 is created and then deleted.
        books.add(IndexData.updateData("{\"title\":\"yellow apple\"}", "1"));
        books.add(IndexData.deleteData("3"));
        String bulk = HttpClientByBulk.execute(esUrl, "example", "book", books);
        System.out.println("bulk: " + bulk);
        // The top-level errors flag is true when any item failed; getBooleanValue reads a missing
        // key as false.
        if (JSONObject.parseObject(bulk).getBooleanValue("errors")) {
            System.out.println("bulk failed, is Elasticsearch running at " + esUrl + "?");
            System.exit(1);
        }
        // Makes the writes visible to the search below.
        HttpClientUtil.doPost(esUrl + "/example/_refresh", "");

        // Insertion order sets the clause order; "size" is taken as paging, not as a field to
        // match.
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("title", "apple");
        params.put("size", "10");
        String query = DslQueryUtil.matchQuery(params);
        System.out.println("query: " + query);

        SearchResult result = SearchResult.toSearchResult(HttpClientSearch.search(esUrl, "example", "book", query));
        // Status 0 marks a good reply; failures carry codes such as 404 or 500.
        if (result.getStatus() != 0) {
            System.out.println("search failed, status " + result.getStatus());
            System.exit(1);
        }
        System.out.println("total: " + result.getTotal());
        for (JSONObject row : result.getData()) {
            System.out.println(row);
        }
        // HttpConnection keeps a non-daemon monitor thread running.
        System.exit(0);
    }
}
