/*
 * Turns marked-up strings into styled SpannableStringBuilder text. parseTags scans the raw text
 * once per marker kind and records each open/close pair as a LabelStyle with a type code.
 * applyStyles then sets a span for each label on the unstripped text and deletes the markers from
 * the highest index down, and the spans shrink to the enclosed text. applySpans then runs the same
 * steps for <t> titles, adding a coloured TagSpan and a click span to each. Static fields hold the
 * click listener and every TagSpan made, and these are shared across calls.
 */
package app.richtext;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.galvafen.xyframework.model.LabelStyle;
import com.galvafen.xyframework.widget.span.MyUnderLineSpan;

import app.util.HtmlUtils;
import app.util.ListUtil;
import app.widget.listener.ClickCallback;
import app.widget.span.LinkSpan;
import app.widget.span.TagSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RichTextParser {

    // 是否开启 <t> 标签解析
    public static boolean parseEnabled = true;
    /**
     * Read when a title is clicked rather than when its span is created, so setting it after
     * parsing still takes effect for spans already made.
     */
    public static ClickCallback clickListener;
    /**
     * Created on the first title, then appended to on every applySpans call; nothing here ever
     * clears it.
     */
    public static List<TagSpan> spans;


    public static ClickCallback getClickListener() {
        return clickListener;
    }

    /**
     * Labels are appended grouped by kind (centres, lefts, rights and so on), not in text order.
     * Their start and end are indices into rawText with all markers still present.
     */
    public static void parseTags(List<LabelStyle> labels, String rawText, int offset) {
        if (rawText.contains("<c>")) {
            parseCenters(labels, rawText, offset);
        }
        if (rawText.contains("<l>")) {
            parseLefts(labels, rawText, offset);
        }
        if (rawText.contains("<r>")) {
            parseRights(labels, rawText, offset);
        }
        // "<b>" needs '>' right after 'b', so a "<blockquote>" marker does not trigger the bold
        // scan.
        if (rawText.contains("<b>")) {
            parseBolds(labels, rawText, offset);
        }
        if (rawText.contains("<i>")) {
            parseItalics(labels, rawText, offset);
        }
        if (rawText.contains("<blockquote>")) {
            parseBlockquotes(labels, rawText, offset);
        }

        if (rawText.contains("<u>")) {
            parseUnderlines(labels, rawText, offset);
        }
        if (rawText.contains("<u2>")) {
            parseUnderlines2(labels, rawText, offset);
        }

    }

    /**
     * Pairs each "<t>" found at or after offset with the next "</t>", records it as type 10 with a
     * running position, then recurses past the close marker. Example: for "<t>ab</t><t>cd</t>" it
     * records (0,5,pos 0) and (9,14,pos 1), then stops when indexOf returns -1. Recursion depth
     * equals the number of titles.
     */
    public static void parseTitles(List<LabelStyle> styles, String content, int offset, int position) {
        if (content.contains("<t>")) {
            int start = content.indexOf("<t>", offset);
            int end = content.indexOf("</t>", start);
            if (start == -1 || end == -1) {
                return;
            }
            LabelStyle style = new LabelStyle();
            style.setStart(start);
            style.setEnd(end);
            style.setType(10);
            style.setPosition(position);
            // The substring runs from the opening marker up to the closing one, and
            // HtmlUtils.stripTags is applied to it to give the label text.
            style.setContent(HtmlUtils.stripTags(content.substring(start, end)));
            styles.add(style);
            offset = end + 4;
            parseTitles(styles, content, offset, position + 1);
        }
    }

    /**
     * Same pattern as the other scans, with type 6; the offset skips the 13-character
     * "</blockquote>".
     */
    public static void parseBlockquotes(List<LabelStyle> labels, String rawText, int offset) {
        if (rawText.contains("<blockquote>")) {
            int start = rawText.indexOf("<blockquote>", offset);
            int end = rawText.indexOf("</blockquote>", start);
            if (start == -1 || end == -1) {
                return;
            }
            LabelStyle style = new LabelStyle();
            style.setStart(start);
            style.setEnd(end);
            style.setType(6);
            labels.add(style);
            offset = end + 13;
            parseBlockquotes(labels, rawText, offset);
        }
    }

    /**
     * Type 2; the offset skips the 4-character "</b>" before the next search.
     */
    public static void parseBolds(List<LabelStyle> labels, String rawText, int offset) {
        if (rawText.contains("<b>")) {
            int start = rawText.indexOf("<b>", offset);
            int end = rawText.indexOf("</b>", start);
            if (start == -1 || end == -1) {
                return;
            }
            LabelStyle style = new LabelStyle();
            style.setStart(start);
            style.setEnd(end);
            style.setType(2);
            labels.add(style);
            offset = end + 4;
            parseBolds(labels, rawText, offset);
        }
    }

    /**
     * Type 5; pairs each "<c>" with the next "</c>" after it.
     */
    public static void parseCenters(List<LabelStyle> labels, String rawText, int offset) {
        if (rawText.contains("<c>")) {
            int start = rawText.indexOf("<c>", offset);
            int end = rawText.indexOf("</c>", start);
            if (start == -1 || end == -1) {
                return;
            }
            LabelStyle style = new LabelStyle();
            style.setStart(start);
            style.setEnd(end);
            style.setType(5);
            labels.add(style);
            offset = end + 4;
            parseCenters(labels, rawText, offset);
        }
    }

    /**
     * Type 1; pairs each "<i>" with the next "</i>".
     */
    public static void parseItalics(List<LabelStyle> labels, String rawText, int offset) {
        if (rawText.contains("<i>")) {
            int start = rawText.indexOf("<i>", offset);
            int end = rawText.indexOf("</i>", start);
            if (start == -1 || end == -1) {
                return;
            }
            LabelStyle style = new LabelStyle();
            style.setStart(start);
            style.setEnd(end);
            style.setType(1);
            labels.add(style);
            offset = end + 4;
            parseItalics(labels, rawText, offset);
        }
    }

    /**
     * Type 3; each pair is later turned into a normal-alignment span.
     */
    public static void parseLefts(List<LabelStyle> labels, String rawText, int offset) {
        if (rawText.contains("<l>")) {
            int start = rawText.indexOf("<l>", offset);
            int end = rawText.indexOf("</l>", start);
            if (start == -1 || end == -1) {
                return;
            }
            LabelStyle style = new LabelStyle();
            style.setStart(start);
            style.setEnd(end);
            style.setType(3);
            labels.add(style);
            offset = end + 4;
            parseLefts(labels, rawText, offset);
        }
    }

    /**
     * Type 4; each pair is later turned into an opposite-alignment span.
     */
    public static void parseRights(List<LabelStyle> labels, String rawText, int offset) {
        if (rawText.contains("<r>")) {
            int start = rawText.indexOf("<r>", offset);
            int end = rawText.indexOf("</r>", start);
            if (start == -1 || end == -1) {
                return;
            }
            LabelStyle style = new LabelStyle();
            style.setStart(start);
            style.setEnd(end);
            style.setType(4);
            labels.add(style);
            offset = end + 4;
            parseRights(labels, rawText, offset);
        }
    }

    /**
     * Type 9; the offset skips the 5-character "</u2>".
     */
    public static void parseUnderlines2(List<LabelStyle> labels, String rawText, int offset) {
        if (rawText.contains("<u2>")) {
            int start = rawText.indexOf("<u2>", offset);
            int end = rawText.indexOf("</u2>", start);
            if (start == -1 || end == -1) {
                return;
            }
            LabelStyle style = new LabelStyle();
            style.setStart(start);
            style.setEnd(end);
            style.setType(9);
            labels.add(style);
            offset = end + 5;
            parseUnderlines2(labels, rawText, offset);
        }
    }

    /**
     * Type 8. "<u>" and "<u2>" differ in the character after 'u', so neither scan picks up the
     * other's markers. Empty text returns early.
     */
    public static void parseUnderlines(List<LabelStyle> labels, String rawText, int offset) {
        if (TextUtils.isEmpty(rawText)) {
            return;
        }
        if (rawText.contains("<u>")) {
            int start = rawText.indexOf("<u>", offset);
            int end = rawText.indexOf("</u>", start);
            if (start == -1 || end == -1) {
                return;
            }
            LabelStyle style = new LabelStyle();
            style.setStart(start);
            style.setEnd(end);
            style.setType(8);
            labels.add(style);
            offset = end + 4;
            parseUnderlines(labels, rawText, offset);
        }
    }


    public static void setOnClickListener(ClickCallback clickListener) {
        RichTextParser.clickListener = clickListener;
    }

    /**
     * Runs only while parseEnabled is set and the text still has a "<t>". It expects the other
     * markers to be gone already, so title indices are found in the partly stripped text. It
     * replaces whatever the styles list held with title labels only.
     */
    public static SpannableStringBuilder applySpans(SpannableStringBuilder ssb, final List<LabelStyle> styles) {
        if (parseEnabled) {
            String content = ssb.toString();
            if (content.contains("<t>")) {
                // Earlier labels are dropped here; their spans were already set by applyStyles.
                styles.clear();
                int offset = 0;
                parseTitles(styles, content, 0, 0);
                if (ListUtil.isNotEmpty(styles)) {
                    for (final LabelStyle style : styles) {
                        // Each title gets a TagSpan built from its stripped text, with an orange
                        // fill and white text colours.
                        TagSpan tagSpan = new TagSpan(style.getContent(), Color.parseColor("#FF9756"), Color.WHITE, true, false);
                        ssb.setSpan(tagSpan, style.getStart(), style.getEnd(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        if (spans == null) {
                            spans = new ArrayList<>();
                            spans.add(tagSpan);
                        } else {
                            spans.add(tagSpan);
                        }
                        // The empty updateDrawState leaves the paint unchanged. onClick reports
                        // the title's position and its pre-strip start and end to the shared
                        // listener, if one is set.
                        ssb.setSpan(new LinkSpan() {
                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                            }

                            @Override
                            public void onClick(@NonNull View widget) {
                                if (getClickListener() != null) {
                                    getClickListener().onLabelClick(style.getPosition(), style.getStart(), style.getEnd());
                                }
                            }
                        }, style.getStart(), style.getEnd(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }
                // 清除 <t> 标记
                Map<Integer, Integer> tagsMap = new HashMap<>();
                // "<t>" is 3 characters and "</t>" is 4, keyed by the index where each marker
                // starts.
                for (LabelStyle label : styles) {
                    tagsMap.put(label.getStart(), 3);
                    tagsMap.put(label.getEnd(), 4);
                }
                List<Map.Entry<Integer, Integer>> entryList = new ArrayList<>(tagsMap.entrySet());
                // Deleting from the highest index down keeps every lower index valid while the
                // deletions run.
                Collections.sort(entryList, (o1, o2) -> o2.getKey().compareTo(o1.getKey()));

                for (Map.Entry<Integer, Integer> entry : entryList) {
                    System.out.println("Key=" + entry.getKey() + ", Value=" + entry.getValue());
                    ssb.delete(entry.getKey(), entry.getKey() + entry.getValue());
                }

                // 修正删除标记后的位置
                for (LabelStyle style : styles) {
                    style.setStart(style.getStart() - offset);
                    offset = offset + 3;
                    style.setEnd(style.getEnd() - offset);
                    offset = offset + 4;
                }
            }
        }
        return ssb;
    }


    /**
     * The spans are set against raw indices and then the markers are deleted, so each span keeps
     * covering only its enclosed text. applySpans always runs last, even when the list is empty or
     * an exception is thrown.
     */
    public static SpannableStringBuilder applyStyles(SpannableStringBuilder ssb, final List<LabelStyle> styles) {
        if (ListUtil.isEmpty(styles)) {
            return applySpans(ssb,styles);
        }
        try {
            for (final LabelStyle style : styles) {
                // Codes match those set by the parse methods. Type 7 (colour) falls to default
                // here and is handled after the markers are removed.
                switch (style.getType()) {
                    case 2: {
                        ssb.setSpan(new StyleSpan(Typeface.BOLD), style.getStart(), style.getEnd(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        break;
                    }
                    case 1: {
                        ssb.setSpan(new StyleSpan(Typeface.ITALIC), style.getStart(), style.getEnd(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        break;
                    }
                    case 4: {
                        ssb.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), style.getStart(), style.getEnd(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        break;
                    }
                    case 3: {
                        ssb.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), style.getStart(), style.getEnd(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        break;
                    }
                    case 5: {
                        // Centre and blockquote use exclusive bounds, and all other spans use
                        // inclusive bounds.
                        ssb.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), style.getStart(), style.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    }
                    // LeadingMarginSpan.Standard(80, 0) indents the first line by 80 pixels and
                    // the rest by none.
                    case 6: {
                        // 缩进标记
                        ssb.setSpan(new LeadingMarginSpan.Standard(80, 0), style.getStart(), style.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    }

                    case 8: {
                        ssb.setSpan(new UnderlineSpan(), style.getStart(), style.getEnd(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        break;
                    }

                    case 9: {
                        ssb.setSpan(new MyUnderLineSpan(), style.getStart(), style.getEnd(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        break;
                    }

                    default:
                        break;
                }
            }
            // 清除标记
            Map<Integer, Integer> tagsMap = new HashMap<>();
            for (LabelStyle label : styles) {
                // Type 7 labels come only from the caller's list and have no markers to delete. If
                // two markers share an index, the later put keeps its length.
                if (7 != label.getType()) {
                    if (6 == label.getType()) {
                        tagsMap.put(label.getStart(), 12);
                        tagsMap.put(label.getEnd(), 13);
                    } else if (9 == label.getType()) {
                        // <u2>
                        tagsMap.put(label.getStart(), 4);
                        tagsMap.put(label.getEnd(), 5);
                    } else {
                        tagsMap.put(label.getStart(), 3);
                        tagsMap.put(label.getEnd(), 4);
                    }
                }
            }
            // Example: "<b>hi</b>" gives {5:4, 0:3}; deleting at 5 and then at 0 leaves "hi", with
            // the bold span covering it.
            List<Map.Entry<Integer, Integer>> entryList = new ArrayList<>(tagsMap.entrySet());
            Collections.sort(entryList, (o1, o2) -> o2.getKey().compareTo(o1.getKey()));

            for (Map.Entry<Integer, Integer> entry : entryList) {
                System.out.println("Key=" + entry.getKey() + ", Value=" + entry.getValue());
                ssb.delete(entry.getKey(), entry.getKey() + entry.getValue());
            }

            // 颜色标记
            for (LabelStyle style : styles) {
                // These indices are applied to the stripped text, so callers must give colour
                // ranges in stripped positions. An unparseable colour string throws, and the catch
                // below stops any further styling.
                if (style.getType() == 7) {
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor(style.getColor())), style.getStart(), style.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

        } catch (Exception e) {

            // Any failure leaves the text partly styled, with some markers possibly still present,
            // and it is still passed on to applySpans.
            e.printStackTrace();
        }
        return applySpans(ssb,styles);
    }

    /**
     * Uses a fresh label list, so no caller-supplied colour ranges are applied.
     */
    public static SpannableStringBuilder parse(final String raw) {
        return parseWithStyles(raw, new ArrayList<>());
    }

    /**
     * Labels found by parseTags are appended to any the caller passes in, so the caller's list
     * ends up holding both.
     */
    public static SpannableStringBuilder parseWithStyles(final String raw, List<LabelStyle> labels) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (TextUtils.isEmpty(raw)) {
            return ssb;
        }

        // Both strings have no regex metacharacters, so replaceAll removes them literally before
        // any index is recorded.
        String tempRaw = raw.replaceAll("<xmp>", "");
        tempRaw = tempRaw.replaceAll("</xmp>", "");

        // append raw text
        ssb.append(tempRaw);

        // A null list is replaced so that parseTags and applyStyles always have somewhere to
        // append.
        if (labels == null) {
            labels = new ArrayList<>();
        }
        // parse labels
        parseTags(labels, tempRaw, 0);

        return applyStyles(ssb, labels);
    }
}
