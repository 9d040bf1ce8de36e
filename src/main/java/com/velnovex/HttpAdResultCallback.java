/*
 * Receives the result of one placement's ad request and drives its display. The constructor copies
 * the request bean's id and page keys so they can be stamped on whatever bean comes back. Success
 * with code 1002 stores the bean on the shared TypeControl, creates a binder for the bean's type
 * if none exists, and binds it. Error 1005 installs a blank bean with the same keys and starts an
 * AdLoadTask once. Every other error code is forwarded to the AdEventListener as threadError.
 */
package com.velnovex;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorrodor.bean.ADBean;
import com.dorrodor.init.SdkInit;
import com.dorrodor.util.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 广告请求结果回调
 */
public final class HttpAdResultCallback implements RequestCallback {
	/**
	 * Shared state: this class writes type, adBean, binder and started, and ControlBindCallback
	 * may also set binder.
	 */
	private TypeControl typeControl;
	private ADBean adBeanRequest;
	private String id;
	private String acName;
	private String fragmentName;
	private int fragmentIndex;
	private String onlySimple;
	private AdEventListener callback;
	private ViewGroup container;
	public HttpAdResultCallback(TypeControl typeControl, ADBean adBeanRequest,
			AdEventListener callback,ViewGroup container) {
		this.typeControl = typeControl;
		this.adBeanRequest = adBeanRequest;
		// Reading these fields here requires a non-null adBeanRequest. The values stay fixed for
		// the life of this callback.
		id = adBeanRequest.getId();
		acName = adBeanRequest.getAcName();
		fragmentName = adBeanRequest.getFragmentName();
		fragmentIndex = adBeanRequest.getFragmentIndex();
		onlySimple = adBeanRequest.getOnlySymple();
		this.callback = callback;
		this.container =container;
	}

	@Override
	public void SuccessJson(int what, String jsonString) {

	}

	@Override
	public void Success(int what, ADBean data, AdConfig config) {
		// Only code 1002 is handled, and any other code does nothing.
		switch (what) {
		case 1002:
			LogUtils.getNewInstance(this).dob(data==null?"adbean=null":data.toString());
			// A missing bean is reported like a response that failed to parse.
			if (data == null) {
				Error(1003, new RuntimeException("adbean=null"), config);
				break;
			}
			typeControl.type = data.getType();
			// The returned bean keeps its own type but takes the requesting placement's id and
			// page keys, with adIndex reset to 0.
			data.setAdIndex(0);
			data.setId(id);
			data.setAcName(acName);
			data.setFragmentName(fragmentName);
			data.setFragmentIndex(fragmentIndex);
			data.setOnlySymple(onlySimple);
			typeControl.adBean = data;
			Context context = SdkInit.getContext();
			ViewGroup adContainer = container;
			// 按广告类型创建对应的绑定器
			if (typeControl.binder == null) {
				if ("19".equals(typeControl.type)) {
					LogUtils.getNewInstance("TypeControl").dob("开始实例化HengfuBinderAdapter");
					typeControl.binder = new HengfuAdAdapter(adContainer, context, config);
				} else if ("1009".equals(typeControl.type)) {
					LogUtils.getNewInstance("TypeControl").dob("开始实例化TuwenBinderAdapter");
					typeControl.binder = new PictureTextAdBinder(adContainer, context, config);
				} else if ("1007".equals(typeControl.type)) {
					LogUtils.getNewInstance("TypeControl").dob("开始实例化TuwenBinderAdapter");
					typeControl.binder = new LeftImgBinderAdapter(adContainer, context, config);
				} else if ("1008".equals(typeControl.type)) {
					LogUtils.getNewInstance("TypeControl").dob("开始实例化TuwenBinderAdapter");
					typeControl.binder = new LeftTextBinderAdapter(adContainer, context, config);
				} else if ("21".equals(typeControl.type)) {
					LogUtils.getNewInstance("TypeControl").dob("开始实例化chapingBinderAdapter");
					// Type "21" can run without a host container: a new LinearLayout is created so
					// the adapter still gets a ViewGroup.
					if (adContainer == null) {
						adContainer = new LinearLayout(context);
					}
					LogUtils.getNewInstance("TypeControl").dob("开始实例化TuwenBinderAdapter");
					typeControl.binder = new ChaPingAdAdapter(adContainer, context, config);
				} else if ("1010".equals(typeControl.type)) {
					LogUtils.getNewInstance("TypeControl").dob("开始实例化TuwenBinderAdapter");
					typeControl.binder = new TopImgAdBinder(adContainer, context, config);
				} else if ("1011".equals(typeControl.type)) {
					LogUtils.getNewInstance("TypeControl").dob("开始实例化TuwenBinderAdapter");
					typeControl.binder = new TopTextBinder(adContainer, context, config);
				} else if ("23".equals(typeControl.type)) {
					LogUtils.getNewInstance("TypeControl").dob("开始实例化TuwenBinderAdapter");
					typeControl.binder = new FloatAdAdapter(adContainer, context, config);
				}
				// An unlisted type, such as "5", leaves binder null. Nothing is bound and the
				// listener is not told.
				if (typeControl.binder == null) {
					LogUtils.getNewInstance("TypeControl").dob("baseBindViewTask == null view will be not bind'");
					return;
				}
			}
			// The listener is set before each bind, so events reach this placement's callback even
			// when the binder is reused.
			typeControl.binder.eventListener = callback;
			typeControl.binder.bind(typeControl.adBean);
			break;

		default:
			break;
		}

	}

