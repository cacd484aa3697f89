/*
 * Clickable span whose click does nothing; it only gives the text ClickableSpan's clickable
 * behavior.
 */
package app.widget.span;

import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpan extends ClickableSpan {

    @Override
    public void onClick(View widget) {
    }

}
