package com.velnovex;

import com.dorrodor.newthree.LeftTextBean;
import com.dorrodor.util.LogUtils;

/**
 * Bridges refresh completion to reportAction. URLs passed to onUrl are only logged.
 */
final class LeftTextBinderAdapter$1 implements AdWebListener {
    private LeftTextBean bean;

 LeftTextBinderAdapter$1(LeftTextBean bean) {
    this.bean = bean;
}

@Override
public final void onFinish() {
    LeftTextBinderAdapter.reportAction(bean);
}

@Override
public final void onUrl(String url) {
    LogUtils.getNewInstance("ListTest").dob(url);
}
}
