/*
 * Builds a SpannableStringBuilder of a text with every occurrence of a substring in a given color.
 * The constructor only stores its inputs; fillColor must be called before getResult, which
 * otherwise returns null.
 */
package com.dratelor.commons;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 把一段文字中的指定内容标成指定颜色
 */
public class StringFormatUtil {

    private final Context context;
    private final String text;
    private final String highlight;
    private final int colorResId;
    private SpannableStringBuilder result;

    /**
     * @param text       整段文字
     * @param highlight  要着色的内容
     * @param colorResId 颜色资源
     */
    public StringFormatUtil(Context context, String text, String highlight, int colorResId) {
        this.context = context;
        this.text = text;
        this.highlight = highlight;
        this.colorResId = colorResId;
    }

    /**
     * 给 text 中出现的每一处 highlight 着色
     */
    public StringFormatUtil fillColor() {
        result = new SpannableStringBuilder(text == null ? "" : text);
        // A null text gives an empty result, and a null or empty highlight leaves the text
        // uncolored; an empty highlight would otherwise loop forever, because indexOf of "" keeps
        // returning the same index.
        if (text != null && highlight != null && highlight.length() > 0) {
            // The color is resolved once from the resource and reused for every span.
            int color = ContextCompat.getColor(context, colorResId);
            int start = text.indexOf(highlight);
            while (start >= 0) {
                result.setSpan(new ForegroundColorSpan(color), start, start + highlight.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Searching resumes after the end of the previous match, so matches never overlap:
                // in "aaa" with highlight "aa" only indices 0 to 2 are colored.
                start = text.indexOf(highlight, start + highlight.length());
            }
        }
        return this;
    }

    public SpannableStringBuilder getResult() {
        return result;
    }
}
