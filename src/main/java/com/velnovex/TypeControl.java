/*
 * Holds the per-placement state shared by request callbacks, bind callbacks and load tasks: the ad
 * type, the current ADBean, the binder that shows it, and a started flag. Its fields are public
 * and are changed directly by HttpAdResultCallback and by the ControlListener implementations. The
 * splash path drives the same state through start and loadFromCache.
 */
package com.velnovex;

import android.content.Context;
import android.view.ViewGroup;

import com.dorrodor.bean.ADBean;
import com.dorrodor.listener.SplashAdListener;
import com.dorrodor.util.LogUtils;

import java.util.concurrent.Executors;

public final class TypeControl{
	
	/**
	 * Implemented by AdBindCallback and ControlBindCallback, which are passed to SplashAdLoadTask
	 * and AdLoadTask.
	 */
	public interface  ControlListener{
		void onBinderReady(BaseBindViewTask baseBindViewTask, ADBean adBean);
		void onControlError(Exception e, String message);
	}
	//控制开关
	public boolean started=false;
	public String type;
	public ADBean adBean;
	public BaseBindViewTask binder;

	public TypeControl(String type) {
		LogUtils.getNewInstance(this).dob("开始创建TypeControl"+type);
		this.type = type;
	}

	/**
	 * Splash twin of HttpAdResultCallback.Success: binds adBean with a binder for the type.
	 */
	public void start(Context context, ViewGroup container, SplashAdListener listener, boolean canClick, AdConfig config) {
		// Only type "1000" gets a splash binder here. Any other type with no binder yet returns
		// without binding.
		if (binder == null && "1000".equals(type)) {
			binder = new KaipingAdAdapter(container, context, config);
		}
		if (binder == null) {
			return;
		}
		binder.enabled = canClick;
		binder.splashListener = listener;
		binder.bind(adBean);
	}

	/**
	 * Splash twin of the 1005 branch of HttpAdResultCallback: loads the stored ad, only once.
	 */
	public void loadFromCache(Context context, ViewGroup container, SplashAdListener listener, boolean canClick, AdConfig config) {
		if (!started) {
			started = true;
			Executors.newSingleThreadExecutor().execute(new SplashAdLoadTask(context, config, listener,
					new AdBindCallback(this), adBean, binder, container, canClick));
		}
	}

}
