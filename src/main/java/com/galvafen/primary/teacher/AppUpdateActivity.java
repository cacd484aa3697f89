/*
 * Downloads and installs an app update described by the launching intent's extras. initData reads
 * the force flag, URL, note and version, then shows an UpdateDialog. Its retry button checks
 * storage permissions and starts downloadApk, whose progress callbacks keep refreshing the same
 * dialog. On completion the APK path is stored and installWithPermissionCheck runs: it installs at
 * once, or asks for install permission with code 690, or after a denial opens the unknown-sources
 * settings with code 321, which returns into the same check. forceUpdate decides throughout
 * whether giving up exits the whole app or only closes this screen.
 */
package com.galvafen.primary.teacher;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvafen.xyframework.base.BaseActivity;

import com.liulishuo.filedownloader.BaseDownloadTask;
import app.common.FilePaths;
import app.captcha.UpdateDialog;
import app.config2.download.AudioDownloader;
import app.config2.download.DownloadHelper;
import app.util.HtmlUtils;
import app.ui.dialog.ToastUtils;
import oral.evaluation.util.DeviceInfo;
import plugin.base.permission.PermissionUtils;
import plugin.base.util.UrlUtils;

public class AppUpdateActivity extends BaseActivity {

    /**
     * Read from the "ForceUpdate" extra. When true, the dialog hides its cancel button and every
     * abandon path exits the app instead of only finishing.
     */
    public boolean forceUpdate;
    /**
     * A single dialog is reused for progress updates. Null means none is shown, so the next
     * showUpdateDialog call builds a fresh one.
     */
    public UpdateDialog updateDialog;
    public String downloadUrl;
    /**
     * Kept so that onDestroy can pause a download that is still in progress.
     */
    public BaseDownloadTask downloadTask;
    /**
     * Set only when a download completes; the permission and settings callbacks read it again to
     * retry installation.
     */
    public String apkPath;
    /**
     * Becomes true after the first install-permission denial, so a later failed check gives up
     * instead of asking again.
     */
    public boolean installPermissionRequested;

