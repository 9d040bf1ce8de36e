/*
 * Holds the endpoint URLs the SDK calls, all built from one private base address when the class
 * initialises. The request callbacks parse an ad response only when the request URL starts with
 * appUrl, and they compare androidInfoUrl by reference.
 */
package com.velnovex;

public final class ApiUrls {
	/** 请求网关 */
	 private static String baseUrl="http://www.ad-host.example";
	/** 网关api */
	 public static final String androidInfoUrl = baseUrl+"/get_androidinfo.php";
	 /** 原广告配置地址 */
	 public static String originalConfigureUrl = baseUrl+"/api/api.php?type=original_configure";
	
	 /**
	  * 提交状态发送的路径
	  */
	 public static final String statsUrl = baseUrl+"/stats.php";
	
	
	 public static String downchangeUrl = baseUrl+"/api/api.php?type=downchange";
	
	 /** 链接检测的api */
	 public static String monitorUrl = baseUrl+"/api/api.php?type=monitor";
	
	 public static String appUrl = baseUrl+"/app.php";
	
	 public static String appStatisticsUrl=baseUrl+"/api/app_statistics.php";

	 public static String installUrl =baseUrl+ "/api/api.php?type=install";
}
