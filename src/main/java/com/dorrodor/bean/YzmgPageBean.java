/*
 * Identifies a screen location by activity name, fragment name and fragment index. page_id is the
 * numeric id for that location, and neither constructor sets it.
 */
package com.dorrodor.bean;

public class YzmgPageBean {
	
	private int page_id;
	private String acName;
	private String fragmentName;
	private int fragmentIndex;
	
	/**
	 * Leaves page_id at 0. SdkInit builds one this way from the three values and passes it to
	 * PageDao.queryPageId, which returns -1 when no such page is stored.
	 */
	public YzmgPageBean(String acName, String fragmentName, int fragmentIndex) {
		this.fragmentIndex = fragmentIndex;
		this.acName = acName;
		this.fragmentName = fragmentName;
	}

	public YzmgPageBean() {

	}

	public int getPage_id() {
		return page_id;
	}
	public void setPage_id(int page_id) {
		this.page_id = page_id;
	}
	public String getAcName() {
		return acName;
	}
	public void setAcName(String acName) {
		this.acName = acName;
	}
	public String getFragmentName() {
		return fragmentName;
	}
	public void setFragmentName(String fragmentName) {
		this.fragmentName = fragmentName;
	}
	public int getFragmentIndex() {
		return fragmentIndex;
	}
	public void setFragmentIndex(int fragmentIndex) {
		this.fragmentIndex = fragmentIndex;
	}

	@Override
	public String toString() {
		return "YzmgPageBean{" +
				"page_id=" + page_id +
				", acName='" + acName + '\'' +
				", fragmentName='" + fragmentName + '\'' +
				", fragmentIndex=" + fragmentIndex +
				'}';
	}
}
