package app.network;

import android.content.Context;

import com.galvafen.xyframework.model.BaseBean;

import io.reactivex.Observable;

/**
 * 类描述：请求结果回调
 */
public abstract class ApiCallback<T extends BaseBean> {

    // 是否提示 state "22" 的 note，由 ApiRequester.Builder.setShowToast 传入
    public boolean showToast = true;

    // 网络不可用时调用
    public abstract void onStart(int requestCode);

    // 请求成功时，如果没有拦截，将回调此方法
    public abstract void onSuccess(int requestCode, T data);

    // 完整地处理了请求返回的数据，无论是请求失败还是拦截->成功
    public void onComplete() {
    }

    /**
     * 拦截请求成功返回的操作
     *
     * @param context     上下文
     * @param requestCode 请求码
     * @param response    封装的数据
     * @return 如果拦截请求成功返回操作，请返回true；否则返回false
     */
    public abstract boolean interceptSuccess(Context context, int requestCode, T response);


    // 请求失败时调用
    public abstract void onError(int requestCode, Observable observable, Throwable throwable);
}
