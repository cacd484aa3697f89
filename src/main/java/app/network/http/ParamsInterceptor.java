/*
 * OkHttp interceptor that holds the user's common parameters and the app name, and passes each
 * request to RequestLogger, which rewrites, signs, sends and logs it.
 */
package app.network.http;

import com.galvafen.xyframework.model.CommonParams;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ParamsInterceptor implements Interceptor {

    public final CommonParams params;
    public final String appName;

    public ParamsInterceptor(CommonParams params, String appName) {
        this.params = params;
        this.appName = appName;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return RequestLogger.interceptWithLogging(chain, params, appName);
    }
}
