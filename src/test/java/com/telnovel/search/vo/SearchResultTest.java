/*
 * Tests each reader that turns an Elasticsearch search or aggregation reply into a SearchResult of
 * status, total and rows. Inputs are written with single quotes and converted by json(). Every
 * reader is checked for the shared failure handling. Each is then checked for how its bucket
 * layout maps to row keys: renaming, flattening nested buckets, paging rankings, and defaults for
 * missing values.
 */
package com.telnovel.search.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;

/**
 * The readers on responses shaped like Elasticsearch's; quotes are written ' here.
 */
public class SearchResultTest {

    private static String json(String text) {
        return text.replace('\'', '"');
    }

    private static List<JSONObject> rows(String text) {
        // Expected rows are parsed as JSONObject so they compare by map equality with getData,
        // regardless of key order.
        return JSONObject.parseArray(json(text), JSONObject.class);
    }

    private static String aggs(String buckets) {
        // The buckets sit under aggregation "by" beside a hits total of 99, so a total of 99 in a
        // result would mean the hits were read instead of the buckets.
        return json("{'hits':{'total':99,'hits':[]},'aggregations':{'by':{'buckets':" + buckets + "}}}");
    }

    @Test
    public void everyReaderReportsStatusAndFailedShards() {
        // The readers that take only the reply string, plus the typed readers with a sample type,
        // all go through one loop.
        List<Function<String, SearchResult>> readers = Arrays.asList(SearchResult::toSearchResult,
                SearchResult::toReportResult, SearchResult::toReportProductResult, SearchResult::toReportResultNew,
                s -> SearchResult.toReportSingleResult(s, "weektimes"), s -> SearchResult.toReportUserKeepResult(s, "day"),
                s -> SearchResult.toReportUserKeepNewResult(s, "day"), s -> SearchResult.toReportResult(s, "game"),
                SearchResult::parseCountryBrandVersionChannel);
        for (Function<String, SearchResult> reader : readers) {
            // An error body with a status passes that status through and gives null data.
            SearchResult status = reader.apply(json("{'error':'no such index','status':404}"));
            assertEquals(404, status.getStatus());
            assertNull(status.getData());

            // A non-zero failed shard count becomes status 500, with a reason naming the total,
            // successful and failed shards.
            SearchResult failed = reader.apply(json("{'hits':{'total':10,'successful':9,'failed':1,'hits':[]}}"));
            assertEquals(500, failed.getStatus());
            assertEquals("Total hit shards are 10, successful shards are 9, failed shards are 1", failed.getReason());
            assertNull(failed.getData());
        }
        // The ranking readers take a page and a size, so only their status pass-through is checked
        // here.
        assertEquals(503, SearchResult.toShareRankResult(json("{'status':503}"), 1, 10).getStatus());
        assertEquals(503, SearchResult.toPalmplaySearchResult(json("{'status':503}"), 1, 10).getStatus());
    }

    @Test
    public void hitsBecomeRows() {
        SearchResult r = SearchResult.toSearchResult(json("{'took':1,'hits':{'total':2,'hits':["
                + "{'_id':'1','_source':{'title':'a'}},{'_id':'2','_source':{'title':'b'}}]}}"));
        // A good reply gives status 0 and rows made of each hit's _source in hit order, without
        // _id.
        assertEquals(0, r.getStatus());
        assertEquals(2, r.getTotal());
        assertEquals(rows("[{'title':'a'},{'title':'b'}]"), r.getData());

        // A distinct_colors value in the aggregations replaces the hits total: 7 instead of 2.
        r = SearchResult.toSearchResult(json("{'hits':{'total':2,'hits':[]},'aggregations':{'distinct_colors':{'value':7}}}"));
        assertEquals(7, r.getTotal());
    }

    @Test
    public void reportBucketsBecomeRows() {
        // One row per bucket: key_as_string wins over key (149 is dropped), doc_count becomes a
        // string and is replaced by distinct_colors (4, not 6), and userTotal is null when absent;
        // the total is the bucket count, 2.
        SearchResult r = SearchResult.toReportResult(aggs("[{'key_as_string':'2017-04-01','key':149,'doc_count':5,"
                + "'userTotal':{'value':3}},{'key':'ng','doc_count':6,'distinct_colors':{'value':4}}]"));
        assertEquals(2, r.getTotal());
        assertEquals(rows("[{'key_as_string':'2017-04-01','userTotal':{'value':3},'doc_count':'5'},"
                + "{'key_as_string':'ng','userTotal':null,'doc_count':'4'}]"), r.getData());

        // Each nested level's bucket key becomes a flat column, read as key or key_as_string.
        r = SearchResult.toReportProductResult(aggs("[{'key':'d1','doc_count':5,'itemName':{'buckets':[{'key':'game',"
                + "'category2':{'buckets':[{'key_as_string':'puzzle','category3':{'buckets':[{'key':'cards'}]}}]}}]}}]"));
        assertEquals(rows("[{'key_as_string':'d1','itemName':'game','category2':'puzzle','category3':'cards','userTotal':null,"
                + "'doc_count':'5'}]"), r.getData());

        // Each inner id bucket becomes a row dated by its outer bucket, with doc_count as
        // show_times and userTotal's value as user_total; the total counts inner rows, 3.
        r = SearchResult.toReportResultNew(aggs("[{'key_as_string':'2017-04-01','id':{'buckets':["
                + "{'key':'a','doc_count':3,'userTotal':{'value':2}},{'key':'b','doc_count':1,'userTotal':{'value':1}}]}},"
                + "{'key':'2017-04-02','id':{'buckets':[{'key':'a','doc_count':4,'userTotal':{'value':4}}]}}]"));
        assertEquals(3, r.getTotal());
        assertEquals(rows("[{'user_total':2,'id':'a','date':'2017-04-01','show_times':3},"
                + "{'user_total':1,'id':'b','date':'2017-04-01','show_times':1},"
                + "{'user_total':4,'id':'a','date':'2017-04-02','show_times':4}]"), r.getData());
    }

