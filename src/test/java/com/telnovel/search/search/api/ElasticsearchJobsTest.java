/*
 * Runs the bulk writer and the search calls against one real Elasticsearch node started in this
 * JVM on free ports, with its data in a temp directory. startNode waits for yellow health before
 * any test runs, and stopNode closes the node and removes its files. Tests write to separate
 * indexes so their documents do not mix. Failure cases point at a port where nothing listens.
 */
package com.telnovel.search.search.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.telnovel.search.common.DslQueryUtil;
import com.telnovel.search.common.HttpClientUtil;
import com.telnovel.search.index.api.HttpClientByBulk;
import com.telnovel.search.vo.IndexData;
import com.telnovel.search.vo.SearchResult;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codelibs.elasticsearch.runner.ElasticsearchClusterRunner;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Bulk writes and searches against a real Elasticsearch 5.6 node started in this JVM.
 */
public class ElasticsearchJobsTest {

    private static ElasticsearchClusterRunner runner;
    private static String esUrl;

    @BeforeClass
    public static void startNode() throws Exception {
        // freePort releases its socket before returning, so the port is free when chosen but not
        // held until the node binds it.
        int httpPort = freePort();
        int transportPort = freePort();
        File base = Files.createTempDirectory("es-node").toFile();
        // The build callback fixes the HTTP and transport ports on each node's settings.
        runner = new ElasticsearchClusterRunner().onBuild((number, settings) -> {
            settings.put("http.port", String.valueOf(httpPort));
            settings.put("transport.tcp.port", String.valueOf(transportPort));
        });
        runner.build(ElasticsearchClusterRunner.newConfigs().numOfNode(1).basePath(base.getAbsolutePath())
                .clusterName("search-test"));
        // Yellow is enough here, since a single node cannot place replicas.
        runner.ensureYellow();
        esUrl = "http://127.0.0.1:" + httpPort;
    }

    @AfterClass
    public static void stopNode() throws Exception {
        runner.close();
        runner.clean();
    }

    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static String source(String index, String id) throws Exception {
        String doc = HttpClientUtil.doGet(esUrl + "/" + index + "/book/" + id).getContent();
        // A missing document answers 404, so getContent is null and null is returned; otherwise
        // only the reserialised _source comes back.
        return doc == null ? null : JSONObject.parseObject(doc).getJSONObject("_source").toJSONString();
    }

    @Test
    public void bulkIndexesCreatesUpdatesAndDeletes() throws Exception {
        List<IndexData> list = new ArrayList<IndexData>();
        list.add(IndexData.indexData("{\"title\":\"one\"}", "1"));
        list.add(IndexData.indexData("{\"title\":\"two\"}", "2"));
        list.add(IndexData.createData("{\"title\":\"three\"}", "3"));
        list.add(IndexData.updateData("{\"title\":\"uno\"}", "1"));
        // Within the request, id 1 is indexed then updated, id 2 indexed then deleted, and id 3
        // created.
        list.add(IndexData.deleteData("2"));
        JSONObject answer = JSONObject.parseObject(HttpClientByBulk.execute(esUrl, "bulk", "book", list));
        assertEquals(false, answer.getBoolean("errors"));

        // The two-argument form takes index and type from each item.
        String answer2 = HttpClientByBulk.execute(esUrl,
                Arrays.asList(new IndexData("bulk", "book", "index", null, "{\"title\":\"four\"}", "4")));
        assertEquals(false, JSONObject.parseObject(answer2).getBoolean("errors"));

        // The update sets title on a document that has only a title, so the source becomes
        // {"title":"uno"}.
        assertEquals("{\"title\":\"uno\"}", source("bulk", "1"));
        assertNull(source("bulk", "2"));
        assertEquals("{\"title\":\"three\"}", source("bulk", "3"));
        assertEquals("{\"title\":\"four\"}", source("bulk", "4"));
    }

    @Test
    public void bulkAgainstNoServerAnswersErrors() throws Exception {
        // With nothing listening the connection fails, and execute answers with errors true
        // instead of throwing.
        String answer = HttpClientByBulk.execute("http://127.0.0.1:" + freePort(), "bulk", "book",
                Arrays.asList(IndexData.deleteData("1")));
        assertTrue(JSONObject.parseObject(answer).getBoolean("errors"));
    }

    @Test
    public void searchesReadIntoRows() throws Exception {
        HttpClientByBulk.execute(esUrl, "shop", "book", Arrays.asList(
                IndexData.indexData("{\"title\":\"red apple\"}", "1"),
                IndexData.indexData("{\"title\":\"green apple\"}", "2"),
                IndexData.indexData("{\"title\":\"pear\"}", "3")));
        // Documents become visible to search only after a refresh.
        runner.refresh();

        Map<String, Object> params = new LinkedHashMap<String, Object>();
        // The wildcard app* matches the term "apple" in two titles but not "pear".
        params.put("title", "app*");
        SearchResult byType = SearchResult.toSearchResult(
                HttpClientSearch.search(esUrl, "shop", "book", DslQueryUtil.wildcardQuery(params)));
        assertEquals(2, byType.getTotal());
        assertEquals(new HashSet<String>(Arrays.asList("red apple", "green apple")), titles(byType));

        params.put("title", "pear");
        SearchResult byIndex = SearchResult.toSearchResult(
                HttpClientSearch.search(esUrl, "shop", DslQueryUtil.matchQuery(params)));
        assertEquals(new HashSet<String>(Arrays.asList("pear")), titles(byIndex));

        params.put("title", "red");
        // The padded extra argument still yields the same single hit for "red".
        SearchResult consistent = SearchResult.toSearchResult(HttpClientSearch.consistentScoringSearch(
                esUrl, "shop", "book", DslQueryUtil.matchQuery(params), " user 42 "));
        assertEquals(new HashSet<String>(Arrays.asList("red apple")), titles(consistent));
    }

    private static HashSet<String> titles(SearchResult result) {
        HashSet<String> titles = new HashSet<String>();
        for (JSONObject row : result.getData()) {
            titles.add(row.getString("title"));
        }
        return titles;
    }

    @Test
    public void searchFailuresAnswerStatus404() throws Exception {
        // MATCH_ALL_QUERY is a format string that takes size and then from.
        String query = String.format(DslQueryUtil.MATCH_ALL_QUERY, 10, 0);
        // A missing index and an unreachable server both end as status 404 in the result.
        assertEquals(404, SearchResult.toSearchResult(HttpClientSearch.search(esUrl, "missing", "book", query)).getStatus());
        assertEquals(404, SearchResult.toSearchResult(
                HttpClientSearch.search("http://127.0.0.1:" + freePort(), "shop", query)).getStatus());
    }
}
