/*
 * Routes a parsed response to the subclass by its state string: the success callback, a toast, or
 * handleOtherState.
 */
package app.network.http.result;

import android.content.Context;

import com.galvafen.xyframework.model.BaseBean;

import app.network.ApiCallback;
import app.network.RetryCounter;
import app.ui.dialog.ToastUtils;

public abstract class ResultHandler<T extends BaseBean> extends ApiCallback<T> {

    /** State "11" is success, "22" only shows the note; every other state goes to handleOtherState. */
    @Override
    public boolean interceptSuccess(Context context, int code, T result) {
        // RetryCounter is reset before onSuccess runs. The "22" note appears only if the inherited
        // showToast flag is set, and true is returned for every state.
        switch (result.getState()) {
            case "11":
                RetryCounter.reset();
                onSuccess(code, result);
                break;
            case "22":
                if (showToast) ToastUtils.showToast(result.getNote());
                break;
            case "00":
            case "0":
            default:
                handleOtherState(code, result.getNote(), result);
                break;
        }
        return true;
    }

    public abstract void handleOtherState(int code, String message, T result);
}
