/*
 * Wraps one progress dialog that shows the loading message and is built once per context.
 */
package world.radio.wireless.ads;

import android.app.ProgressDialog;
import android.content.Context;

import world.radio.wireless.R;

/**
 * A plain progress dialog: showLoading() opens it, dismissLoading() closes it.
 */
public class LoadingDialog {
    private final ProgressDialog dialog;

    public LoadingDialog(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.loading));
        // The dialog is not cancelable, so the back key can't close it; only dismissLoading does.
        dialog.setCancelable(false);
    }

    public void showLoading() {
        dialog.show();
    }

    public void dismissLoading() {
        // The guard makes a second dismiss, or one before show, do nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
