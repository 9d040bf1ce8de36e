/*
 * Base callback pairing success and error handlers with a shared Context and NetBuilder.
 */
package com.velnovex;

import android.content.Context;

public abstract class ResponseCallback<T> implements AdImageListener {

    protected Context context;
    public NetBuilder net;

    public abstract void onError(Exception error, String content);

    public abstract void onSuccess(T t, String response);

}
