package com.telnovel.search.common;

/**
 * @Description 常量
 */
public interface CrawlerConstants {

    // 响应 code 标记
    String CODE = "code";

    // 响应 message 标记
    String MSG = "msg";

}
