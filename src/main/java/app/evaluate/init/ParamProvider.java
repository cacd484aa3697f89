/*
 * Callers await the returned Deferred, so fetching fresh init parameters can run asynchronously.
 */
package app.evaluate.init;

import com.galvafen.android.lib.base.model.InitSDKParam;

import kotlinx.coroutines.Deferred;

/**
 * Supplies the init parameters (the SingSound warrant) when an engine needs fresh ones.
 */
public interface ParamProvider {
    Deferred<InitSDKParam> getInitParams();
}
