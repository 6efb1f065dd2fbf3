/*
 * Global string-keyed maps holding job status strings and open JDBC Connections and Statements,
 * shared process-wide as plain HashMaps.
 */
package com.telnovel.search.common;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

public class StaticVariableCache
{
	public static final  Map<String, String> JOB_STATUS = new HashMap<String, String>();
	public static final Map<String,Connection> CONN_MAP=new HashMap<String,Connection>();
	public static final Map<String,Statement> STATE_MAP=new HashMap<String,Statement>();
}
