package com.velnovex;

import com.dorrodor.newthree.LeftImgBean;
import com.dorrodor.util.LogUtils;

/**
 * Bridges refresh completion to reportAction. URLs passed to onUrl are only logged.
 */
final class LeftImgBinderAdapter$1 implements AdWebListener {
    private LeftImgBean bean;

 LeftImgBinderAdapter$1(LeftImgBean bean) {
    this.bean = bean;
}

@Override
public final void onFinish() {
    LeftImgBinderAdapter.reportAction(bean);
}

@Override
public final void onUrl(String url) {
    LogUtils.getNewInstance("ListTest").dob(url);
}
}
