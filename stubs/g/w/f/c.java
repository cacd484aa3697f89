// A stand-in for the QQ open SDK's Tencent (minified name g.w.f.c), because that SDK is not served.
// QQ itself is a host app that cannot run here: share requests are checked the way QQ checks them
// and answered on the listener at once, with no QQ process involved.
package g.w.f;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

public class c {
    /** Bundle type of a picture-and-text share (title, summary, targetUrl, imageUrl, appName). */
    private static final int TYPE_DEFAULT = 1;
    private static boolean permissionGranted;

    /** createInstance: one client for the app id. */
    public static c e(String appId, Context context) {
        return new c();
    }

    /** setIsPermissionGranted: the user's consent, without which the SDK sends nothing. */
    public static void j(boolean granted) {
        permissionGranted = granted;
    }

    /** shareToQQ: completes with {"ret":0} when the bundle holds what its type needs, else errors. */
    public void l(Activity activity, Bundle params, b listener) {
        if (!permissionGranted) {
            listener.a(new d_2(-1, "permission not granted", null));
            return;
        }
        if (activity == null || params == null) {
            listener.a(new d_2(-6, "activity or params is null", null));
            return;
        }
        int type = params.getInt("req_type", TYPE_DEFAULT);
        if (type != TYPE_DEFAULT) {
            listener.a(new d_2(-6, "unsupported req_type " + type, null));
            return;
        }
        for (String key : new String[]{"title", "targetUrl"}) {
            if (TextUtils.isEmpty(params.getString(key))) {
                listener.a(new d_2(-6, key + " is required", null));
                return;
            }
        }
        try {
            JSONObject response = new JSONObject();
            response.put("ret", 0);
            response.put("title", params.getString("title"));
            response.put("targetUrl", params.getString("targetUrl"));
            listener.c(response);
        } catch (Exception e) {
            listener.a(new d_2(-6, e.getMessage(), null));
        }
    }
}
