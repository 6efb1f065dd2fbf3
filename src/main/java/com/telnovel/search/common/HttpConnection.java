/*
 * Holds one process-wide HttpClient over a thread-safe connection pool, sized and timed from
 * httpConfig.properties when the class loads, and runs every request through it. The POST and GET
 * methods return an HttpResult of status code, body (read only on 200, otherwise null) and
 * response headers, and release their connection in a finally block; download streams a 200 body
 * to a file. A single scheduled thread checks pool usage every five seconds and, when leases reach
 * 30% of the per-route limit, closes expired and idle connections, then force-closes leased
 * entries past their time-to-live. All members are static.
 */
package com.telnovel.search.common;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.apache.http.impl.conn.tsccm.BasicPoolEntry;
import org.apache.http.impl.conn.tsccm.ConnPoolByRoute;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * 
 * <p>Title: HttpConnection</p>
 * <p>Description: 采用连接池实现httpconnector,支持http的post和get请求。此类还配合一个定时线程池，实时监测释放连接</p>
 */
public class HttpConnection 
{
	private static final Logger logger = Logger.getLogger(HttpConnection.class);
	/**
	 * The pool shared by httpClient and inspected reflectively by the monitor thread.
	 */
	private final static ThreadSafeClientConnManager ccm;
	private final static HttpClient httpClient;
	private final static int BUFFER_SIZE = 10 * 1024;
	/**
	 * Serves both as the monitor period in seconds and as the idle limit in minutes.
	 */
	private final static int FIVE=5;
	/**
	 * Percent of maxPerRoute at which the monitor starts reclaiming connections.
	 */
	private final static int HTTP_CONNECTION_USED_RATE=30;
	
	/**
	 * Runs once at class load; a missing or non-numeric property makes parseInt throw here, so the
	 * class fails to initialize and later uses fail too.
	 */
	static
	{
		Properties p = loadHttpConfProperties();
		int maxTotal = Integer.parseInt(p.getProperty("http.max.total.connections"));
		// Final because the monitor Runnable captures it as the divisor of its usage rate.
		final int maxPerRoute = Integer.parseInt(p.getProperty("http.default.max.connections.per.host"));
	
		// The pooled connection time-to-live in milliseconds, which the monitor's isExpired check
		// compares against.
		ccm = new ThreadSafeClientConnManager(SchemeRegistryFactory.createDefault(), Integer.parseInt(p.getProperty("http.connection.time.to.live")), TimeUnit.MILLISECONDS);

		ccm.setDefaultMaxPerRoute(maxPerRoute);
		ccm.setMaxTotal(maxTotal);
		
		// The client borrows from ccm, so httpClient.getConnectionManager() in the monitor returns
		// this same manager.
		httpClient = new DefaultHttpClient(ccm);
		// Connect and socket timeouts are in milliseconds.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), Integer.parseInt(p.getProperty("http.connection.timeout")));
		HttpConnectionParams.setSoTimeout(httpClient.getParams(),  Integer.parseInt(p.getProperty("http.so.timeout")));
		HttpConnectionParams.setTcpNoDelay(httpClient.getParams(),  Boolean.parseBoolean(p.getProperty("http.tcp.no.delay")));
		
		
		ScheduledExecutorService scheduExec = Executors.newSingleThreadScheduledExecutor();
		
		// First run five seconds after load, then every five seconds on one thread, so runs never
		// overlap; each run catches Exception, so a failing run does not cancel the schedule.
		scheduExec.scheduleAtFixedRate(new Runnable() 
		{	
			@Override
			public void run() 
			{
				try
				{
					// Reaches private members "pool", "leasedConnections", "closeConnection" and
					// "getLock" by name; if they are absent, every run throws and only logs.
					Field  connPoolField = ccm.getClass().getDeclaredField("pool");
					connPoolField.setAccessible(true);
					ConnPoolByRoute connPool = (ConnPoolByRoute) connPoolField.get(ccm);
					
					Field leasedConnField=connPool.getClass().getDeclaredField("leasedConnections");
					leasedConnField.setAccessible(true);
					
					Set<BasicPoolEntry> leasedConnSet=(Set<BasicPoolEntry>)leasedConnField.get(connPool);
					
					Method closeConnectionMethod = connPool.getClass().getDeclaredMethod("closeConnection", BasicPoolEntry.class);
					closeConnectionMethod.setAccessible(true);
					
					Method getLockMethod = connPool.getClass().getDeclaredMethod("getLock");
					getLockMethod.setAccessible(true);
					Lock poolLock = (Lock) getLockMethod.invoke(connPool);
					
					int leasedConnNum=leasedConnSet.size();
					// Divides by the per-route limit, not maxTotal: with maxPerRoute 20, 8 leases
					// give 40 and trigger cleanup, 5 give 25 and skip it.
					int usedRate=(int)((leasedConnNum/(float)maxPerRoute)*100);
					/**
					 * 如果连接池中正在使用的连接百分比大于等于HTTP_CONNECTION_USED_RATE,则进行回收连接操作。否则不需要
					 */
					if(usedRate>=HTTP_CONNECTION_USED_RATE)
					{
						// Closes connections past their time-to-live and those idle for five
						// minutes, then drops closed entries from the pool.
						httpClient.getConnectionManager().closeExpiredConnections();
						httpClient.getConnectionManager().closeIdleConnections(FIVE, TimeUnit.MINUTES);
						
						connPool.deleteClosedConnections();
						ccm.closeExpiredConnections();
						
						// Re-measures after cleanup: if leases fell from 8 to 5 of 20, the rate is
						// 25 and the forced pass is skipped.
						leasedConnSet=(Set<BasicPoolEntry>)leasedConnField.get(connPool);
						leasedConnNum=leasedConnSet.size();
						usedRate=(int)((leasedConnNum/(float)maxPerRoute)*100);
						
						if(usedRate>=HTTP_CONNECTION_USED_RATE)
						{
							// Only leased entries past their time-to-live are removed from the
							// pool's set and closed; younger leases stay even if still busy. The
							// pool's lock keeps leases and releases out of the set meanwhile.
							poolLock.lock();
							try
							{
								for(Iterator<BasicPoolEntry> conEntry=leasedConnSet.iterator();conEntry.hasNext();)
								{
									BasicPoolEntry entry=conEntry.next();
									
									/**
									 * 释放已过期的连接
									 */
									if(entry.isExpired(new Date().getTime()))
									{
										// Removing through the iterator keeps the ongoing
										// iteration valid; removing from the set directly would
										// break it.
										conEntry.remove();
										closeConnectionMethod.invoke(connPool, entry);
										
									}
								}
							}
							finally
							{
								poolLock.unlock();
							}
							// Logged after every forced pass, whether or not any entry expired.
							logger.warn("release connection closed.");
						}
					}
				}
				catch(Exception e)
				{
					logger.error("Check free connection exception happened:"+e.getMessage(),e);
				}
				
			}
		}, FIVE, FIVE,TimeUnit.SECONDS);
	}
	
