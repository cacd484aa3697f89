/*
 * Draws a fixed-size rounded tag in place of the spanned text, with its label ellipsized and
 * centered inside. getSize reserves the width, which defaults to 56dp. draw paints the box and the
 * label, and the valid, hidden and outlined flags choose the fill, the border and the colors.
 */
package app.widget.span;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

import app.util.HtmlUtils;
import oral.evaluation.util.DeviceInfo;

public class TagSpan extends ReplacementSpan {
    public final int selectedBgColor = Color.parseColor("#FFF0E6");
    public final int textColorNormal = Color.parseColor("#FF9756");
    /**
     * Overwritten on every draw from HtmlUtils.isValid(text), so the value passed to the
     * constructor lasts only until the first draw.
     */
    public boolean valid;
    public boolean hidden;
    public boolean outlined;
    public String text;
    public int bgColor;
    public int textColor;
    /**
     * Serves both as the reserved span width and as the ellipsize limit; 0 means getSize fills in
     * 56dp.
     */
    public int width;

    public TagSpan(String text, int bgColor, int textColor, boolean valid, boolean outlined) {
        super();
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.valid = valid;
        this.text = text;
        this.outlined = outlined;
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int oldColor = paint.getColor();
        paint.setColor(bgColor);
        valid = HtmlUtils.isValid(text);
        // The bgColor box is filled only for a valid tag that is not outlined; otherwise only its
        // border is stroked.
        if (outlined) {
            paint.setStyle(Paint.Style.STROKE);
        } else {
            if (valid) {
                paint.setStyle(Paint.Style.FILL);
            } else {
                paint.setStyle(Paint.Style.STROKE);
            }
        }
        paint.setStrokeWidth(DeviceInfo.dp(1));
        // The box runs from x+1dp to x+55dp, which leaves 1dp on each side inside the default 56dp
        // width, and stops 6dp above bottom.
        RectF rectF = new RectF(x + DeviceInfo.dp(1), top + DeviceInfo.dp(1), x + DeviceInfo.dp(55), bottom - DeviceInfo.dp(6));
        canvas.drawRoundRect(rectF, DeviceInfo.dp(4), DeviceInfo.dp(4), paint);
        // Unless hidden, an outlined tag gets a white inside and an invalid one gets a
        // selectedBgColor inside, both drawn over the same box.
        if (!hidden) {
            if (outlined) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                canvas.drawRoundRect(rectF, DeviceInfo.dp(4), DeviceInfo.dp(4), paint);
            } else {
                if (!valid) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(selectedBgColor);
                    canvas.drawRoundRect(rectF, DeviceInfo.dp(4), DeviceInfo.dp(4), paint);
                }
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(3);
        // Hidden or valid tags use the caller's textColor; all others use textColorNormal.
        if (valid || hidden) {
            paint.setColor(textColor);
        } else {
            paint.setColor(textColorNormal);
        }
        CharSequence ellipsizedText = TextUtils.ellipsize(text, (TextPaint) paint, width, TextUtils.TruncateAt.END);
        int textWidth = (int) paint.measureText(ellipsizedText, 0, ellipsizedText.length());
        // Centers the label: with a width of 112px and text 80px wide, margin is (112-80)/2 =
        // 16px.
        int margin = width - textWidth;
        margin /= 2;

        canvas.drawText(ellipsizedText, 0, ellipsizedText.length(),
                x + margin, y, paint);
        paint.setColor(oldColor);
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        if (width == 0) {
            width = DeviceInfo.dp(56);
        }
        return width;
    }
}
