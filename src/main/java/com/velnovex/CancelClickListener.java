/*
 * Dismisses the given DownloadDialog on click; DownloadAdapter attaches it to that dialog's cancel
 * button.
 */
package com.velnovex;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener{
    private DownloadDialog dialog;
    public CancelClickListener(DownloadDialog dialog){
        this.dialog=dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
