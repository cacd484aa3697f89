/*
 * Hosts the Flutter UI on a cached engine and bridges it to native behaviour. start and
 * startWithRoute launch it with an initial route, which onPostResume pushes to Flutter once
 * through NativeBridge. EventBus messages handled on the main thread let Flutter control back
 * handling, trigger a real back press, or ask for an APK to be installed. Installation follows a
 * permission sequence: check canRequestPackageInstalls, request code 690, then after a denial open
 * the unknown-sources settings with code 321 and check again on return.
 */
package com.galvafen.primary.teacher;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.orhanobut.logger.Logger;

import com.gyf.immersionbar.ImmersionBar;

import app.event.EventBusHelper;
import app.event.MessageEvent;
import app.flutter.bridge.NativeBridge;
import app.config2.download.DownloadHelper;
import plugin.base.permission.PermissionUtils;
import app.ui.dialog.ToastUtils;
import oral.evaluation.util.DeviceInfo;

import i.a.d.b.j.b;

import io.flutter.embedding.android.FlutterFragmentActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@SuppressLint("CustomSplashScreen")
public class FlutterAppActivity extends FlutterFragmentActivity {

    /**
     * When false, back presses are forwarded to Flutter instead of closing the activity. The
     * "canBack" event updates it.
     */
    public boolean canBack = true;
    /**
     * Makes sure the initial route is pushed only on the first resume, not on every return to the
     * screen.
     */
    public boolean routeInitialized;
    public String apkPath;
    public boolean forceUpgrade;
    /**
     * Set after the first install-permission denial, so the next failed check gives up rather than
     * asking again.
     */
    public boolean installPermissionRequested;

    public static void start(Context context) {
        startWithRoute(context, "/page_home");
    }

    /**
     * The engine is looked up by a fixed cached id and is told not to be destroyed with this
     * activity, so it outlives the screen.
     */
    public static void startWithRoute(Context context, String routeName) {
        context.startActivity(
            new Intent(context, FlutterAppActivity.class)
                .putExtra("cached_engine_id", "default_engine_id")
                .putExtra("extra_route", routeName)
                .putExtra("destroy_engine_with_activity", false));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // back from the unknown-sources settings screen
        if (requestCode == 321) {
            checkAndInstall(apkPath);
        }
    }

    @Override
    public void onBackPressed() {
        if (canBack) {
            super.onBackPressed();
        } else {
            // Flutter receives the back event and decides. It can reply with a "backPressed" event
            // to perform the real back navigation.
            NativeBridge.pushRoute("onBackPressed", null);
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system bars are configured before the task description is set; the navigation bar
        // colour is given as a raw resource id.
        ImmersionBar.with(this)
            .keyboardEnable(false)
            .navigationBarColor(2131034178)
            .fullScreen(false)
            .statusBarDarkFont(true, 0.3f)
            .init();
        if (this instanceof b) {
            ((b) this).e();
        }
        // Pairs with the unregister in onDestroy; without it, none of the onEventMainThread cases
        // would fire.
        EventBusHelper.register(this);
        // The task label and icon are set immediately and again two seconds later, with the same
        // values.
        new Handler().postDelayed(
            new Runnable() {
                @Override
                public void run() {
                    setTaskDescription(new ActivityManager.TaskDescription(
                        getString(R.string.app_name),
                        BitmapFactory.decodeResource(getResources(), 2131558400)));
                }
            }, 2000);
        setTaskDescription(new ActivityManager.TaskDescription(
            getString(R.string.app_name),
            BitmapFactory.decodeResource(getResources(), 2131558400)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after the superclass teardown, then tells Flutter through NativeBridge that
        // the activity is gone.
        EventBusHelper.unregister(this);
        NativeBridge.pushRoute("onDestroy", null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent messageEvent) {
        // Keys other than these three are ignored.
        switch (messageEvent.getKey()) {
        case "backPressed":
            // Calling super.onBackPressed bypasses this class's canBack check, so Flutter can
            // close the screen even while canBack is false.
            super.onBackPressed();
            return;
        case "canBack":
            // The event data must be a non-null Boolean; a null fails when it is unboxed.
            canBack = (boolean) messageEvent.getData();
            return;
        case "install_apk":
            // Expects a JSONObject with a string "path" and a boolean "forceUpgrade". A missing
            // key throws, the exception is logged, and nothing is installed.
            JSONObject json = (JSONObject) messageEvent.getData();
            try {
                apkPath = json.getString("path");
                forceUpgrade = json.getBoolean("forceUpgrade");
                checkAndInstall(apkPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        if (!routeInitialized) {
            routeInitialized = true;
            // The route is null if the activity was launched without the extra, and it is still
            // pushed as is.
            final String path = getIntent().getStringExtra("extra_route");
            Logger.d("route:" + path);
            NativeBridge.pushRoute("setInitRoute", path);
        }
    }

    @Override
    public String l() {
        return "engine_study";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 690:
                // Granted means install. The first denial opens the unknown-sources settings page
                // on Android O and later. The flag is set on every denial, so checkAndInstall
                // stops asking.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    installApkFile(apkPath);
                } else {
                    if (!installPermissionRequested) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), 321);
                        }
                    }
                    installPermissionRequested = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Installing never closes or exits this activity.
     */
    public void installApkFile(String apkPath) {
        DeviceInfo.installApk(apkPath);
    }

    /**
     * An empty path does nothing. Before Android O the file installs directly. From O on, a
     * granted permission installs, a first refusal shows a hint and requests code 690, and a
     * repeated refusal exits the app when forceUpgrade is set or else finishes this activity.
     * Exceptions are only logged.
     */
    public final void checkAndInstall(String apkPath) {
        try {
            if (!TextUtils.isEmpty(apkPath)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean haveInstallPermission = this.getPackageManager().canRequestPackageInstalls();
                    if (haveInstallPermission) {
                        installApkFile(apkPath);
                    } else {
                        if (!installPermissionRequested) {
                            ToastUtils.showToastRes(2131755114);
                            PermissionUtils.requestPermissions(this, new String[]{android.Manifest.permission.REQUEST_INSTALL_PACKAGES}, 690);
                        } else if (forceUpgrade) {
                            DownloadHelper.getInstance().exit();
                        } else {
                            finish();
                        }
                    }
                } else {
                    installApkFile(apkPath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
