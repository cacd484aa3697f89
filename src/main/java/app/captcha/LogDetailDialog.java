/*
 * Shows one LogData record as text in a full-screen dialog that slides up from the bottom. Buttons
 * copy the text to the clipboard or send it through WebhookClient. setLogData must be called
 * before the view is created, because onViewCreated reads the record only once. A null record
 * leaves the text view as laid out and makes both actions return early. Each action formats the
 * record again with toLogString.
 */
package app.captcha;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.WebhookClient;
import app.ui.dialog.ToastUtils;
import app.ui.fragment.LifecycleDialogFragment;

import com.galvafen.android.lib.base.model.LogData;
import com.galvafen.primary.teacher.R;

public class LogDetailDialog extends LifecycleDialogFragment {

    public LogData logData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FullWithDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_log_detail, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            // Applies the enter and exit animation to this window only.
            window.setWindowAnimations(R.style.BottomFullDialogAnimWithEnterAnim);
        }
    }

    public void setLogData(LogData logData) {
        this.logData = logData;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView logTv = view.findViewById(R.id.tv_log_detail);
        // A record set after this point is not shown, though copy and report still use it.
        if (logData != null) {
            logTv.setText(logData.toLogString());
        }
        View copyBtn = view.findViewById(R.id.btn_copy_log);
        copyBtn.setOnClickListener(this::copyLogToClipboard);
        View shareBtn = view.findViewById(R.id.btn_share_log);
        shareBtn.setOnClickListener(v -> {

        });
        View feishuBtn = view.findViewById(R.id.btn_report_log);
        feishuBtn.setOnClickListener(this::reportLog);
    }

    private void copyLogToClipboard(View v) {
        if (logData == null) {
            return;
        }
        String text = logData.toLogString();
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The log text is used as both the clip label and its content.
        ClipData clipData = ClipData.newPlainText(text, text);
        cm.setPrimaryClip(clipData);
        ToastUtils.showToast("复制成功");
    }

    private void reportLog(View v) {
        if (logData == null) {
            return;
        }
        // Sends the formatted log text through WebhookClient; nothing is shown to the user on
        // success or failure.
        WebhookClient.sendFeishuLog(logData.toLogString());
    }
}
