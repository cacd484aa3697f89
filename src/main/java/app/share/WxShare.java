/*
 * Builds share requests for WeChat and a second target. Each WeChat method creates an IWXAPI for
 * wxAppId and stops with a toast if WeChat is missing. It then wraps its payload (a file URI, a
 * web page, or text) in a WXMediaMessage with the launcher-background drawable as thumbnail, and
 * sends it to the chat-session scene. The transaction id is the payload type followed by the
 * current milliseconds. The two remaining methods fill a Bundle and pass it, with a
 * LoggingEvalListener, to the class c.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.galvafen.primary.teacher.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.common.callback.LoggingEvalListener;
import app.ui.dialog.ToastUtils;
import g.w.f.c;

import java.io.File;

public class WxShare {
    /**
     * Prefixes used by createTransaction, so each request's id begins with its payload kind.
     */
    public static String textType = "text";
    public static String urlType = "url";
    public static String fileType = "file";
    public static String wxAppId = "YOUR_WX_APP_ID";
    public static String qqAppId = "YOUR_QQ_APP_ID";



    /**
     * For example, "text" followed by the current System.currentTimeMillis value. Two calls in the
     * same millisecond with the same type give the same id.
     */
    public static String createTransaction(String type) {
        return type + System.currentTimeMillis();
    }

    /**
     * Shows the toast itself, so callers only need to return when it is false.
     */
    public static boolean checkWxInstalled(IWXAPI api) {
        if (!api.isWXAppInstalled()) {
            ToastUtils.showToast("您还没有安装微信");
            return false;
        }
        return true;
    }

    /**
     * The authority is the package name plus ".provider", so a FileProvider with that authority
     * covering the path must be declared, or getUriForFile throws. Read access is granted to the
     * WeChat package so it can open the content URI.
     */
    public static String getFileUri(Context context, String path) {
        File file = new File(path);
        Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        context.grantUriPermission("com.tencent.mm", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return fileUri.toString();

    }

    public static void shareFileToWx(Context context, String title, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        if (!checkWxInstalled(api)) {
            return;
        }
        // The file is passed as a content URI string in filePath rather than as a raw filesystem
        // path.
        String uri = getFileUri(context, path);
        final WXFileObject file = new WXFileObject();
        file.filePath = uri;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = file;
        msg.title = title;
        // The same launcher-background drawable is decoded as the thumbnail on each WeChat share.
        msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_background));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction(fileType);
        req.message = msg;
        // WXSceneSession sends to a chat session, and the same scene is used by all three WeChat
        // methods.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public static void shareWebpageToWx(Context context, String title, String webUrl, String content) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        if (!checkWxInstalled(api)) {
            return;
        }

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webUrl;
        // Here the media object goes through the constructor, while the file and text shares
        // assign mediaObject directly.
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_background));
        msg.description = content;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction(urlType);
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }


    /**
     * The bundle carries req_type 1, the title, summary and target URL, an empty image URL, and
     * the app name read from resources.
     */
    public static void shareToQq(Activity activity, String title, String webUrl, String summary) {

        c qqAuth = c.e(qqAppId, activity);
        c.j(true);

        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title",title );
        bundle.putString("summary",summary);
        bundle.putString("targetUrl",webUrl);
        bundle.putString("imageUrl","");
        bundle.putString("appName", activity.getString(R.string.app_name));
        qqAuth.l(activity,bundle, new LoggingEvalListener());
    }


    public static void shareTextToWx(Context context, String text) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        if (!checkWxInstalled(api)) {
            return;
        }
        final WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        // The text is sent both as the object body and as the message description.
        msg.description = text;
        msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_background));


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction(textType);
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Same as shareToQq but without title and targetUrl, so only the summary text, an empty image
     * URL and the app name are sent.
     */
    public static void shareQqSummary(Activity activity,String text) {

        c qqAuth = c.e(qqAppId, activity);
        c.j(true);

        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("summary",text);
        bundle.putString("imageUrl","");
        bundle.putString("appName", activity.getString(R.string.app_name));
        qqAuth.l(activity,bundle, new LoggingEvalListener());

    }
}
