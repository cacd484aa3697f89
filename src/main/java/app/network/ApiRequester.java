/*
 * Runs an Rx request for the UI. A Builder holds a callback, a request code and dialog flags, and
 * request() subscribes to the given Observable after showing an optional loading dialog. Success
 * results go through dispatchResult, which dismisses the dialog and lets the callback intercept
 * before onSuccess. Errors dismiss the dialog, log, bump the shared static error counter and call
 * onError. Every path that reaches the callback ends with onComplete. Threading comes from the
 * lifecycle transformer when one is set; otherwise the request subscribes on io and is observed on
 * the main thread.
 */
package app.network;

import android.app.Activity;
import android.content.Context;

import app.base.util.NetworkUtil;
import app.ui.fragment.transform.Transformers;
import app.util.HtmlUtils;
import app.core.base.widget.LoadingDialog;
import app.ui.dialog.DialogUtils;

import com.orhanobut.logger.Logger;
import com.galvafen.primary.teacher.R;
import com.galvafen.xyframework.model.BaseBean;

import com.trello.rxlifecycle3.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ApiRequester {

    /**
     * Shared by every request. The error handlers increment it and reset it to 0 once it exceeds
     * 4, so it cycles from 0 to 4.
     */
    public static int errorCount;

    public static int getErrorCount() {
        return errorCount;
    }

    /**
     * Returns the value just assigned.
     */
    public static int setErrorCount(int count) {
        return errorCount = count;

    }

    /**
     * Post-increment: returns the count before adding one, so a stored 3 is returned and the field
     * becomes 4.
     */
    public static int incrementErrorCount() {
        return errorCount++;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * The lambdas in request() read callback and requestCode from this builder when a result
     * arrives, so the setters must be called before request().
     */
    public static class Builder {
        public final Context context;

        // 请求结果的回调
        public ApiCallback callback;

        // 可选的 Observable 转换器
        public LifecycleTransformer transformer;

        // 请求码
        public int requestCode = -1;

        // 是否可以取消
        public boolean cancelable = true;

        // 是否显示进度条
        public boolean showDialog = true;

        // 是否提示服务器返回的 note（state "22"）
        public boolean showToast = true;


        /**
         * 创建一个网络请求
         *
         * @param context 用于弹出对话框
         */
        public Builder(Context context) {
            // Fails at construction, so request() and createLoadingDialog always have a context.
            if (context == null) {
                // 对话框需要使用到context
                throw new IllegalArgumentException("Context 不能为空！");
            }
            this.context = context;
        }

        /**
         * 设置请求成功时的回调
         *
         * @param callback 回调
         * @param <T>      泛型
         * @return Builder链式调用
         */
        public <T extends BaseBean> Builder setCallback(ApiCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        /**
         * 用户是否可取消等待框
         *
         * @param cancelable 是否可以取消
         * @return Builder链式调用
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 设置是否显示加载对话框
         *
         * @param showDialog true 显示，false 不显示
         * @return Builder链式调用
         */
        public Builder setShowLoading(boolean showDialog) {
            this.showDialog = showDialog;
            return this;
        }

        public Builder setShowToast(boolean showToast) {
            this.showToast = showToast;
            return this;
        }

        /**
         * 执行网络请求
         *
         * @param responseObservable 封装的数据
         * @param <T>                泛型
         */
        public <T extends BaseBean> Disposable request(Observable<T> responseObservable) {
            // A finishing Activity gets no request and no callback at all, and the caller receives
            // null instead of a Disposable.
            if (context instanceof Activity) {
                // 如果是上下文是Activity，那么可能存在Activity已正在销毁的问题，此处进行拦截
                if (((Activity) context).isFinishing()) {
                    Logger.e("Activity 已经没有在运行");
                    return null;
                }
            }
            // With no network nothing is subscribed, but the callback still sees onStart followed
            // by onComplete, and null is returned.
            if (!NetworkUtil.isNetworkAvailable()) {
                // 网络不可用时直接结束
                if (callback != null) {
                    callback.onStart(requestCode);
                    callback.onComplete();
                }
                return null;
            }
            if (callback != null) {
                // Copies the builder's toast flag onto the callback before any result can arrive.
                callback.showToast = showToast;
            }
            // 创建加载对话框
            final LoadingDialog progressDialog = createLoadingDialog(context, showDialog, cancelable);
            if (transformer != null) {
                // With a transformer, Transformers.compose2 supplies io subscription, main-thread
                // delivery and the lifecycle binding, so no schedulers are added here.
                return responseObservable.compose(Transformers.<T>compose2((LifecycleTransformer<T>) transformer)
                ).subscribe(
                        data -> handleResponse(progressDialog, data), error -> handleErrorWithTransformer(progressDialog, responseObservable,
                                error));
            } else {
                // Without a transformer, the same io and main-thread switching is applied
                // directly, and the subscription is bound to no lifecycle.
                return responseObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(baseBean -> {
                            handleBean(progressDialog, baseBean);
                        }, error -> handleError(progressDialog, responseObservable,
                                error));
            }
        }

        /**
         * Same as handleResponse: both forward the bean to dispatchResult, which dismisses the
         * dialog.
         */
        private void handleBean(LoadingDialog loadingDialog, BaseBean baseBean) throws Exception {
            dispatchResult(context, baseBean, callback, requestCode, loadingDialog);
        }

        /**
         * Same body as handleError: dismiss the dialog, log, count, then onError and onComplete.
         */
        private void handleErrorWithTransformer(LoadingDialog loadingDialog, Observable responseObservable, Throwable error) throws Exception {
            dismissDialog(loadingDialog);
            Logger.e("请求错误 \nCause : " + error.getCause()
                    + "\nMessage : " + error.getMessage()
                    + "\nLocalizedMessage : " + error.getLocalizedMessage());
            // Worked example: from 4 the increment gives 5, which exceeds 4 and resets the count
            // to 0. From 3 it becomes 4 and stays.
            ApiRequester.incrementErrorCount();
            // 错误次数超过 4 次后重新计数
            if (getErrorCount() > 4)
                ApiRequester.setErrorCount(0);
            // Without a callback, the error is only logged and counted.
            if (callback != null) {
                // 请求错误，直接回调onError
                callback.onError(requestCode, responseObservable, error);
                callback.onComplete();
            }
        }

        private void handleResponse(LoadingDialog loadingDialog, BaseBean baseBean) throws Exception {
            dispatchResult(context, baseBean, callback, requestCode, loadingDialog);
        }

        private void handleError(LoadingDialog loadingDialog, Observable responseObservable, Throwable throwable) throws Exception {
            dismissDialog(loadingDialog);
            Logger.e("请求错误 \nCause : " + throwable.getCause()
                    + "\nMessage : " + throwable.getMessage()
                    + "\nLocalizedMessage : " + throwable.getLocalizedMessage());
            ApiRequester.incrementErrorCount();
            // 错误次数超过 4 次后重新计数
            if (getErrorCount() > 4)
                ApiRequester.setErrorCount(0);
            if (callback != null) {
                // 请求错误，直接回调onError
                callback.onError(requestCode, responseObservable, throwable);
                callback.onComplete();
            }
        }


        public final void dismissDialog(LoadingDialog loadingDialog) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        /**
         * 回调给业务层，请求结果
         *
         * @param ctx         上下文
         * @param data        返回的数据
         * @param callback    回调
         * @param requestCode 请求码
         * @param <T>         泛型
         */
        public final <T extends BaseBean> void dispatchResult(Context ctx, T data, ApiCallback<T> callback, int requestCode, LoadingDialog loadingDialog) {
            // Exceptions thrown by interceptSuccess or onSuccess are logged and swallowed here, so
            // they never reach the Rx error handler. onComplete still runs in finally.
            try {
                //回调数据
                dismissDialog(loadingDialog);
                // When interceptSuccess returns true, onSuccess is skipped.
                if (!callback.interceptSuccess(context, requestCode, data)) {
                    // 没有拦截时，回调请求成功
                    callback.onSuccess(requestCode, data);
                }
            } catch (Exception e) {
                Logger.e("[  _ApiRequester_  ]", e.getMessage());
                e.printStackTrace();
            } finally {
                if (callback != null)
                    callback.onComplete();
            }
        }

        /**
         * 创建加载中对话框
         */
        public final LoadingDialog createLoadingDialog(final Context context, boolean showDialog, boolean cancelable) {
            // Shows the please_wait string. The cancelable flag decides whether the user can
            // dismiss it.
            if (showDialog) {
                return DialogUtils.showProgressDialog(context, HtmlUtils.getString(R.string.please_wait), cancelable, false);
            }
            return null;
        }
    }
}
