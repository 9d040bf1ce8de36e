/*
 * Resolves the device's approximate location from its IP address. The result is published into the
 * UploadInfo and UploadInfoPublic singletons as ltd, lgd and a "province/city" addr. Both request
 * methods first try to restore a cached result that is at most one hour old. Otherwise
 * requestIpLocation queries the first IP-location service. It falls back to requestGaodeLocation
 * when that answer lacks province or city, or fails to parse. Each successful answer is saved with
 * a timestamp so later calls can reuse it.
 */
package com.velnovex;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.bean.ADBean;
import com.dorrodor.bean.GaodeLocationBean;
import com.dorrodor.bean.LocationInfo;
import com.dorrodor.bean.UploadInfo;
import com.dorrodor.bean.UploadInfoPublic;
import com.dorrodor.init.SdkInit;
import com.dorrodor.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public final class LocationHelper {

    /**
     * Package-visible so LocationRetryThread can test it. A non-null value means a location is
     * already known and makes later IP responses be ignored.
     */
    static LocationInfo locationInfo = null;
    /**
     * Set only by the second service's response and cleared by a failed cache restore. While it is
     * non-null, further responses from that service are dropped.
     */
    private static GaodeLocationBean gaodeLocation = null;

    static {
        new ArrayList<>();
    }

    /**
     * Returns what the last cache restore or IP response stored. It may be null, because the
     * fallback path never fills it.
     */
    public static LocationInfo getLocationInfo() {
        return locationInfo;
    }

    /**
     * Rebuilds the location state from the five saved strings and the addressTime stamp. Returns
     * true only when all five strings are non-empty and the stamp exists and is at most one hour
     * old. Each failing case also nulls both static fields, so a stale cache forces a fresh
     * request.
     */
    private  static boolean restoreCachedLocation() {
        String address = AdUtils.getString(SdkInit.getContext(), "addr", "");
        String x = AdUtils.getString(SdkInit.getContext(), "x", "");
        String y = AdUtils.getString(SdkInit.getContext(), "y", "");
        String province = AdUtils.getString(SdkInit.getContext(), "province", "");
        String city = AdUtils.getString(SdkInit.getContext(), "city", "");
        if(TextUtils.isEmpty(address)|| TextUtils.isEmpty(x)|| TextUtils.isEmpty(y)|| TextUtils.isEmpty(province)|| TextUtils.isEmpty(city)){
            locationInfo = null;
            gaodeLocation = null;
            return false;
        }else {
            // The stamp is read directly from the "jiasutuInfo" preferences file; -1 means it was
            // never saved.
            SharedPreferences prefs = SdkInit.getContext().getSharedPreferences("jiasutuInfo", Context.MODE_PRIVATE);
            long addressTime = prefs.getLong("addressTime", -1);
            if(addressTime==-1){
                locationInfo = null;
                gaodeLocation = null;
                return false;
            }
            // 1000*60*60 = 3,600,000 ms, one hour. A stamp 50 minutes old (3,000,000 ms) passes,
            // while one 61 minutes old (3,660,000 ms) is stale.
            if((System.currentTimeMillis()-addressTime)>1000*60*60){
                locationInfo = null;
                gaodeLocation = null;
                return false;
            }

            // Only the point x/y, the address and the province and city of address_detail are
            // rebuilt; other parts of LocationInfo stay unset.
            locationInfo = new LocationInfo();
            //位置信息
            locationInfo.address = address;
            LocationInfo.Content content = new LocationInfo.Content();
            LocationInfo.Content.Points point = new LocationInfo.Content.Points();
            LocationInfo.Content.AddressDetail addressDetail = new LocationInfo.Content.AddressDetail();
            point.x = x;
            point.y = y;
            locationInfo.content = content;
            locationInfo.content.point = point;
            locationInfo.content.address = address;
            locationInfo.content.address_detail = addressDetail;
            locationInfo.content.address_detail.city = city;
            locationInfo.content.address_detail.province = province;



            // Restored values go into both upload singletons exactly as a fresh response would
            // send them, with addr rebuilt as province + "/" + city.
            UploadInfoPublic uploadInfoPublic = UploadInfoPublic.getInstance();
            uploadInfoPublic.ltd = locationInfo.content.point.x;
            uploadInfoPublic.lgd = locationInfo.content.point.y;
            uploadInfoPublic.addr =
                    locationInfo.content.address_detail.province +
                            "/" + locationInfo.content.address_detail.city;

            UploadInfo uploadInfo = UploadInfo.getInstance();
            uploadInfo.ltd = locationInfo.content.point.x;
            uploadInfo.lgd = locationInfo.content.point.y;
            uploadInfo.addr = locationInfo.content.address_detail.province +
                            "/" + locationInfo.content.address_detail.city;

            return true;

        }

    }

    /**
     * Returns at once when the cache can be restored. Otherwise it sends a GET to the IP-location
     * service and handles the reply in the callback below.
     */
    public static void requestIpLocation() {
        //缓存定位信息
       if(restoreCachedLocation()){
           return;
       }
        AdRequest request = new AdRequest((ADBean) null);
        request.callback = new RequestCallback() {
            @Override
            public void SuccessJson(int actioncode, String result) {
                // A location set meanwhile, by a cache restore or an earlier reply, wins, and this
                // reply is dropped.
                if (locationInfo != null) {
                    return;
                }
                if (result != null) {
                    locationInfo = new LocationInfo();
                    try {
                        locationInfo = JsonMapper.fromJson(LocationInfo.class, result);
                        // Without province or city the answer cannot form addr, so the second
                        // service is tried instead, and nothing is published or saved.
                        if (TextUtils.isEmpty(locationInfo.content.address_detail
                                .province) ||
                                TextUtils.isEmpty(locationInfo.content.address_detail.city)) {
                            requestGaodeLocation();
                            return;
                        }
                        // Values are published to both upload singletons first and persisted
                        // afterwards; ltd takes point.x and lgd takes point.y.
                        UploadInfoPublic.getInstance().ltd = locationInfo.content
                                .point.x;
                        UploadInfoPublic.getInstance().lgd = locationInfo.content
                                .point.y;
                        UploadInfoPublic.getInstance().addr =
                                locationInfo.content.address_detail.province + "/" +
                                        locationInfo.content.address_detail.city;


                        UploadInfo.getInstance().ltd = locationInfo.content
                                .point.x;
                        UploadInfo.getInstance().lgd = locationInfo.content
                                .point.y;
                        UploadInfo.getInstance().addr = locationInfo.content
                                .address_detail.province + "/" + locationInfo.content.address_detail.city;



                        // The saved addr is "province/city", and restoreCachedLocation later
                        // copies it into locationInfo.address. A restored address can therefore
                        // differ from the address of a fresh response.
                        AdUtils.saveString(SdkInit.getContext(),"x",locationInfo.content
                                .point.x);
                        AdUtils.saveString(SdkInit.getContext(),"y",locationInfo.content
                                .point.y);
                        AdUtils.saveString(SdkInit.getContext(),"addr",locationInfo.content
                                .address_detail.province + "/" + locationInfo.content.address_detail.city);
                        AdUtils.saveString(SdkInit.getContext(),"province",locationInfo.content
                                .address_detail.province);
                        AdUtils.saveString(SdkInit.getContext(),"city",locationInfo.content
                                .address_detail.city);
                        AdUtils.saveLong(SdkInit.getContext(),"addressTime",System.currentTimeMillis());
                        LogUtils.getNewInstance("location").eob("开始保存地址 init");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.warn("LocationInit", "%s", e, "json异常，即将取用高德定位");
                        requestGaodeLocation();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.warn("LocationInit", "%s", e, "异常，即将取用高德定位");
                        requestGaodeLocation();
                    }
                }
            }

            @Override
            public void Success(int actioncode, ADBean adBean, AdConfig config) {

            }

            @Override
            public void Error(int actioncode, Exception ex, AdConfig config) {
                // Codes 1001, 1003 and 1004 end the attempt. Any other code starts
                // LocationRetryThread, which retries after three seconds if locationInfo is still
                // null.
                if (!(actioncode == 1004 || actioncode == 1003 || actioncode == 1001)) {
                    new LocationRetryThread().start();
                }

            }
        };

        Map<String, String> params = new HashMap<>();
        params.put("ak", "YOUR_BAIDU_AK");
        params.put("coor", "bd09ll");
        request.getWithParams("http://api.map.baidu.com/location/ip", params);
    }

    /**
     * Fallback lookup through the second IP service. It re-checks the cache first. On success it
     * fills gaodeLocation and the upload singletons and persists the same keys as the IP path.
     * Errors are only logged.
     */
    public static void requestGaodeLocation() {

        if(restoreCachedLocation()){
            return;
        }

        AdRequest request = new AdRequest("UTF-8");
        request.callback = new RequestCallback() {
            @Override
            public void SuccessJson(int actioncode, String result) {
                // Same first-answer-wins guard as the IP path, keyed on gaodeLocation.
                if (gaodeLocation != null) {
                    return;
                }
                if (result != null) {
                    gaodeLocation = new GaodeLocationBean();
                    try {
                        gaodeLocation = JsonMapper.fromJson(GaodeLocationBean.class, result);

                        // Coordinates stay "0" unless rectangle splits into exactly two corners.
                        String x = "0";
                        String y = "0";
                        // rectangle is read as two "a,b" corners separated by ";". A null
                        // rectangle throws here and is caught below, so nothing is published.
                        String[] rectangle = gaodeLocation.rectangle.split(";");
                        //重新计算点位
                        if (rectangle != null && rectangle.length == 2) {
                            String[] corner1 = rectangle[0].split(",");
                            String[] corner2 = rectangle[1].split(",");

                            // A corner with no comma or with non-numeric text throws
                            // ArrayIndexOutOfBoundsException or NumberFormatException, which the
                            // generic catch handles.
                            double x1 = Double.parseDouble(corner1[0]);
                            double x2 = Double.parseDouble(corner2[0]);
                            double y1 = Double.parseDouble(corner1[1]);
                            double y2 = Double.parseDouble(corner2[1]);

                            // Midpoint of the box. For "10.0,20.0;12.0,24.0", x = (10.0+12.0)/2 =
                            // "11.0" and y = (20.0+24.0)/2 = "22.0".
                            x = "" + (x1 + x2) / 2;
                            y = "" + (y1 + y2) / 2;
                        }

                        // The first midpoint component goes to ltd and the second to lgd, matching
                        // how the IP path maps x and y.
                        UploadInfoPublic.getInstance().ltd = x;
                        UploadInfoPublic.getInstance().lgd = y;
                        UploadInfoPublic.getInstance().addr =
                                gaodeLocation.province + "/" + gaodeLocation.city;


                        UploadInfo.getInstance().ltd = x;
                        UploadInfo.getInstance().lgd = y;
                        UploadInfo.getInstance().addr = gaodeLocation.province + "/" + gaodeLocation.city;

                        AdUtils.saveString(SdkInit.getContext(),"x", x);
                        AdUtils.saveString(SdkInit.getContext(),"y",y);
                        AdUtils.saveString(SdkInit.getContext(),"addr",gaodeLocation
                                .province + "/" + gaodeLocation.city);
                        AdUtils.saveString(SdkInit.getContext(),"province",gaodeLocation
                                .province);
                        AdUtils.saveString(SdkInit.getContext(),"city",gaodeLocation.city);
                        AdUtils.saveLong(SdkInit.getContext(),"addressTime",System.currentTimeMillis());
                        LogUtils.getNewInstance("location").eob("开始保存地址 initGaodeLocation");
                    } catch (JSONException e) {
                        Logger.error("LocationInit", "%s", e, "json异常，获取位置信息失败");
                        e.printStackTrace();

                    } catch (Exception e) {
                        Logger.error("LocationInit", "%s", e, "json异常，获取位置信息失败");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void Success(int actioncode, ADBean adBean, AdConfig config) {

            }

            @Override
            public void Error(int actioncode, Exception ex, AdConfig config) {
                Logger.error("LocationInit", "%s", ex, "获取位置信息异常，获取位置信息失败");
            }
        };

        Map<String, String> params = new HashMap<>();
        params.put("key", "YOUR_AMAP_KEY");
        request.getWithParams(" http://restapi.amap.com/v3/ip" , params);
    }





}