	/**
	 * Reads httpConfig.properties via the context class loader; on IOException it logs and returns
	 * empty Properties, which the static parseInt calls then reject.
	 */
	private static Properties loadHttpConfProperties()
	{
		Properties p  = new Properties();
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("httpConfig.properties"))
		{
			p.load(in);
		}
		catch (IOException e)
		{
			logger.error("找不到 HTTP配置文件：httpConfig.properties",e);
		}
		return p;
	}
	
	/**
	 * Passes a null header map, so the form-urlencoded Content-Type is applied.
	 */
	public static HttpResult doPost(String url, String content) throws HttpException,IOException 
	{
		return doPost(url, content, null);
	}
	
	public static HttpResult doPost(String url, String content, Map<String, String> header) throws ParseException,IOException 
	{
		HttpPost post = new HttpPost(url);
		
		try
		{
			addHeader(post, header);
			
	        // The body is encoded as UTF-8 regardless of the Content-Type header.
	        StringEntity entityRequest = new StringEntity(content, HTTP.UTF_8);
	        post.setEntity(entityRequest);

	        HttpResponse response = httpClient.execute(post);
	        
	        String result = null;
	        
	        // Only 200 reads the body; any other status, 201 or 204 included, returns a null
	        // result alongside its code.
	        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
	        {
	            result = EntityUtils.toString(response.getEntity());            
	        }
	        else
	        {
	        	// Aborting drops the connection without reading the unwanted body.
	        	post.abort();
	        }
	        
	        return new HttpResult(response.getStatusLine().getStatusCode(), 
	        					  result, 
	        					  response.getAllHeaders());
		}
		finally
		{
			// Consumes the request entity; the response entity was already read by toString on the
			// 200 path.
			EntityUtils.consume(post.getEntity());
			if(post != null)
			{
				// Resets the request so its connection goes back to the pool.
				post.releaseConnection();
			}
		}
	}
	
	public static HttpResult doPost(String url, Map<String, String> param) throws ParseException, IOException 
	{
		return doPost(url, param, null);
	}
	
	public static HttpResult doPost(String url, Map<String, String> param, Map<String, String> header) throws ParseException, IOException 
	{
		HttpPost post = new HttpPost(url);
		
		try
		{
			addHeader(post, header);
			
			// param must be non-null, since entrySet is called on it directly.
			Set<Entry<String,String>> set=param.entrySet();
	        List<NameValuePair> data = new ArrayList<NameValuePair>();
	        for (Entry<String, String> entry : set)
	        {
	        	// Pairs keep the map's iteration order: {a:"1", b:"x y"} becomes the body
	        	// a=1&b=x+y.
	        	data.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
	        }
	        
	        post.setEntity(new UrlEncodedFormEntity(data, HTTP.UTF_8));
	        
	        HttpResponse response = httpClient.execute(post);
	        
	        String result = null;
	        
	        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
	        {
	            result = EntityUtils.toString(response.getEntity());            
	        }
	        else
	        {
	        	post.abort();
	        }
	        
	        return new HttpResult(response.getStatusLine().getStatusCode(), result, response.getAllHeaders());
		}
		finally
		{
			EntityUtils.consume(post.getEntity());
			if(post!=null)
			{
				post.releaseConnection();
			}
		}
	}
	
	public static HttpResult doGet(String url) throws ClientProtocolException, IOException
	{
		return doGet(url, null);
	}
	
	public static HttpResult doGet(String url, Map<String, String> param) throws ClientProtocolException, IOException
	{
		HttpGet get=null;
		try
		{
			// A null or empty map leaves the url unchanged.
			if(param!=null&&param.size()>0)
			{
				Set<Map.Entry<String, String>> set=param.entrySet();
				List<NameValuePair> data = new ArrayList<NameValuePair>();
				for (Map.Entry<String, String> entry : set)
				{
					data.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
				
				if(data.size()>0)
				{
					url+="?";
					url+=URLEncodedUtils.format(data,HTTP.UTF_8);
				}
			}
			
			get=new HttpGet(url);
			/**
			 * 不保持长连接
			 */
			get.setHeader(new BasicHeader("Connection","close"));
			
			HttpResponse response= httpClient.execute(get);
			
			String result=null;
			
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
	        {
	            result = EntityUtils.toString(response.getEntity());          
	        }
	        else
	        {
	        	get.abort();
	        }
			
	        return new HttpResult(response.getStatusLine().getStatusCode(), result, response.getAllHeaders());
		}
		finally
		{
			if(get!=null)
			{
				// Abort runs even after a 200, so the connection is shut rather than kept for
				// reuse.
				get.abort();
				get.releaseConnection();
			}
		}
	}
	
	private static void addHeader(HttpPost method, Map<String, String> header) 
	{
		/**
		 * 不保持长连接
		 */
		method.setHeader(new BasicHeader("Connection", "close"));
		
	    if (header != null && header.size() > 0) 
	    {
	    	for (Map.Entry<String, String> entry : header.entrySet()) 
	        {
	            method.setHeader(new BasicHeader(entry.getKey(), entry.getValue()));
	        }
	    }
	    
	    if (header == null) 
	    {
	        method.setHeader(new BasicHeader("Content-Type","application/x-www-form-urlencoded"));
	    } 
	    else 
	    {
	        // A Content-Type mapped to "" counts as missing and is replaced with the form type.
	        if(StringUtils.isEmpty(header.get("Content-Type")))
	        {
	            method.setHeader(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));
	        }
	    }
	}
	
	public static void download(String url , String savePath) throws ClientProtocolException, IOException 
	{
		FileOutputStream fos = null;
		BufferedInputStream bis = null;
		HttpGet get=null;
		try
		{
			get=new HttpGet(url);
			
			HttpResponse response=httpClient.execute(get);
			
			// A non-200 status returns without creating the file.
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
			{
				byte[] buf=new byte[BUFFER_SIZE];
				bis=new BufferedInputStream(response.getEntity().getContent());
				fos=new FileOutputStream(savePath);
				
				int size=0;
				// Copies up to 10 KiB per read until the stream reports end with -1.
				while((size=bis.read(buf))!=-1)
				{
					fos.write(buf, 0, size);
				}
			}
		}
		finally
		{
			if(null!=fos)
			{
				fos.close();
			}
			if(null!=bis)
			{
				bis.close();
			}
			if(get!=null)
			{
				get.abort();
				get.releaseConnection();
			}
		}
	}
}
