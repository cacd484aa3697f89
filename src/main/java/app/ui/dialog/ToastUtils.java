/*
 * Shows long toasts in a custom view_toast layout, built against the application held by the
 * OralSdk singleton, so no Activity is needed. The string variants run the text through
 * RichTextParser and differ only in gravity. Any exception while building or showing is printed
 * and swallowed, so a failed toast never reaches the caller.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvafen.primary.teacher.R;

import app.richtext.RichTextParser;
import oral.evaluation.OralSdk;
import oral.evaluation.util.DeviceInfo;

public class ToastUtils {
    /**
     * content is a string resource id, resolved by TextView.setText(int), and is shown as plain
     * text without rich-text parsing.
     */
    public static void showToastRes(int content) {
        try {
            Toast toast = new Toast(OralSdk.Companion.getInstance().getApplication());
            LayoutInflater inflater = (LayoutInflater) OralSdk.Companion.getInstance().getApplication().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = inflater.inflate(R.layout.view_toast, null);
            TextView textView = view.findViewById(R.id.tv_content);

            textView.setText(content);
            toast.setView(view);
            toast.setGravity(Gravity.TOP, 0, DeviceInfo.dp(32));
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(String content) {
        showToast(content, Gravity.TOP);
    }

    public static void showToastCenter(String content) {
        showToast(content, Gravity.CENTER);
    }

    private static void showToast(String content, int gravity) {
        try {
            Toast toast = new Toast(OralSdk.Companion.getInstance().getApplication());
            LayoutInflater inflater = (LayoutInflater) OralSdk.Companion.getInstance().getApplication().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = inflater.inflate(R.layout.view_toast, null);
            TextView textView = view.findViewById(R.id.tv_content);

            textView.setText(RichTextParser.parse(content));
            toast.setView(view);
            // Only top gravity gets the 32dp vertical offset, the same as showToastRes; centered
            // toasts use 0 so they sit in the exact middle.
            toast.setGravity(gravity, 0, gravity == Gravity.TOP ? DeviceInfo.dp(32) : 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
