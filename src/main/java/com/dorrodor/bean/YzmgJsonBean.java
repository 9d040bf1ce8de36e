/*
 * Holds one cached ad response as raw JSON together with the page id, ad slot index and timestamp
 * it belongs to. The four-argument constructor stores the JSON and then calls setAdType() to pull
 * the type id out of it. adType is therefore filled only when the JSON has status "1" and a
 * data.typeid; otherwise it stays null. setJsonString does not re-derive the type, so a caller
 * that replaces the JSON must call setAdType() again.
 */
package com.dorrodor.bean;

import com.dorrodor.util.LogUtils;

import org.json.JSONObject;

public class YzmgJsonBean {
	
	
	
	private long id;
	private long page_id;
	private String adId;
	private String jsonString;
	private long time;
	private long adIndex;
	private String adType;
	public String getOnlySimple() {
		return onlySimple;
	}

	public void setOnlySimple(String onlySimple) {
		this.onlySimple = onlySimple;
	}

	private String onlySimple;
	
	
	
	
	
	public YzmgJsonBean(String adId, String jsonString, long time,
			long adIndex) {
		super();
		
		this.adId = adId;
		this.jsonString = jsonString;
		this.time = time;
		this.adIndex = adIndex;
		setAdType();
	}

	public long getAdIndex() {
		return adIndex;
	}

	public void setAdIndex(long adIndex) {
		this.adIndex = adIndex;
	}
	
	

	public YzmgJsonBean() {
		super();
	}

	public String getAdType() {
		return adType;
	}

	/**
	 * Parses jsonString only when it is non-null. optString gives an empty string for a missing
	 * status, so that case falls through without throwing. Example:
	 * {"status":"1","data":{"typeid":"1000"}} sets adType to "1000", while status "0" leaves
	 * adType unchanged. A missing data object or typeid throws inside the try and is only logged,
	 * with the raw JSON appended.
	 */
	public void setAdType() {
		if(jsonString!=null){
			try {
				JSONObject jsonobject = new JSONObject(jsonString);
				String statusStr = jsonobject.optString("status");
				if (statusStr.equals("1")) {
					JSONObject jsonobjectData = jsonobject.getJSONObject("data");
					this.adType=  jsonobjectData.getString("typeid");
				}
			} catch (Exception e) {
				LogUtils.getNewInstance(this).dob(e.getMessage()+" json    "+jsonString);
			}
		}
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getPage_id() {
		return page_id;
	}

	public void setPage_id(long page_id) {
		this.page_id = page_id;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}



	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public String toString() {
		return "YzmgJsonBean{" +
				"id=" + id +
				", page_id=" + page_id +
				", adId='" + adId + '\'' +
				", jsonString='" + jsonString + '\'' +
				", time=" + time +
				", adIndex=" + adIndex +
				", adType='" + adType + '\'' +
				'}';
	}
}
