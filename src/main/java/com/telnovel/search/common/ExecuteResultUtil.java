/*
 * Builds fixed JSON response strings by string concatenation. Each holds a code and, for named
 * failures, a msg. Success uses code "200" and every failure uses "500", so callers can tell
 * failures apart only by the message. The messages are literals without quotes or backslashes, so
 * no escaping is needed.
 */
package com.telnovel.search.common;

/**
 * @Description 执行返回结果工具类
 */
public class ExecuteResultUtil {

    /**
     * These keys and codes repeat the values of EsConstants.RESULT_CODE, RESULT_MSG, SUCC and
     * FAIL_500.
     */
    private static final String RESULT_CODE = "code";

    private static final String RESULT_MSG = "msg";

    // 响应 code 码
    private static final String OK = "200"; // 成功
    private static final String FAILED = "500"; // 失败

    /**
     * 成功
     * 
     * @return
     */
    public static String success() {
        StringBuilder sb = new StringBuilder();

        // Produces {"code":"200"} with no msg field.
        sb.append("{\"").append(RESULT_CODE).append("\":\"").append(OK).append("\"}");

        return sb.toString();
    }

    /**
     * 失败 返回错误信息
     * 
     * @return String
     */
    public static String failed() {
        StringBuilder sb = new StringBuilder();

        // Produces {"code":"500"}, a failure without a message.
        sb.append("{\"").append(RESULT_CODE).append("\":\"").append(FAILED).append("\"}");

        return sb.toString();
    }

    /**
     * 任务正在执行
     * 
     * @return String
     */
    public static String isRunnig() {
        StringBuilder sb = new StringBuilder();
        // The first part ends with a comma so the msg pair can follow, giving
        // {"code":"500","msg":"job is running."}. The methods below build their replies in the
        // same two steps.
        sb.append("{\"").append(RESULT_CODE).append("\":\"").append(FAILED).append("\",");
        sb.append("\"").append(RESULT_MSG).append("\":\"").append("job is running.").append("\"}");

        return sb.toString();
    }

    /**
     * 任务不存在
     * 
     * @return String
     */
    public static String isNotExists() {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"").append(RESULT_CODE).append("\":\"").append(FAILED).append("\",");
        sb.append("\"").append(RESULT_MSG).append("\":\"").append("job is not exists.").append("\"}");

        return sb.toString();
    }

    /**
     * 定时任务参数错误
     * 
     * @return String
     */
    public static String paramErrors() {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"").append(RESULT_CODE).append("\":\"").append(FAILED).append("\",");
        sb.append("\"").append(RESULT_MSG).append("\":\"").append("The param is wrong on config of job,please check it.").append("\"}");

        return sb.toString();
    }

    /**
     * db 连接失败
     * 
     * @return String
     */
    public static String dbConnectFaild() {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"").append(RESULT_CODE).append("\":\"").append(FAILED).append("\",");
        sb.append("\"").append(RESULT_MSG).append("\":\"").append("connect the db failed.").append("\"}");

        return sb.toString();
    }

    /**
     * es 索引连接失败
     * 
     * @return String
     */
    public static String esLinkFailed() {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"").append(RESULT_CODE).append("\":\"").append(FAILED).append("\",");
        sb.append("\"").append(RESULT_MSG).append("\":\"").append("connect the es index failed.").append("\"}");

        return sb.toString();
    }

    /**
     * 操作方法不支持
     * 
     * @return String
     */
    public static String actionNotSupport() {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"").append(RESULT_CODE).append("\":\"").append(FAILED).append("\",");
        sb.append("\"").append(RESULT_MSG).append("\":\"").append("the action is not supported.").append("\"}");

        return sb.toString();
    }
}