    @Test
    public void singleReportRowByType() {
        String answer = json("{'hits':{'total':12,'hits':[]},'aggregations':{'userTotal':{'value':5}}}");
        // For "weekuser", userTotal's value 5 fills both the total and doc_count; "weektimes" uses
        // the hits total 12 and nests it as userTotal.doc_count; any other type gives one empty
        // row.
        SearchResult user = SearchResult.toReportSingleResult(answer, "weekuser");
        assertEquals(5, user.getTotal());
        assertEquals(rows("[{'userTotal':{'value':5},'doc_count':5,'key_as_string':'1'}]"), user.getData());

        SearchResult times = SearchResult.toReportSingleResult(answer, "weektimes");
        assertEquals(12, times.getTotal());
        assertEquals(rows("[{'userTotal':{'doc_count':12},'doc_count':12,'key_as_string':'1'}]"), times.getData());

        assertEquals(rows("[{}]"), SearchResult.toReportSingleResult(answer, "month").getData());
    }

    @Test
    public void retentionRowsByGroup() {
        // Each retention value is renamed to snake case; the bucket key goes under date for "day",
        // country for "country", and key_as_string for any other group, null included.
        String keep = aggs("[{'key':'2017-04-01','newusersTotal':{'value':10},'remainday1UserTotal':{'value':5},"
                + "'remainday7UserTotal':{'value':3},'remainday14UserTotal':{'value':2},'remainday30UserTotal':{'value':1}}]");
        String values = "'new_users':10,'remain_day_1':5,'remain_day_7':3,'remain_day_14':2,'remain_day_30':1}]";
        assertEquals(rows("[{'date':'2017-04-01'," + values), SearchResult.toReportUserKeepResult(keep, "day").getData());
        assertEquals(rows("[{'country':'2017-04-01'," + values), SearchResult.toReportUserKeepResult(keep, "country").getData());
        assertEquals(rows("[{'key_as_string':'2017-04-01'," + values), SearchResult.toReportUserKeepResult(keep, null).getData());

        // The sub-buckets keyed 1, 7, 14 and 30 fill remain_day_N from remaintotal and new_users
        // from totaluser; key 3 is ignored, and ke's only bucket, key 0, yields new_users 8 with
        // zero for each remain day.
        String keepNew = aggs("[{'key_as_string':'ng','types':{'buckets':["
                + "{'key':1,'remaintotal':{'value':5},'totaluser':{'value':10}},"
                + "{'key':7,'remaintotal':{'value':3},'totaluser':{'value':10}},"
                + "{'key':14,'remaintotal':{'value':2},'totaluser':{'value':10}},"
                + "{'key':30,'remaintotal':{'value':1},'totaluser':{'value':10}},"
                + "{'key':3,'remaintotal':{'value':9},'totaluser':{'value':99}}]}},"
                + "{'key':'ke','types':{'buckets':[{'key':0,'totaluser':{'value':8}}]}}]");
        SearchResult r = SearchResult.toReportUserKeepNewResult(keepNew, "country");
        assertEquals(2, r.getTotal());
        assertEquals(rows("[{'country':'ng'," + values.replace("]", ",")
                + "{'country':'ke','new_users':8,'remain_day_1':0,'remain_day_7':0,'remain_day_14':0,'remain_day_30':0}]"),
                r.getData());
        // For "week" the key goes under key_as_string.
        assertEquals("ng", SearchResult.toReportUserKeepNewResult(keepNew, "week").getData().get(0).getString("key_as_string"));
    }

