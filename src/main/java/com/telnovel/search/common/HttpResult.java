/*
 * Holds the outcome of one HTTP request, set once by the constructor; of the three values, only
 * the body has a getter.
 */
package com.telnovel.search.common;

import org.apache.http.Header;

/**
 * 
 * <p>Title: HttpResult</p>
 * <p>Description: HttpConnection 请求的返回结果：状态码、响应内容(非200时为null)和响应头</p>
 */
public class HttpResult
{
	private final int statusCode;
	private final String content;
	private final Header[] headers;
	
	public HttpResult(int statusCode, String content, Header[] headers)
	{
		this.statusCode = statusCode;
		this.content = content;
		this.headers = headers;
	}
	
	public String getContent()
	{
		return content;
	}
}
