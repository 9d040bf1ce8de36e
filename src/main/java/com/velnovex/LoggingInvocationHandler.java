/*
 * Wraps a target so that each call through a dynamic proxy is logged with its method name and
 * arguments, forwarded to the target, and then logged with its result.
 */
package com.velnovex;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.util.LogUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class LoggingInvocationHandler <T> implements InvocationHandler {
    public T target;
    public LogUtils logger;
    /**
     * Only handlers[0] is used, and cls must be an interface, as Proxy requires.
     */
    public static <T> T newProxy(Class<T> cls, LoggingInvocationHandler<? extends T>... handlers){
       return ( T )  Proxy.newProxyInstance(cls.getClassLoader(),new Class[]{ cls },handlers[0]);
    }
    public LoggingInvocationHandler(T target){
        this.target = target;
        logger = LogUtils.getNewInstance(this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        logger.eob(target.getClass().getSimpleName()+"开始执行"+method.getName()+"方法，" + AdUtils.argsToString(args));
        // An exception thrown by the target comes out wrapped in InvocationTargetException.
        Object result = method.invoke(target,args);
        logger.dob("结果："+result);
        return result;
    }

}
