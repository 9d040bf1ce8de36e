package com.velnovex;

import com.dorrodor.bean.ADBean;
import com.dorrodor.util.LogUtils;

/**
 * Mutable state shared by the result callback and the bind callbacks for one ad slot.
 */
public final class TypeControl{
	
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

}
