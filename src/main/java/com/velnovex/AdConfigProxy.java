/*
 * Wraps an AdConfig in a dynamic proxy; createProxy is the only way to build one, since the
 * constructor is private. Every call is logged first. Calls named setLoadingMessage or showDialog
 * are then queued on SdkInit's UI handler. Every other call runs at once on the caller's thread,
 * and an AdConfig result is swapped for the proxy. target and logger come from
 * LoggingInvocationHandler.
 */
package com.velnovex;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.init.SdkInit;
import com.dorrodor.util.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AdConfigProxy extends LoggingInvocationHandler<AdConfig> {

	private AdConfigProxy(AdConfig target) {
		super(target);
	}

	public static AdConfig createProxy(AdConfig target) {
		return newProxy(AdConfig.class, new AdConfigProxy(target));
	}

	@Override
	public Object invoke(Object proxy, final Method method, final Object[] args)
			throws IllegalAccessException, InvocationTargetException {
		// Logs each call's name and arguments before dispatching it.
		LogUtils.getNewInstance(AdConfigProxy.class).dob(method.getName()+" "+AdUtils.argsToString(args));
		// 对话框相关的调用放到 UI 线程执行
		if (method.getName().equals("setLoadingMessage")
				|| method.getName().equals("showDialog")){
			// setLoadingMessage and showDialog run later on the UI thread. The caller gets the
			// proxy back at once instead of the real result, and failures are only logged.
			SdkInit.getUiHandle().post(new Runnable() {
				public void run() {

					try {
						// The runnable captures target and the caller's args array and reads them
						// only when the UI thread gets to it.
						method.invoke(target, args);

					} catch (Exception e) {
                        logger.eob("出现异常了"+e.getMessage());
					}
				}
			});
			return proxy;
		}

		// If the target throws, it arrives here wrapped in InvocationTargetException, a checked
		// exception. The proxy rethrows it as UndeclaredThrowableException unless the called
		// method declares it.
		Object result = method.invoke(target, args);
		// Every other call runs on the calling thread, and an AdConfig result is replaced by the
		// proxy.
		if (result instanceof AdConfig) {
			// Returning the proxy keeps chained calls such as config.a().b() going through the
			// logging.
			result = proxy;
		}
		return result;

	}
}
