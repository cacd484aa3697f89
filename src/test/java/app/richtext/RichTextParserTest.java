/*
 * Checks RichTextParser, which turns tag-marked strings into spannable text with the marks deleted
 * and adds a span for each tag. Assertions go through the spans helper, which renders every span
 * of one kind as 'start-end' plus a short code, so a whole set of spans compares as one string.
 * Cases cover toast text, nested and repeated tags with an extra colour style, closing marks that
 * come before any opening mark, and title ranges and click callbacks after marks are deleted.
 */
package app.richtext;

import static org.junit.Assert.*;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.*;
import android.widget.TextView;

import com.galvafen.primary.teacher.R;
import com.galvafen.xyframework.model.LabelStyle;
import com.galvafen.xyframework.widget.span.MyUnderLineSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.ui.dialog.ToastUtils;
import app.widget.span.TagSpan;

@RunWith(RobolectricTestRunner.class)
public class RichTextParserTest {

    /** Each span of the kind as "start-end", with its style, alignment or colour. */
    private static String spans(Spanned text, Class<?> kind) {
        StringBuilder sb = new StringBuilder();
        for (Object span : text.getSpans(0, text.length(), kind)) {
            // Skipped so that the UnderlineSpan listing shows only the u tag; the u2 tag's
            // MyUnderLineSpan is queried on its own.
            if (kind == UnderlineSpan.class && span instanceof MyUnderLineSpan) continue;
            sb.append(sb.length() > 0 ? " " : "").append(text.getSpanStart(span)).append('-').append(text.getSpanEnd(span));
            if (span instanceof StyleSpan) sb.append(((StyleSpan) span).getStyle() == Typeface.BOLD ? "b" : "i");
            // Index 6 is the first letter after the 'ALIGN_' prefix, so ALIGN_CENTER gives C,
            // ALIGN_NORMAL gives N and ALIGN_OPPOSITE gives O.
            if (span instanceof AlignmentSpan) sb.append(((AlignmentSpan) span).getAlignment().name().charAt(6));
            // The ARGB int is printed as unsigned hex, so opaque red comes out as ffff0000.
            if (span instanceof ForegroundColorSpan) sb.append('#').append(Integer.toHexString(((ForegroundColorSpan) span).getForegroundColor()));
        }
        return sb.toString();
    }

    @Test
    public void toastTextIsParsedIntoSpans() {
        ToastUtils.showToast("<b>B</b><i>I</i><u>U</u><u2>W</u2><c>C</c><r>R</r><l>L</l><blockquote>Q</blockquote>x<t>T1</t>");
        Spanned text = (Spanned) ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content)).getText();
        assertEquals("BIUWCRLQxT1", text.toString());
        assertEquals("0-1b 1-2i", spans(text, StyleSpan.class));
        assertEquals("2-3", spans(text, UnderlineSpan.class));
        assertEquals("3-4", spans(text, MyUnderLineSpan.class));
        // The c, r and l tags give centre, opposite and normal alignment over their single
        // characters. The expected order is the order getSpans returns, not sorted by start.
        assertEquals("4-5C 6-7N 5-6O", spans(text, AlignmentSpan.class));
        assertEquals("7-8", spans(text, LeadingMarginSpan.class));
        assertEquals("9-11", spans(text, TagSpan.class));
        assertEquals("9-11", spans(text, ClickableSpan.class));
    }

    @Test
    public void nestedRepeatedAndColouredTagsMapToTheTextWithoutMarks() {
        LabelStyle colour = new LabelStyle();
        colour.type = 7;
        colour.start = 1;
        colour.end = 3;
        colour.color = "#FF0000";
        // The colour style covers indices 1 to 3 of the stripped text 'abcde', which is 'bc', and
        // the ForegroundColorSpan below reproduces it as 1-3.
        SpannableStringBuilder text = RichTextParser.parseWithStyles("<b>a<i>b</i></b>c<b>d</b><i>e</i>", new ArrayList<>(List.of(colour)));
        assertEquals("abcde", text.toString());
        assertEquals("0-2b 3-4b 1-2i 4-5i", spans(text, StyleSpan.class));
        assertEquals("1-3#ffff0000", spans(text, ForegroundColorSpan.class));
    }

    @Test
    public void closingMarksBeforeTheirOpeningStayText() {
        SpannableStringBuilder text = RichTextParser.parse("a</t>b<t>c</t></b>d<b>e</b>");
        // A '</t>' before any '<t>' and a '</b>' with no open mark stay as literal text, so later
        // indices count their characters: the t span lands on 'c' at 6-7 and the bold span on 'e'
        // at 12-13.
        assertEquals("a</t>bc</b>de", text.toString());
        assertEquals("6-7", spans(text, TagSpan.class));
        assertEquals("12-13b", spans(text, StyleSpan.class));
    }

    @Test
    public void titlesAreRenumberedToTheirPlaceAfterMarksAreDeleted() {
        List<LabelStyle> titles = new ArrayList<>();
        SpannableStringBuilder text = RichTextParser.parseWithStyles("<b>a</b><t>x</t>b<t><u>yy</u></t>", titles);
        assertEquals("axbyy", text.toString());
        assertEquals(2, titles.size());
        assertEquals("1-2 3-5", spans(text, TagSpan.class));
        int[] clicked = new int[1];
        // The listener packs its three arguments into one number, so the second title, at position
        // 1 with range 3-5, gives 1*100 + 3*10 + 5 = 135.
        RichTextParser.setOnClickListener((position, start, end) -> clicked[0] = position * 100 + start * 10 + end);
        for (LabelStyle t : titles) {
            // Each recorded title's start and end must cut its own content out of the final text,
            // which shows the ranges were renumbered after the b, t and u marks were deleted.
            assertEquals(text.subSequence(t.getStart(), t.getEnd()).toString(), t.getContent());
        }
        text.getSpans(3, 5, ClickableSpan.class)[0].onClick(null);
        assertEquals(135, clicked[0]);
        // The listener is set on the class, so it is cleared here to keep it out of other tests.
        RichTextParser.setOnClickListener(null);
    }
}
