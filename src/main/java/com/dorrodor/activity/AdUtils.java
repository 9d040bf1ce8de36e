package com.dorrodor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.dorrodor.anum.CheckMust;
import com.dorrodor.bean.ADBean;
import com.dorrodor.bean.BitmapKeyBean;
import com.dorrodor.beantwo.ResponseMsgBean;
import com.dorrodor.init.SdkInit;
import com.dorrodor.util.LogUtils;
import com.velnovex.ApiUrls;
import com.velnovex.AdRequest;
import com.velnovex.HttpGetRequest;
import com.velnovex.HttpsGetSender;
import com.velnovex.AdConfig;
import com.velnovex.ResponseCallback;
import com.velnovex.Protocol;
import com.velnovex.MenuPopupListener;
import com.velnovex.CheckRequest;
import com.velnovex.ConfigManager;
import com.velnovex.AdLoadCallback;
import com.velnovex.RequestCallback;
import com.velnovex.BaseSender;
import com.velnovex.BitmapCacheManager;
import com.velnovex.AdLoadCallbackHandler;
import com.velnovex.BaseSenderHandler;
import com.velnovex.Logger;
import com.velnovex.ImageSize;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AdUtils implements MenuPopupListener, RequestCallback {

    public AdUtils(GuanggaoActivity context) {
        activity = context;
    }


    @Override
    public  void onOpenInBrowser() {
        Uri uri = Uri.parse(GuanggaoActivity.getApkUrl(activity));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkInit.getContext().startActivity(intent);
    }

    @Override
    public void onRefresh() {
        GuanggaoActivity.getWebView(activity).loadUrl(GuanggaoActivity.getApkUrl(activity));
    }

    private GuanggaoActivity activity;

    /**
     * 发送请求，根据协议选择 http 或 https 的发送方式
     *
     * @param adConfig 请求参数 bean
     * @param callback 返回接口
     */
    public static void sendRequest(AdConfig adConfig, ResponseCallback callback) {
        if (adConfig.getParams().getProtocol() == Protocol.HTTP) {
            HttpGetRequest target = new HttpGetRequest();
            final AdLoadCallback adLoadCallback = (AdLoadCallback)
                    Proxy.newProxyInstance(target.getClass().getClassLoader(),
                            new Class[]{AdLoadCallback.class}, new AdLoadCallbackHandler(target));
            adLoadCallback.onLoad(adConfig, callback);
        } else {
            HttpsGetSender target = new HttpsGetSender();
            final BaseSender baseSender = (BaseSender)
                    Proxy.newProxyInstance(target.getClass().getClassLoader(),
                            new Class[]{BaseSender.class}, new BaseSenderHandler(target));
            baseSender.send(adConfig, callback);
        }
    }

    /**
     * 获取资产文件中的图片
     */
    public static Bitmap loadAssetBitmap(String name) {
        final Context context = SdkInit.getContext();
        AssetManager assets = context.getAssets();
        Bitmap bitmap = null;
        BitmapCacheManager bitmapCacheManager = BitmapCacheManager.getInstance();
        BitmapKeyBean keyBean = new BitmapKeyBean();
        keyBean.setOnlySimple("AssertConfigManager#getAssertImage_xx" + name);
        keyBean.setImageType("bitmap_close_xx");
        byte[] bitmapByte = null;
        if (bitmapCacheManager != null && (bitmapByte = bitmapCacheManager.loadBitmap(keyBean)) != null) {
            return decodeBitmap(bitmapByte);
        } else {
            try {
                byte[] bytes = readStream(assets.open(name));
                if (bitmapCacheManager != null) {
                    bitmapCacheManager.cacheBitmap(keyBean, bytes);
                }
                bitmap = decodeBitmap(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 获取服务器配置参数
     */
    public static void initConfig() {
        AdRequest adRequest = new AdRequest((ADBean) null);
        adRequest.callback = new RequestCallback() {
            @Override
            public void Success(int code, ADBean adBean, AdConfig config) {

            }

            @Override
            public void SuccessJson(int code, String res) {
                LogUtils.getNewInstance("CheatUtils").dob(res);
            }

            @Override
            public void Error(int code, Exception e, AdConfig config) {
                LogUtils.getNewInstance("InterceptAdInit").dob(String.valueOf(e));
                Logger.error("ConfigrationInit", "%s", e, "获取配置信息失败,使用默认配置信息");
            }
        };
        Map<String, String> map = new HashMap<>();
        map.put("key", SdkInit.getConfig().getAppKey());
        map.put("pakname", SdkInit.getContext().getPackageName());
        adRequest.getWithParams(ApiUrls.monitorUrl, map);
    }

    /**
     * @param object interact bean
     * @return whether fields must not null
     */
    public static ResponseMsgBean checkMustFields(CheckRequest object) {
        try {
            Field[] declaredFields = object.getClass().getDeclaredFields();
            if (declaredFields == null) {
                return new ResponseMsgBean(0, "ok");
            }
            for (Field f : declaredFields) {
                f.setAccessible(true);
                boolean value = false;
                Annotation[] annotations = f.getAnnotations();
                if (annotations == null || annotations.length == 0) {

                } else {
                    CheckMust annotation = null;
                    for (int i = 0; i < annotations.length; i++) {
                        Annotation candidate = annotations[i];
                        if (candidate instanceof CheckMust) {
                            annotation = (CheckMust) candidate;
                            break;
                        }
                    }
                    value = annotation == null ? false : annotation.value();
                }
                if (value) {
                    if (isFieldNull(object, f)) {
                        return new ResponseMsgBean(-1, f.getName() + "must not be null");
                    }
                }
            }
        } catch (Exception e) {
            return new ResponseMsgBean(0, "ok");
        }
        return new ResponseMsgBean(0, "ok");
    }

    /**
     * Check whether field is null
     */
    private static boolean isFieldNull(Object object, Field field) {
        try {
            return field.get(object) == null;
        } catch (Exception e) {
            return false;
        }
    }

    public static void clearList() {
        ConfigManager.getInstance().store.links.clear();
    }

    /**
     * @param rate     scale value
     * @param byteData bitmap
     * @return compressed image bitmap
     */
    private static Bitmap decodeScaledBitmap(int rate, byte[] byteData) {
        if (rate >= 20) {
            return null;
        }
        Bitmap bmp = null;
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(byteData, 0, byteData.length, option);
        option.outWidth = option.outWidth / rate;
        option.outHeight = option.outHeight / rate;
        option.inPreferredConfig = Bitmap.Config.RGB_565;
        option.inJustDecodeBounds = false;
        option.inDither = false;
        option.inPreferredConfig = null;
        option.inPurgeable = true;
        option.inInputShareable = true;
        try {
            bmp = BitmapFactory.decodeByteArray(byteData, 0, byteData.length,
                    option);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            LogUtils.getNewInstance("ImageUtils").eob("o o m " + rate + "正在重新创建" + (rate + 1));
            rate++;
            bmp = decodeScaledBitmap(rate, byteData);
        }
        return bmp;
    }

    /**
     * 将字节流转换成 bitmap 对象
     */
    public static Bitmap decodeBitmap(byte[] byteData) {
        Bitmap bitmap = null;
        try {
            bitmap = decodeScaledBitmap(10, byteData);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            bitmap = decodeScaledBitmap(15, byteData);
        } catch (Exception e) {

        }
        return bitmap;
    }

    /**
     * 获取图片的大小信息
     */
    public static Rect getImageBounds(byte[] byteArray) {
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            ImageSize imageSize = new ImageSize(bitmap.getWidth(), bitmap.getHeight());
            return new Rect(0, 0, imageSize.width, imageSize.height);
        } catch (Exception e) {
            return new Rect(0, 0, 1, 1);
        }
    }

    /**
     * 读取流，并返回字节数组
     */
    public static byte[] readStream(InputStream is) {
        byte[] buffer = new byte[1024];
        int len;
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(bos);
            closeQuietly(is);
        }
    }

    /**
     * 安静的关闭流，释放资源,减少代码量
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 显示弹出的toast
     */
    private static Toast toast;

    public static int getResourceId(String type, String name) {
        int resourceId = 0;
        Context context = SdkInit.getContext();
        Resources resources = context.getResources();
        resourceId = resources.getIdentifier(name, type, SdkInit.getRPackageName());
        return resourceId;
    }

    public AdUtils() {
    }

    @Override
    public void SuccessJson(int code, String res) {
    }

    @Override
    public void Success(int code, ADBean adBean, AdConfig config) {
    }

    @Override
    public void Error(int code, Exception e, AdConfig config) {
    }

    public static void showToast(Context context, String msg) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        if (toast == null)
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void saveString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("jiasutuInfo", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(key, value).commit();
    }

    public static String getString(Context context, String key, String dValue) {
        SharedPreferences sp = context.getSharedPreferences("jiasutuInfo", Context.MODE_PRIVATE);
        return sp.getString(key, dValue);
    }

    public static void saveLong(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences("jiasutuInfo", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putLong(key, value).commit();
    }


    /**
     * 依赖 map 创建键值对
     */
    @NonNull
    public static StringBuilder buildUrl(String url, Map<String, String> params) {
        if (url == null) {
            url = "url = null,未调用net.setUlr方法";
        }
        StringBuilder sb = new StringBuilder(url);
        if (params == null || params.size() == 0) {

        } else {
            if (url.contains("?")) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            boolean flag = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!flag) {
                    sb.append("&");
                }
                sb.append(entry.getKey() + "=" + URLEncoder.encode(String.valueOf(entry.getValue())));
                flag = false;
            }
        }
        return sb;
    }

    /**
     * 依赖 map 创建键值对
     */
    @NonNull
    public static StringBuilder buildQuery(Map<String, String> params) {
        StringBuilder sb = new StringBuilder("");
        if (params == null || params.size() == 0) {

        } else {
            boolean flag = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!flag) {
                    sb.append("&");
                }
                sb.append(entry.getKey() + "=" + entry.getValue());
                flag = false;
            }
        }
        return sb;
    }

    /**
     * 格式化打印请求方法的参数
     */
    public static String argsToString(Object[] args) {
        StringBuilder sb = new StringBuilder();
        if (args == null || args.length == 0) {
            sb.append("args = null");
        } else {
            for (int i = 0; i < args.length; i++) {
                String value = args[i] == null ? "null" : args[i].toString();
                sb.append("参数" + i + "=" + value);
            }
        }

        return sb.toString();
    }

    /**
     * 对特定字符串的参数处理，返回map集合
     *
     * @param query 待处理字符串
     * @return map集合
     */
    public static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<String, String>();
        Pattern compile = Pattern.compile("[\\?&]\\s*([^=]+)=\\s*([^(\\?)^&]+)");
        Matcher matcher = compile.matcher(query);
        while (matcher.find()) {
            map.put(matcher.group(1), matcher.group(2));
        }
        return map;
    }


    /**
     * 用于计算屏幕的尺寸显示的单位长度是多少像素
     *
     * @param pxValue //尺寸长度
     */
    public static int dp2px(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue * scale + 0.5f);
    }

    /**
     * 获取设备的信息
     */
    public static String getDeviceModel() {
        return Build.MODEL + "," + android.os.Build.VERSION.SDK + "," + android.os.Build.VERSION.RELEASE;

    }

    /**
     * 获取 ip 地址
     */
    public static String getLocalIp() {

        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return "";
    }


    /**
     * 获取应用程序名称
     */
    public static String getAppName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * get app version
     */
    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo == null ? 1 : packageInfo.versionCode;
    }


    /**
     * 获取包的信息
     */
    private static PackageInfo getPackageInfo(Context context) {
        //参数二的意思是AndroidManifest.xml的配置信息
        try {
            PackageManager manager = context.getPackageManager();
            return manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /*
     * 获得屏幕的尺寸宽width和高height
     */
    public static int[] getScreenSize(Context mContext) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return new int[]{screenWidth, screenHeight};
    }


    /*
     * 获得屏幕的尺寸密度density
     */
    public static float getScreenDensity(Context mContext) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }

    public static String getLanguage(Context mContext) {
        return mContext.getResources().getConfiguration().locale.getLanguage();

    }

    public static String getNetworkType(Context mContext) {
        String strNetworkType = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            int subType;
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                strNetworkType = "1";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String subtypeName = networkInfo.getSubtypeName();
                strNetworkType = subtypeName;
                Log.e("cocos2d-x", "Network getSubtypeName : " + subtypeName);
                subType = networkInfo.getSubtype();
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        strNetworkType = "2";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        strNetworkType = "3";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        strNetworkType = "4";
                        break;
                    default:
                        // 中国移动 联通 电信 三种3G制式
                        if (subtypeName.equalsIgnoreCase("TD-SCDMA")
                                || subtypeName.equalsIgnoreCase("WCDMA")
                                || subtypeName.equalsIgnoreCase("CDMA2000")) {
                            strNetworkType = "3";
                        }
                        break;
                }

                Log.e("cocos2d-x", "Network getSubtype : " + Integer.valueOf(subType).toString());
            }
        }

        Log.e("cocos2d-x", "Network Type : " + strNetworkType);

        return strNetworkType;
    }

    /***
     * 获取运营商信息
     */
    public static String getOperatorName(Context mContext){
        String provider=getSubscriberId(mContext);
        if(provider==null){
            return "";
        }else if(provider.startsWith("46000")||provider.startsWith("46002")){
            return "中国移动";

        }else if(provider.startsWith("46001")){
            return "中国联通";
        }else if(provider.startsWith("46003")){
            return "中国电信";
        }else{
            return "其他服务商:"+provider;
        }
    }

    /**
     * 获取 mac地址
     * @param context  上下文对象.
     * @return String  mac 地址.
     */
    public static String getMacAddress(Context context) {

        if (context == null) {
            return "";
        }

        String macAddress = null;
        try {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                //6.0及以上通过网卡获取mac地址
                String wlan= getWlanMacAddress();
                if(wlan!=null){
                    macAddress = wlan;
                }
            }

        } catch (Exception e) {

        }
        return macAddress;
    }

    /**
     * 获取设备wlan mac
     *  android M （23）之后 获取不到mac地址 通过NetworkInterface 获取mac地址
     */
    private static String getWlanMacAddress() {
        String macAddress =null;
        StringBuilder buf = new StringBuilder();
        NetworkInterface networkInterface = null;
        Enumeration<NetworkInterface> en;

        try {
            en = NetworkInterface.getNetworkInterfaces();
        } catch (Exception e){
            e.printStackTrace();
            return  null;
        }
        for (; en.hasMoreElements();) {
            networkInterface = en.nextElement();
            try {
                byte[] hardwareAddress =networkInterface.getHardwareAddress();
                if (hardwareAddress == null || hardwareAddress.length <= 0) {
                    macAddress = null;
                    continue;
                }
                buf = new StringBuilder();
                for (byte b : hardwareAddress) {
                    buf.append( String.format("%02X:", b));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                macAddress = buf.toString();
                if(macAddress!=null){
                    if(networkInterface!=null&& networkInterface.getName().equals("wlan0")){
                        break;
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        return macAddress;
    }

    /**
     * 获取系统的总内存 .
     * @return long 返回内存大小 .
     */
    public static long  getTotalMemory() {
        long mTotal = 0;
        FileReader fr = null;
        String path = "/proc/meminfo";
        String content = null;
        try {
            fr = new FileReader(path);
            BufferedReader reader = new BufferedReader(fr, 8192);
            content = reader.readLine();

            String[] parts = content.split("\\s+");
            for (String num : parts) {
                Log.i(content, num + "\t");
            }
            String  totalKb =  parts[1];
            reader.close();


            mTotal = Long.parseLong(totalKb);
            mTotal    = mTotal / 1024;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return  mTotal;
    }

    /**
     * 手机卡是否就绪
     */
    public static boolean hasSim(Context context) {
        if(context==null){
            return false;
        }
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * 获取 DerviceId IMEI
     */

    public static String getDeviceId(Context context) {
        if (context == null) {
            return null;
        }
        String mDeviceId = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            mDeviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {

        }
        return mDeviceId;
    }
    public static String getSimSerial(Context context) {
        String simSerial = null;
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            simSerial = telephonyManager.getSimSerialNumber();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return simSerial;
    }
    /**
     * 获取 SubscriberId imsi
     */

    public static String getSubscriberId(Context context) {
        if (context == null) {
            return "";
        }
        String subscriberId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            subscriberId = telephonyManager.getSubscriberId();
        } catch (Exception e) {

        }
        return subscriberId;
    }

    /**
     * 获取wifi_bssid
     */
    public static String getBssid(Context mContext) {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        String wifi_bssid = "";
        try {

            wifi_bssid = wifiManager.getConnectionInfo().getBSSID();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return wifi_bssid;
    }
    /**
     * 获取wifi_ssid
     */
    public static String getSsid(Context mContext) {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        String wifi_ssid = "";
        try {
            wifi_ssid = wifiManager.getConnectionInfo().getSSID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wifi_ssid;
    }
    /**
     * 安装时间
     */
    public static Long getInstallTime() {
        PackageManager packageManager = SdkInit.getContext().getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(SdkInit.getContext().getPackageName(), 0);
            return packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0l;
    }

    /**
     * 获取电话号码
     */
    public static String getPhoneNumber(){
        Context context = SdkInit.getContext();
        if (context == null) {
            return null;
        }
        String mPhoneNumber = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
          mPhoneNumber = telephonyManager.getLine1Number();
        } catch (Exception e) {
            e.printStackTrace();
        }
         return  mPhoneNumber;
    }

    /**
     * 读取包签名信息
     */
    public static  String  getCertSha1(){
        Context context = SdkInit.getContext();
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();

        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        byte[] cert = packageInfo.signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate certificate = null;
        try {
            certificate = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        String hexString = null;
        try {
            hexString = toHexString(MessageDigest.getInstance("SHA1").digest(certificate.getEncoded()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return hexString;
    }

    /**
     * 转化为以冒号分隔的十六进制字符串
     */
    private static  String  toHexString(byte[] bytes){
        StringBuilder finger = new StringBuilder(bytes.length * 2);
        for(int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i]);
            int len = hex.length();
            if(len == 1) {
                hex = "0" + hex;
            }
            if(len > 2) {
                hex = hex.substring(len - 2, len);
            }
            finger.append(hex.toUpperCase());
            if(i < bytes.length - 1) {
                finger.append(':');
            }
        }
        return finger.toString();
    }

}
