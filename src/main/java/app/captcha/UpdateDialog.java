/*
 * Shows an update dialog with a title, a list of change notes and a download progress bar, and
 * forwards retry and cancel taps to UpdateListener. Setters store the title, notes, status text
 * and cancel-button flag; onViewCreated applies them once, so they must be set before showing.
 * After that, setProgress drives the bar and the percentage text. The retry tap switches the view
 * back to its downloading state before calling the listener.
 */
package app.captcha;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.fragment.LifecycleDialogFragment;

import com.galvafen.primary.teacher.R;
import com.galvafen.primary.teacher.adapter.UpdateContentAdapter;
import com.galvafen.xyframework.widget.MaxHeightLinearLayoutManage;

import java.util.Arrays;

public class UpdateDialog extends LifecycleDialogFragment implements View.OnClickListener {

    /**
     * Default prefix for the progress text; setProgress puts it in front of the percentage.
     */
    public String statusText="正在下载资源";
    public String contentText;
    public String titleText;
    public UpdateListener listener;
    public ProgressBar progressBar;
    public TextView percentText;
    public TextView retryView;
    public boolean hideCancelButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.TransDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_update_software, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Sets the width to the full screen width in pixels and leaves the height unchanged.
            params.width = getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(params);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        retryView = view.findViewById(R.id.tv_retry_update);
        retryView.setOnClickListener(this);
        progressBar = view.findViewById(R.id.progress_bar);
        percentText = view.findViewById(R.id.tv_update_percent);
        if (!TextUtils.isEmpty(statusText)) {
            percentText.setText(statusText);
        }
        if (!TextUtils.isEmpty(contentText)) {
            // Each line of contentText becomes one row: "a\nb" gives rows a and b. Trailing empty
            // lines are dropped by String.split.
            String[] contentList = contentText.split("\n");
            RecyclerView listView = view.findViewById(R.id.rv_update_content);
            // 设置最大高度为屏幕高度80%
            int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.8);
            // For example, a 2000-pixel-tall screen limits the list to 1600 pixels.
            listView.setLayoutManager(new MaxHeightLinearLayoutManage(getContext(), maxHeight));
            listView.setAdapter(new UpdateContentAdapter(Arrays.asList(contentList)));
        }
        TextView title = view.findViewById(R.id.tv_title);
        title.setText(titleText);
        ImageButton cancelButton = view.findViewById(R.id.btn_cancel);
        // When the button is hidden, no click listener is attached, so the dialog offers no way to
        // cancel.
        if (hideCancelButton){
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(this);
        }
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setTitleText(String title){
        this.titleText = title;
    }

    public void setHideCancelButton(boolean hideCancelButton) {
        this.hideCancelButton = hideCancelButton;
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Cancel only informs the listener; the dialog does not dismiss itself here.
        if (vid == R.id.btn_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (vid == R.id.tv_retry_update) {
            // 点击重试更新
            if (listener != null) {
                // The view is reset only when a listener exists, so without one the retry tap does
                // nothing.
                retryView.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                listener.onRetry();
            }
        }
    }

    public interface UpdateListener {
        void onRetry();

        void onCancel();
    }

    /**
     * Only stores the text. The screen shows it at the next setProgress, or in onViewCreated if
     * the view is not built yet.
     */
    public void setStatusText(String text){
        this.statusText=text;
    }

    /**
     * Before onViewCreated both views are null and the call changes nothing. Otherwise, progress
     * 42 with the default status shows 正在下载资源 : 42%.
     */
    public void setProgress(int progress) {
        if (progressBar!=null){
            progressBar.setProgress(progress);
        }
        if (percentText!=null){
            String text =statusText+" : "+progress + "%";
            percentText.setText(text);
        }

    }

    public void setClickListener(UpdateListener listener) {
        this.listener = listener;
    }
}
