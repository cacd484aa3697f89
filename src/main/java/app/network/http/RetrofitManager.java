/*
 * Holds the process-wide Retrofit instance together with the connection pool, DNS resolver and
 * server config it is built from. updateConfig must run first: it stores the config that supplies
 * the base URL, clears the cached Retrofit, evicts pooled connections and creates the pool.
 * getRetrofit then builds lazily and caches the result, with an interceptor holding the user
 * parameters decrypted at build time.
 */
package app.network.http;

import com.google.gson.Gson;
import com.galvafen.xyframework.model.CommonParams;

import app.config.ServerConfig;
import app.network.converter.JsonConverterFactory;
import app.network.http.dns.DnsResolver;
import oral.storage.crypto.CipherManager;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitManager {

    public static volatile RetrofitManager instance;
    public volatile Retrofit retrofit;
    public ServerConfig serverConfig;
    public ConnectionPool connectionPool;

    /**
     * Double-checked locking; the volatile field keeps another thread from seeing a half-built
     * instance.
     */
    public static RetrofitManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    private void evictConnections() {
        if (connectionPool != null) {
            connectionPool.evictAll();
        }
    }

    public void updateConfig(ServerConfig serverConfig, boolean reset) {
        this.serverConfig = serverConfig;
        // Clearing the cache makes the next getRetrofit call rebuild with the new base URL and the
        // current user parameters.
        evictRetrofit();
        // Eviction runs on a new thread and does nothing if no pool exists yet. The pool made by
        // ensureConnectionPool below is reused by later clients.
        evictAllAsync();
        DnsResolver.getInstance().setHostOverride(serverConfig.getDnsHost());
        // Passing reset as true turns the override flag off.
        DnsResolver.getInstance().setOverrideFlag(!reset);
        ensureConnectionPool();
    }

    public void evictAllAsync() {
        new Thread(this::evictConnections).start();
    }

    public final OkHttpClient buildOkHttpClient(String paramsJson, String appName) {
        CommonParams params = null;
        // Any decrypt or parse failure is printed and leaves params null, which the interceptor
        // replaces with an empty CommonParams.
        try {
            String json = CipherManager.getInstance().decrypt(paramsJson);
            params = new Gson().fromJson(json, CommonParams.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ParamsInterceptor paramsInterceptor = new ParamsInterceptor(params, appName);
        return new OkHttpClient.Builder()
                .dns(DnsResolver.getInstance())
                .addInterceptor(paramsInterceptor)
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(45, TimeUnit.SECONDS)
                .writeTimeout(45, TimeUnit.SECONDS)
                .connectionPool(connectionPool)
                .build();
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    public Retrofit getRetrofit(String paramsJson, String appName) {
        if (retrofit == null) {
            synchronized (RetrofitManager.class) {
                // paramsJson and appName only matter when the instance is built. While a cached
                // instance exists, later calls return it whatever arguments they pass.
                if (retrofit == null) {
                    retrofit = buildRetrofit(paramsJson, appName);
                }
            }
        }
        return retrofit;
    }

    public final synchronized void ensureConnectionPool() {
        if (connectionPool == null) {
            connectionPool = new ConnectionPool();
        }
    }

    public final Retrofit buildRetrofit(String paramsJson, String appName) {
        return new Retrofit.Builder()
                .baseUrl(serverConfig.getBaseUrl())
                .client(buildOkHttpClient(paramsJson, appName))
                .addConverterFactory(JsonConverterFactory.createDefault())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public void evictRetrofit() {
        retrofit = null;
    }
}