    @Test
    public void rankingPages() {
        String share = aggs("[{'key':'p1','doc_count':9},{'key':'p2','doc_count':7},{'key':'p3','doc_count':5}]");
        // Page 2 at size 1 gives the second bucket; num is its 1-based rank across all pages,
        // share_nums is doc_count as a string, and the total is the bucket count, 3.
        SearchResult middle = SearchResult.toShareRankResult(share, 2, 1);
        assertEquals(3, middle.getTotal());
        assertEquals(rows("[{'num':2,'package_name':'p2','share_nums':'7'}]"), middle.getData());
        assertEquals(rows("[{'num':3,'package_name':'p3','share_nums':'5'}]"), SearchResult.toShareRankResult(share, 2, 2).getData());
        // Page 3 at size 2 starts past the three buckets, so it is empty.
        assertEquals(rows("[]"), SearchResult.toShareRankResult(share, 3, 2).getData());

        String words = json("{'aggregations':{'words':{'buckets':[{'key':'chess','doc_count':9},{'key':'ludo','doc_count':4}]},"
                + "'searchContentTotal':{'value':13}}}");
        // The total is the bucket count, 2, and searchContentTotal's value 13 goes into
        // successful.
        SearchResult palmplay = SearchResult.toPalmplaySearchResult(words, 1, 1);
        assertEquals(2, palmplay.getTotal());
        assertEquals(13, palmplay.getSuccessful());
        assertEquals(rows("[{'num':1,'searchContent':'chess','searchTimes':'9'}]"), palmplay.getData());
        assertEquals(rows("[{'num':2,'searchContent':'ludo','searchTimes':'4'}]"),
                SearchResult.toPalmplaySearchResult(words, 2, 1).getData());
        // Under this name the total comes first in the key order; the rows still come from the buckets.
        assertEquals(palmplay.getData(), SearchResult.toPalmplaySearchResult(words.replace("words", "searchContent"), 1, 1).getData());
    }

    private static String game(String key) {
        // The bucket holds play, favourite and unfavourite user totals plus clickPlayTimes buckets
        // keyed "0" with count 8 and "1" with count 6.
        return "{" + key + ",'playUsers':{'total':{'value':4}},'addFavUsers':{'total':{'value':2}},"
                + "'delFavUsers':{'total':{'value':1}},'clickPlayTimes':{'buckets':[{'key':'0','doc_count':8},{'key':'1','doc_count':6}]}}";
    }

    @Test
    public void gameReportsByGroup() {
        // clickPayNum 6 is the doc_count of clickPlayTimes bucket "1", clickPayUserNum 4 is the
        // playUsers total, and the favourite counts are 2 and 1.
        String counts = "'clickPayNum':6,'clickFavUserNum':2,'deleteFavUserNum':1,'clickPayUserNum':4}";
        // For "gameAndTime" the outer key_as_string gives time, and each group_by_gameId bucket
        // gives one row keyed by gameId; the total is 2.
        SearchResult both = SearchResult.toReportResult(aggs("[{'key_as_string':'2017-04-01','group_by_gameId':{'buckets':["
                + game("'key':'g1'") + "," + game("'key':'g2'") + "]}}]"), "gameAndTime");
        assertEquals(2, both.getTotal());
        assertEquals(rows("[{'time':'2017-04-01','gameId':'g1'," + counts + ",{'time':'2017-04-01','gameId':'g2'," + counts + "]"),
                both.getData());

        String buckets = aggs("[" + game("'key_as_string':'2017-04-01','key':1") + "]");
        // The same key_as_string goes to time under "time" and to gameId under "game", the other
        // field being empty; the numeric key 1 is not used.
        assertEquals(rows("[{'time':'2017-04-01','gameId':''," + counts + "]"), SearchResult.toReportResult(buckets, "time").getData());
        assertEquals(rows("[{'time':'','gameId':'2017-04-01'," + counts + "]"), SearchResult.toReportResult(buckets, "game").getData());

        // With empty totals and no clickPlayTimes buckets, the pay counts default to 0 while the
        // favourite counts are null.
        String noBuy = aggs("[{'key':'g3','playUsers':{'total':{}},'addFavUsers':{'total':{}},'delFavUsers':{'total':{}},"
                + "'clickPlayTimes':{'buckets':[]}}]");
        assertEquals(rows("[{'time':'','gameId':'g3','clickPayNum':0,'clickFavUserNum':null,'deleteFavUserNum':null,'clickPayUserNum':0}]"),
                SearchResult.toReportResult(noBuy, "game").getData());
        // An unknown group gives no rows and a total of 0.
        assertEquals(0, SearchResult.toReportResult(buckets, "week").getTotal());
    }

    @Test
    public void countryBrandVersionChannelLeaves() {
        // Each channel leaf becomes a row carrying its country, brand and version keys, with
        // doc_count as total; a brand with no version buckets adds no row, and the total counts
        // leaves, 2.
        SearchResult r = SearchResult.parseCountryBrandVersionChannel(aggs("[{'key':'NG','brand':{'buckets':["
                + "{'key':'tecno','curclientversioncode':{'buckets':[{'key':'20','channel':{'buckets':["
                + "{'key':'play','doc_count':5},{'key':'web','doc_count':2}]}}]}},"
                + "{'key':'itel','curclientversioncode':{'buckets':[]}}]}}]"));
        assertEquals(2, r.getTotal());
        assertEquals(rows("[{'channel':'play','curclientversioncode':'20','countrycode':'NG','brand':'tecno','total':5},"
                + "{'channel':'web','curclientversioncode':'20','countrycode':'NG','brand':'tecno','total':2}]"), r.getData());
    }
}
