/*
 * A FrameLayout that starts hidden and turns any click on itself into a retry callback.
 */
package com.galvafen.xyframework.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 加载状态遮罩：叠加在内容之上，默认隐藏；显示时点击即重试
 */
public class LoadMaster extends FrameLayout {
    public OnRetryListener onRetryListener;

    public LoadMaster(Context context) {
        super(context);
        setVisibility(GONE);
        setOnClickListener(v -> {
            // The listener is read at click time, so it can be set after construction; with none
            // set, a click does nothing.
            if (onRetryListener != null) {
                onRetryListener.onRetry(v);
            }
        });
    }

    public void setOnRetryListener(OnRetryListener listener) {
        onRetryListener = listener;
    }

    public interface OnRetryListener {
        void onRetry(View v);
    }
}
