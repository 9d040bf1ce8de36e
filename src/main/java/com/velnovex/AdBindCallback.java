/*
 * Receives TypeControl listener events. A ready binder binds its ad asynchronously and becomes the
 * control's binder if none is set yet. Errors are only logged.
 */
package com.velnovex;

import com.dorrodor.bean.ADBean;

/**
 * TypeControl回调
 */
public final class AdBindCallback implements TypeControl.ControlListener {
	private TypeControl typeControl;

	public AdBindCallback(TypeControl typeControl) {
		this.typeControl = typeControl;
	}

	@Override
	public void onBinderReady(BaseBindViewTask baseBindViewTask, ADBean adBean) {
		baseBindViewTask.bindAsync(adBean);
		// The first binder offered is kept. Later ones still bind but do not replace it.
		if (typeControl.binder == null) {
			typeControl.binder = baseBindViewTask;
		}
	}

	@Override
	public void onControlError(Exception e, String message) {
		Logger.error("controlError", "%s%s", e, "出现错误", message);
	}

}