    /**
     * Pauses the task only while it is still running, then drops the reference. A finished or
     * missing task is left alone, and any exception is only logged.
     */
    public void cancelDownload() {
        try {
            if (downloadTask != null && downloadTask.isRunning()) {
                downloadTask.pause();
                downloadTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
    }

    /**
     * Progress-only variant. The empty note and version matter only when no dialog exists yet and
     * a new one must be built.
     */
    public final void showProgressDialog(int progress) {
        showUpdateDialog(progress, "", "");
    }

    /**
     * The first call builds and shows the dialog with all texts and listeners. Later calls find
     * updateDialog already set and only move the progress bar, so note and lastVersion are ignored
     * then.
     */
    public final void showUpdateDialog(int progress, String note, String lastVersion) {
        if (updateDialog == null) {
            updateDialog = new UpdateDialog();
            updateDialog.setStatusText("正在下载新版本");
            updateDialog.setHideCancelButton(forceUpdate);
            updateDialog.setTitleText(lastVersion);
            updateDialog.setClickListener(new UpdateDialog.UpdateListener() {
                @Override
                public void onRetry() {
                    // Both storage permissions must already be granted before downloading.
                    // Otherwise request code 55 is used, and onRequestPermissionsResult resumes
                    // the download.
                    if (PermissionUtils.hasPermission(AppUpdateActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && PermissionUtils.hasPermission(AppUpdateActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        downloadApk(downloadUrl);
                    } else {
                        PermissionUtils.requestPermissions(AppUpdateActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 55);
                    }
                }

                @Override
                public void onCancel() {
                    // A forced update terminates the whole process rather than only this screen.
                    if (forceUpdate) {
                        System.exit(0);
                    } else {
                        finish();
                    }
                }
            });
            // The dialog is not cancelable, so the user has to go through onRetry or onCancel.
            updateDialog.setCancelable(false);
            updateDialog.setProgress(progress);
            updateDialog.setContentText(note);
            updateDialog.show(getSupportFragmentManager(), AppUpdateActivity.class.getSimpleName());
        } else {
            updateDialog.setProgress(progress);
        }
    }

    public final void dismissDialogFragment() {
        // The isVisible check skips a dialog that is not showing. Clearing the field lets a later
        // progress call rebuild the dialog.
        if (updateDialog != null && updateDialog.isVisible()) {
            updateDialog.dismissAllowingStateLoss();
            updateDialog = null;
        }
    }

    public void downloadApk(String url) {
        // A null or empty URL does nothing and leaves the dialog as it is.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        //启动下载
        String fileName = UrlUtils.toFileName(url);
        downloadTask = AudioDownloader.download(url , FilePaths.CACHE_DIR, fileName, new AudioDownloader.DownloadListener() {
            @Override
            public void onComplete() {
                dismissDialogFragment();
                // The path is stored in apkPath before the install check because the permission
                // and settings callbacks later read that field.
                apkPath = FilePaths.CACHE_DIR + fileName;
                installWithPermissionCheck(apkPath);
            }

            @Override
            public void onProgress(int progress) {
                showProgressDialog(progress);
            }

            @Override
            public void onError(String message) {
                // On failure the dialog closes and a toast shows the localized failure text
                // followed by the downloader's message; the screen stays open.
                dismissDialogFragment();
                ToastUtils.showToast(HtmlUtils.getString(R.string.download_failed) + ":" + message);
            }
        });
    }

    /**
     * After the file is handed to the installer, a forced update exits the app through
     * DownloadHelper 500 ms later, while a normal update only closes this screen.
     */
    public void installApkFile(String apkPath) {
        DeviceInfo.installApk(apkPath);
        if (forceUpdate) {
            new Handler().postDelayed(() -> DownloadHelper.getInstance().exit(), 500);
        } else {
            finish();
        }
    }

    /**
     * An empty path does nothing. Before Android O the file installs directly. From O on,
     * canRequestPackageInstalls decides: if granted, it installs; if not yet requested, it shows a
     * hint and asks with code 690; if already requested, the user declined, so the app exits or
     * the screen closes according to forceUpdate. Exceptions are only logged.
     */
    public final void installWithPermissionCheck(String apkPath) {
        try {
            if (!TextUtils.isEmpty(apkPath)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean haveInstallPermission = this.getPackageManager().canRequestPackageInstalls();
                    if (haveInstallPermission) {
                        installApkFile(apkPath);
                    } else {
                        if (!installPermissionRequested) {
                            ToastUtils.showToastRes(R.string.install_apk_first);
                            PermissionUtils.requestPermissions(this, new String[]{android.Manifest.permission.REQUEST_INSTALL_PACKAGES}, 690);
                        } else if (forceUpdate) {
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // back from the unknown-sources settings screen
        if (requestCode == 321) {
            installWithPermissionCheck(apkPath);
        }
    }

    @Override
    public void onDestroy() {
        // The download is paused and the dialog closed before the superclass teardown runs.
        cancelDownload();
        dismissDialogFragment();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_transparent;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 55:
                // Both results must be present and in the order requested, write first and read
                // second. Any other shape, including an empty result, counts as a denial.
                if (permissions.length > 1 && grantResults.length > 1
                    && android.Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && android.Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[1])
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    downloadApk(downloadUrl);
                    // showProgressDialog(0) resets the bar on the existing dialog, or rebuilds the
                    // dialog with empty texts if it was dismissed.
                    showProgressDialog(0);
                } else {
                    ToastUtils.showToastRes(R.string.store_permission);
                    if (forceUpdate) {
                        DownloadHelper.getInstance().exit();
                    } else {
                        finish();
                    }
                }
                break;
            case 690:
                // Granted means install. The first denial opens the per-app unknown-sources
                // settings page with code 321 on Android O and later. The flag is set on every
                // denial, so installWithPermissionCheck stops asking.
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

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing extras fall back to false or null. If there is no bundle at all, no dialog
            // is shown and the screen stays open.
            forceUpdate = bundle.getBoolean("ForceUpdate");
            downloadUrl = bundle.getString("downloadUrl");
            String note = bundle.getString("note");
            String lastVersion = bundle.getString("lastVersion");
            showUpdateDialog(0, note, lastVersion);
        }
    }
}
