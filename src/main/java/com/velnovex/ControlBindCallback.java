/*
 * Works the same as AdBindCallback and is the listener HttpAdResultCallback gives to AdLoadTask:
 * it binds asynchronously, keeps the first binder on the TypeControl, and logs errors.
 */
package com.velnovex;

import com.dorrodor.bean.ADBean;

public final class ControlBindCallback implements TypeControl.ControlListener {

	private TypeControl typeControl;
	public ControlBindCallback(TypeControl typeControl) {
		this.typeControl = typeControl;
	}
	@Override
	public void onBinderReady( BaseBindViewTask baseBindViewTask,ADBean adBean) {
		baseBindViewTask.bindAsync(adBean);
		if (typeControl.binder==null) {
			typeControl.binder =baseBindViewTask;
		}
	}

	@Override
	public void onControlError(Exception e, String message) {
		Logger.error("controlError", "%s%s",e, "出现错误",message);
	}
	
}
