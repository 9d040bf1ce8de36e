/*
 * Turns ad clicks into navigation and sends ad requests. guanggaoClick packs the click into an
 * Intent for GuanggaoActivity. If the listener claims the click, the Intent goes to background
 * tracking; otherwise the activity is started, with a browser as the fallback.
 * guanggaowhiteForIndex builds an ADBean and sends an encoded GET whose HttpAdResultCallback
 * receives the container and listener. guanggaowhiteForChaping checks its adapter and then reuses
 * that path.
 */
package com.dorrodor.manager;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;

import com.dorrodor.activity.GuanggaoActivity;
import com.dorrodor.bean.ADBean;
import com.dorrodor.bean.ClickAdParamsBean;
import com.dorrodor.bean.ObtainAdParamsBean;
import com.dorrodor.defaultImp.DefaultChapingAdapter;
import com.dorrodor.util.LogUtils;
import com.velnovex.AdEventListener;
import com.velnovex.AdRequest;
import com.velnovex.AdTracker;
import com.velnovex.ApiUrls;
import com.velnovex.HttpAdResultCallback;
import com.velnovex.TypeControl;

import java.net.URLEncoder;
import java.util.HashMap;

@SuppressLint("ShowToast")
public class DoInNumActivityManager {
  /**
   * Overwritten on every getnuma call, so it holds the most recently created manager.
   */
  private static volatile DoInNumActivityManager instance = null;
  /**
   * Starts true; while false, guanggaowhiteForIndex calls noneDisplay on a non-null listener and
   * sends no request.
   */
  private boolean adEnabled = true;
  private DoInNumActivityManager() {
    new HashMap<String, TypeControl>();
  }

  public static DoInNumActivityManager getnuma() {
    instance = new DoInNumActivityManager();
    return instance;
  }

  
  /**
   * Does nothing when bean is null; otherwise copies the click fields into extras keyed url, id,
   * type, status and apkurl.
   */
  public void guanggaoClick(final Context acContext, ClickAdParamsBean bean, AdEventListener listener){
    final Intent intent = new Intent();
    intent.setClass(acContext, GuanggaoActivity.class);//订制服务 -- 目标Activity
    
    LogUtils.getNewInstance("DoInNumActivityManager").dob("开始跳转");
    
    if(null != bean){
      intent.putExtra("url", bean.getWebUrl()); // 详情链接
      intent.putExtra("id", bean.getAdid()); // 广告id
      intent.putExtra("type", bean.getShowtype()); // 广告显示的风格
      intent.putExtra("status", bean.getStatus());
      intent.putExtra("apkurl", bean.getApkurl());//实际点击后跳转的url
      // Required when acContext is not an Activity, such as an application context.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // If handleClick returns true for the apkurl, the listener takes over: only background
      // tracking runs and no activity is started.
      try{
        //扩展点击事件
        if(null != listener && listener.handleClick(bean.getApkurl())){
          //自行处理点击
          handle(intent, bean);
          return;
        }
        
        //优先处理url跳转
        acContext.startActivity(intent);
      }catch(ActivityNotFoundException ex ){
        // Reached when GuanggaoActivity cannot be resolved; the browser fallback also runs click
        // tracking.
        ex.printStackTrace();
        //启动浏览器
        startActivityByDefaultBroser(acContext,intent, bean);
      }
    }
  }
  
  /**
   * 在后台线程中处理广告点击
   */
  public void handle(final Intent intent, final ClickAdParamsBean bean){
    new Thread(){
      
      @Override
      public void run() {
        AdTracker.handleClickIntent(intent, bean);
      }
    }.start();
  }
  
  
  /**
   * 调用浏览器
   */
  public void startActivityByDefaultBroser(Context context,Intent intent,ClickAdParamsBean bean){
    // Tracking is started before the browser launch, so it runs even if the launch below throws.
    handle(intent, bean);
    LogUtils.getNewInstance(getClass()).dob("DoInNumActivityManager --- apkurl="+bean.getApkurl());
    //启动第三方浏览器
    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
    browserIntent.setData(Uri.parse(bean.getApkurl()));
    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(browserIntent);
  }
  
  public void onDestory(){
  }


  @SuppressLint("HandlerLeak")
  public void guanggaowhiteForIndex(final String onlySymple, final ViewGroup adContainer, final String mAdId, final AdEventListener listener) {
    
    if(!adEnabled && null != listener){
      LogUtils.getNewInstance(this).dob("广告将不会显示");
      listener.noneDisplay();
      return;
    }
    
    // Slot index 0, activity MainActivity, fragment name "null" and fragment index 0 are fixed;
    // only the id and onlySymple vary per call.
    ADBean bean = new ADBean();
    bean.setId(mAdId);
    bean.setAdIndex(0);
    bean.setAcName("MainActivity");
    bean.setFragmentName("null");
    bean.setFragmentIndex(0);
    bean.setOnlySymple(onlySymple);
    final AdRequest adRequest = new AdRequest(bean);
    final TypeControl typeControl = new TypeControl(bean.getType());
    adRequest.callback = new HttpAdResultCallback(typeControl, bean, listener, adContainer);
    ObtainAdParamsBean adParamsBean = new ObtainAdParamsBean(mAdId);
    String paramsJson = adParamsBean.getJsonString();
    LogUtils.getNewInstance(getClass()).dob("GuanggaoActivity --- url="+paramsJson);
    // Base64.DEFAULT wraps lines, ends with a newline and can emit '+', '/' and '=', so the text
    // is URL-encoded; for input "ab" the Base64 "YWI=\n" becomes "YWI%3D%0A".
    String encodedParams = URLEncoder.encode(new String(Base64.encode(paramsJson.getBytes(), Base64.DEFAULT)));
    adRequest.get(ApiUrls.appUrl, "?v=" + encodedParams + "&id=" + mAdId);
  }
  @SuppressLint("HandlerLeak")
  public void guanggaowhiteForChaping(final String onlySymple, final ViewGroup adContainer, final String mAdId, DefaultChapingAdapter chapingAdapter) {
    if (null == chapingAdapter) {
      Log.e("error", "DefaultChapingAdapter must not be null, ad will not be show");
      return;
    }
    // A missing dialog is reported to the adapter as error 1008, and no request is made.
    if (chapingAdapter != null && null == chapingAdapter.getDialog()) {
      chapingAdapter.threadError(1008, "method getDialog must be return a dialog，not null", new RuntimeException("method getDialog must be return a dialog，not null"));
      return;
    }
    
    // The adapter itself serves as the AdEventListener for the request.
    guanggaowhiteForIndex(onlySymple, adContainer, mAdId, chapingAdapter);
  }



}
