/*
 * createDiaLog only forwards to the subclass's getDialog, so creating the dialog, reusing it and
 * handling null are all up to the subclass.
 */
package com.dorrodor.defaultImp;

import android.app.Dialog;

import com.dorrodor.listener.ChapinListener;

/**
 * Listener of an interstitial (type 21): the caller supplies the dialog it is shown in.
 */
public abstract class DefaultChapingAdapter extends DefaultGuangaoAdapter implements ChapinListener {
    public abstract Dialog getDialog();

    public Dialog createDiaLog() {
        return getDialog();
    }
}
