/*
 * Static facade that forwards every GET, POST and download call unchanged to HttpConnection, so
 * all requests share its single pooled client. The two-argument POST overloads pass a null header
 * map, which makes HttpConnection add a form-urlencoded Content-Type. A String body is sent as one
 * UTF-8 entity, a Map as UTF-8 form fields.
 */
package com.telnovel.search.common;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.httpclient.HttpException;
import org.apache.http.client.ClientProtocolException;

/**
 * 
* <p>Title: HttpClientUtil</p>
* <p>Description: HTTP协议工具</p>
 */
public class HttpClientUtil 
{
	public static HttpResult doPost(String url, String content) throws HttpException,IOException 
	{
		return doPost(url, content, null);
	}
	
	public static HttpResult doPost(String url, String content, Map<String, String> header) throws HttpException, IOException 
	{
		return HttpConnection.doPost(url, content, header);
	}
	
	public static HttpResult doPost(String url, Map<String, String> param) throws HttpException, IOException 
	{
		return doPost(url, param, null);
	}
	
	public static HttpResult doPost(String url, Map<String, String> param, Map<String, String> header) throws HttpException, IOException 
	{
		return HttpConnection.doPost(url, param, header);
	}

	public static HttpResult doGet(String url) throws HttpException, IOException
	{
		return HttpConnection.doGet(url);
	}
	
	public static HttpResult doGet(String url, Map<String, String> params) throws HttpException, IOException
	{
		return HttpConnection.doGet(url,params);
	}
	
	/**
	 * Writes the body to savePath only on status 200; any other status returns without creating
	 * the file.
	 */
	public static void download(String url, String savePath) throws ClientProtocolException, IOException
	{
		HttpConnection.download(url, savePath);
	}
}
