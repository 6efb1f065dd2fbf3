/*
 * Holds one document operation for a bulk request: the action name in optFlag, the document id in
 * indexValue, optional JSON source in data, and optional index and type. The static factories fix
 * optFlag to "index", "create", "update" or "delete", the action names buildBulkString writes as
 * the key of each action line.
 */
package com.telnovel.search.vo;

public class IndexData {
	
	private String index;
	
	private String type;
	
	private String optFlag;
	
	private String indexField;
	
	private String data;
	
	/**
	 * Written as the _id of the bulk action line.
	 */
	private String indexValue;
	
	public IndexData(String index, String type,String optFlag, String indexField, String data, String indexValue) {
		this.index = index;
		this.type = type;
		this.optFlag = optFlag;
		this.indexField = indexField;
		this.data = data;
		this.indexValue = indexValue;
	}
	
	/**
	 * Leaves index and type null; bulk execute with an index and type fills them in, otherwise the
	 * action line omits them.
	 */
	public IndexData(String optFlag,String data, String indexValue) {
		this.optFlag = optFlag;
		this.data = data;
		this.indexValue = indexValue;
	}
	
	public IndexData(String optFlag, String indexValue) {
		this.optFlag = optFlag;
		this.indexValue = indexValue;
	}
	
	public static IndexData indexData(String data, String indexValue){
		return new IndexData("index", data, indexValue);
	}
	
	public static IndexData createData(String data, String indexValue){
		return new IndexData("create", data, indexValue);
	}

	public static IndexData updateData(String data, String indexValue){
		return new IndexData("update", data, indexValue);
	}
	
	/**
	 * Delete carries no data, so only an action line is sent for it.
	 */
	public static IndexData deleteData(String indexValue){
		return new IndexData("delete", indexValue);
	}


	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOptFlag() {
		return optFlag;
	}

	public void setOptFlag(String optFlag) {
		this.optFlag = optFlag;
	}

	public String getIndexField() {
		return indexField;
	}

	public void setIndexField(String indexField) {
		this.indexField = indexField;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getIndexValue() {
		return indexValue;
	}

	public void setIndexValue(String indexValue) {
		this.indexValue = indexValue;
	}
	
}
