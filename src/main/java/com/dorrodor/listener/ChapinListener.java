/*
 * Extends AdEventListener with a method that supplies a Dialog.
 */
package com.dorrodor.listener;

import android.app.Dialog;

import com.velnovex.AdEventListener;

public interface ChapinListener extends AdEventListener {
    
    Dialog createDiaLog();
}
