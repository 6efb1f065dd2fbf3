/*
 * Shared string constants for the search service: response JSON keys and status codes, job and
 * task states, scheduling time units, paging defaults, Elasticsearch query and response field
 * names, job configuration field names and cache keys. Fields of an interface are implicitly
 * public static final, and the nested Report interface is implicitly static, so they are reached
 * as EsConstants.X or EsConstants.Report.X.
 */
package com.telnovel.search.common;

/**
 * @Description 常量
 */
public interface EsConstants {

    // 索引标记
    String OPT_FLAG_INDEX = "index";

    // 创建索引标记
    String OPT_FLAG_CREATE = "create";

    // 更新索引标记
    String OPT_FLAG_UPDATE = "update";

    // 删除索引标记
    String OPT_FLAG_DELETE = "delete";

    // 响应 code 标记
    String RESULT_CODE = "code";

    // 响应 message 标记
    String RESULT_MSG = "msg";

    // 响应 data 标记
    String RESULT_DATA = "data";

    // 响应 关键词数据 标记
    String RESULT_WORD_DATA = "wordData";

    // 响应 pageSum 标记
    String RESULT_PAGESUM = "pageSum";
    
    // 响应 total 标记
    String RESULT_TOTAL = "total";
    
    // 响应 total_page 标记
    String RESULT_TOTAL_PAGE = "total_page";

    // 响应 wordPageSum 标记
    String RESULT_WORD_PAGESUM = "wordPageSum";

    // 请求响应返回结果
    String SUCC = "200"; // 成功
    /**
     * Status codes are strings, matching the quoted code values that ExecuteResultUtil writes.
     */
    String FAIL_500 = "500"; // 失败
    String FAIL_502 = "502";// 请求参数有误
    String FAIL_404 = "404"; // job 不存在
    String FAIL_TASK = "300"; // 定时任务失败

    // job 执行状态
    String JOB_STATUS_RUNNING = "Running";
    String JOB_STATUS_STOP = "Stop";
    
    // 任务执行状态
    String TASK_STATUS_START = "Start";
    String TASK_STATUS_STOP = "Stop";

    // 定时任务时间单位
    String TIME_UNIT_H = "H";
    /**
     * Together with TIME_UNIT_H, these are the only units CronExpressionUtil.build recognises. Any
     * other unit yields an empty expression.
     */
    String TIME_UNIT_M = "M";
    String TIME_UNIT_S = "S";

    // 分页大小
    String PAGE_SIZE_1 = "1";
    /**
     * PAGE_SIZE_10 and FROM_0 are the size and from that DslQueryUtil uses when the params map has
     * no size or from entry.
     */
    String PAGE_SIZE_10 = "10";

    String FROM_0 = "0";

    // es 查询
    String DSL_QUERY_SIZE = "size";
    /**
     * DslQueryUtil treats keys equal to these as paging settings, not as fields to query.
     */
    String DSL_QUERY_FROM = "from";

    // es 响应
    String DSL_RESULT_ERRORS = "errors";
    String DSL_RESULT_STATUS = "status";
    String DSL_RESULT_HITS = "hits";
    String DSL_RESULT_SOURCE = "_source";
    String DSL_RESULT_TOTAL = "total";
    String DSL_RESULT_SUCCESSFUL = "successful";
    String DSL_RESULT_FAILED = "failed";
    String DSL_RESULT_AGGREGATIONS = "aggregations";
    String DSL_RESULT_USER = "user";
    String DSL_RESULT_DATA = "data";
    String DSL_RESULT_BUCKETS = "buckets";
    String DSL_RESULT_DISTINCT_COLORS = "distinct_colors";
    String DSL_RESULT_VALUE = "value";

    // job 字段
    String FIELD_JOB_NAME = "job_name";
    String FIELD_JOB_TYPE = "job_type";
    String FIELD_PAGE_SIZE = "page_size";

    String FIELD_DB_TYPE = "db_type";
    String FIELD_DB_LINK = "db_link";
    String FIELD_DB_USER = "db_user";
    String FIELD_DB_PWD = "db_pwd";
    String FIELD_DB_SQL = "db_sql";
    String FIELD_DB_SQL_COUNT = "db_sql_count";
    String FIELD_DB_FIELD_NAME = "db_field_name";

    String FIELD_ES_URL = "es_url";
    String FIELD_ES_INDEX = "es_index";
    String FIELD_ES_TYPE = "es_type";

    String FIELD_TASK_START_TIME = "task_start_time";
    String FIELD_TASK_INTERVAL_TIME = "task_interval_time";
    String FIELD_TIME_UNIT = "task_time_unit";
    String FIELD_JOB_STATUS = "job_status";
    String FIELD_TASK_STATUS = "task_status";
    String FIELD_TASK_CRON = "task_cron";
    String START_TASK_URL = "start_task_url";

    // 缓存标记
    String CACHE_QUERY_ALL = "query_all";
    String CACHE_ALL = "all";

    interface Report {
        String ITEM_TYPE_USER = "user";
        String ITEM_TYPE_SHARE_APK = "share_apk";
        String ITEM_TYPE_SETUP_APK = "setup_apk";
    }

}
