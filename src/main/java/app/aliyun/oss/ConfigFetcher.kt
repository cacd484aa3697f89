/*
 * Turns a url into an OkHttp request and sends it asynchronously on a client that is built on the
 * first call and shared by later ones. The body text or an error note goes to an
 * OssManager.DownloadCallback. Every outcome goes through mainHandler.post, so even a malformed
 * url reports only after fetch has returned, never from inside it.
 */
package app.aliyun.oss

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/** Reads a text file by its full url (an HTTP GET); the callback runs on the main thread. */
object ConfigFetcher {
    private val client by lazy { OkHttpClient() }
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun fetch(url: String?, callback: OssManager.DownloadCallback) {
        // A null url becomes the empty string, which the builder rejects like any malformed url,
        // so null also ends in onError.
        val request = try {
            Request.Builder().url(url ?: "").build()
        } catch (e: IllegalArgumentException) {
            mainHandler.post { callback.onError(e.message ?: "bad url") }
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { callback.onError(e.message ?: e.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                val text = try {
                    // use closes the response on every path. A non-2xx status gives null, so a 404
                    // reports "HTTP 404" rather than its body.
                    response.use { if (it.isSuccessful) it.body()?.string() else null }
                } catch (e: IOException) {
                    null
                }
                // The status code stays readable after the body is closed, so it can still go into
                // the error note.
                val code = response.code()
                mainHandler.post { if (text != null) callback.onSuccess(text) else callback.onError("HTTP $code") }
            }
        })
    }
}
