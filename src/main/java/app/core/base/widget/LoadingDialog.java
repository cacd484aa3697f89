/*
 * A Dialog whose content is built in code on first creation. The message may be set before or
 * after that and reaches the text view either way.
 */
package app.core.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress spinner with a message under it.
 */
public class LoadingDialog extends Dialog {
    private TextView messageView;
    private String message;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 24 dp in pixels: at density 3.0 that is 72 px on each side.
        int padding = (int) (24 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(getContext()));
        messageView = new TextView(getContext());
        // Applies a message set before the dialog was created, when messageView did not exist yet.
        messageView.setText(message);
        layout.addView(messageView);
        setContentView(layout);
    }

    public void setMessage(String message) {
        this.message = message;
        // Before onCreate the view is null, so the text is only stored for later.
        if (messageView != null) {
            messageView.setText(message);
        }
    }
}
