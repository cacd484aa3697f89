/*
 * Builds a LoadingDialog with the AppProgressDialog style, applies the message and cancel flags,
 * and shows it only when the context is an Activity that is not finishing.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.galvafen.primary.teacher.R;

import app.core.base.widget.LoadingDialog;

public class DialogUtils {
    public static LoadingDialog showProgressDialog(Context context, String message, boolean cancelable, boolean cancelOnTouchOutside) {
        LoadingDialog progressDialog = new LoadingDialog(context, R.style.AppProgressDialog);
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        progressDialog.setCancelable(cancelable);
        // When the context is not an Activity, or the Activity is finishing, the caller still gets
        // the configured dialog back, but it has not been shown.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                progressDialog.show();
            }
        } else if (context instanceof FragmentActivity) {
            if (!((FragmentActivity) context).isFinishing()) {
                progressDialog.show();
            }
        }
        return progressDialog;
    }
}