	@Override
	public void Error(int what, Exception e, AdConfig config) {

		switch (what) {
		case 1005:
			// Trace for a ProtocolException on an app URL: the request callback first sends 1007,
			// which the default branch forwards. It then sends 1005, which lands here, is
			// forwarded again as threadError(1005), and starts the load task.
			LogUtils.getNewInstance(this).dob("error:"+(adBeanRequest==null?"adbean=null":adBeanRequest.toString()));
			ADBean bean = new ADBean();
			// The type from any earlier success is replaced by the blank bean's default type.
			typeControl.type = bean.getType();
			bean.setId(id);
			bean.setAdIndex(0);
			bean.setAcName(acName);
			bean.setFragmentName(fragmentName);
			bean.setFragmentIndex(fragmentIndex);
			bean.setOnlySymple(onlySimple);
			typeControl.adBean = bean;
			// A NoNetworkException goes to onNetWorkError instead of threadError. Any other
			// exception except LoadCacheException is reported with code 1005.
			if (e instanceof NoNetworkException) {
				callback.onNetWorkError();
			}else if (e instanceof LoadCacheException) {
				// 缓存加载异常不回调错误
			}else {
				callback.threadError(what, e.getMessage(), e);
				Logger.error("HttpAdResultCallBack", "%s",e, "获取广告失败");
			}
			Context context = SdkInit.getContext();
			// 只启动一次加载任务
			if (!typeControl.started) {
				typeControl.started = true;
				ExecutorService loader = Executors.newSingleThreadExecutor();
				// The task gets the blank bean and the current binder, which may still be null.
				// ControlBindCallback stores the first binder the task hands back.
				loader.execute(new AdLoadTask(context, config, callback,
						new ControlBindCallback(typeControl), typeControl.adBean, typeControl.binder, container));
				// The worker thread ends once the task has run.
				loader.shutdown();
			}
			break;
		default:
			// This branch covers the other codes the request callbacks send: 1001, 1002, 1003,
			// 1004 and 1007.
			Logger.error("HttpAdResultCallBack", "%s",e, "获取广告失败");
			// An ErrorCodeException is reported as 1010 whatever code it arrived with. For
			// example, Error(1003, e) with such an e reaches threadError as 1010.
			if (e instanceof ErrorCodeException) {
				what = 1010;
			}
			callback.threadError(what, e.getMessage(), e);
			break;
		}

	}

}
