/*
 * Plain holder pairing an activity name with a refresh count and a date string, with nothing
 * beyond accessors and a toString for logging.
 */
package com.dorrodor.bean;

public class YzmgPvBean{

	private String acName;
	private int refreshCount;
	private String ndate;
	
	public String getAcName() {
		return acName;
	}
	public void setAcName(String acName) {
		this.acName = acName;
	}
	public int getRefreshCount() {
		return refreshCount;
	}
	public void setRefreshCount(int refreshCount) {
		this.refreshCount = refreshCount;
	}
	public String getNdate() {
		return ndate;
	}
	public void setNdate(String ndate) {
		this.ndate = ndate;
	}
	@Override
	public String toString() {
		return "YzmgPvBean{" +
				"acName='" + acName + '\'' +
				", refreshCount=" + refreshCount +
				", ndate='" + ndate + '\'' +
				'}';
	}
}
