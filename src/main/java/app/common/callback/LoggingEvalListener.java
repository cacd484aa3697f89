/*
 * Implements the callback interface by printing each event through LogUtil.print under a fixed
 * tag, and ignores cancellation.
 */
package app.common.callback;

import g.w.f.d_2;
import app.core.speech.oral.evaluation.log.core.LogUtil;

/**
 * 通用回调记录
 */
public class LoggingEvalListener implements g.w.f.b {

    @Override
    public void a(d_2 error) {
        LogUtil.print("onError",error.toString());
    }

    @Override
    public void b(int code) {
        LogUtil.print("onWarning", code + "");
    }

    @Override
    public void c(Object result) {
        LogUtil.print("onComplete",result.toString());
    }

    @Override
    public void onCancel() {

    }
}
