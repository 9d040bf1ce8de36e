/*
 * Mutable wrapper that holds one Dialog reference, which callers may read or replace.
 */
package com.velnovex;

import android.app.Dialog;

public final class DialogHolder {

    public Dialog dialog;

    public DialogHolder(Dialog dialog) {
        this.dialog = dialog;
    }
}
