/*
 * Shows a full-screen dialog asking the user to accept the privacy policy and the user agreement,
 * and reports the choice through AgreementListener. onViewCreated builds the body text with two
 * clickable spans that open each document in WebViewActivity2. It then wires the agree and
 * disagree buttons; each calls the listener if one is set, then dismisses. onStart sizes the
 * window and starts ImmersionBar, and onDestroy releases it. The listener must be set before the
 * user taps a button, or the choice is lost.
 */
package app.captcha;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.ActivityLauncher;
import app.common.AgreementLinks;
import app.ui.fragment.LifecycleDialogFragment;
import app.ui.image.ImageLoader;
import app.widget.span.LinkSpan;

import com.galvafen.primary.teacher.R;
import com.galvafen.xyframework.web.WebViewActivity2;

import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;

public class AgreementDialog extends LifecycleDialogFragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog title area and TransDialog supplies the theme;
        // setStyle only takes effect before the dialog is created, which is why it is called in
        // onCreate.
        setStyle(STYLE_NO_TITLE, R.style.TransDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_refuse_agreements, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        ImageView bg = view.findViewById(R.id.iv_bg);
        TextView secondContent = view.findViewById(R.id.tv_secondContent);
        // Without LinkMovementMethod the TextView does not pass touches to the spans, so both
        // links would be drawn but onClick would never fire.
        secondContent.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder ssb = new SpannableStringBuilder("为更好地为你提供更加优质的服务，我们将会使用你的部分信息与设备权限。使用前，请先认真阅读并同意《隐私政策》和《用户协议》。若选择不同意，将无法使用我们的产品和服务。");

        // Offsets 47 to 53 cover 《隐私政策》 with both brackets: 《 sits at index 47, 》 at 52, and the
        // end index is exclusive. Editing the sentence means recounting both ranges.
        ssb.setSpan(new LinkSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Clears the highlight the TextView paints behind a tapped link.
                secondContent.setHighlightColor(Color.TRANSPARENT);
                //去隐私协议
                String url = AgreementLinks.getUserPrivacyLink();
                Bundle arg = new Bundle();
                // Both spans pass the page address under the same key, web.url.
                arg.putString("web.url", url);
                ActivityLauncher.start(getContext(), WebViewActivity2.class, arg);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Paints the link in the theme color and turns underlining off.
                ds.setColor(ContextCompat.getColor(getContext(), R.color.theme));
                ds.setUnderlineText(false);
            }
        }, 47, 53, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Indices 54 to 60 cover 《用户协议》, the bracketed title right after 和 at index 53.
        ssb.setSpan(new LinkSpan() {

            @Override
            public void onClick(@NonNull View view) {
                secondContent.setHighlightColor(Color.TRANSPARENT);
                //去用户协议
                String url = AgreementLinks.getUserAgreementLink();
                Bundle arg = new Bundle();
                arg.putString("web.url", url);
                ActivityLauncher.start(getContext(), WebViewActivity2.class, arg);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(getContext(), R.color.theme));
                ds.setUnderlineText(false);
            }
        }, 54, 60, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        secondContent.setText(ssb);
        TextView tvAgree = view.findViewById(R.id.tv_agree);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without one, a tap only closes the dialog.
                if (agreeListener != null) {
                    agreeListener.onResult(true);
                }
                dismiss();

            }
        });
        View tvDisagree = view.findViewById(R.id.tv_disagree);
        tvDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreeListener != null) {
                    agreeListener.onResult(false);
                }
                dismiss();
            }
        });
        ImageLoader.loadRound(getContext(), bg, R.drawable.bg, 8.0F);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar started for this fragment in onStart.
        ImmersionBar.destroy(this);

    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.color.dialog_bg));
            WindowManager.LayoutParams params = window.getAttributes();
            // Because width and height are both MATCH_PARENT, the window fills the screen, and
            // BOTTOM gravity only matters if the window ends up smaller.
            params.gravity = Gravity.BOTTOM;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            // Runs only when the window exists, after the layout params have been applied.
            ImmersionBar.with(this).init();
        }
    }

    public AgreementListener agreeListener;

    public void setOnAgreeListener(AgreementListener listener) {
        this.agreeListener = listener;
    }

    public interface AgreementListener {
        void onResult(boolean agree);
    }
}
