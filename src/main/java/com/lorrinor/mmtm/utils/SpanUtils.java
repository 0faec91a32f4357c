package com.lorrinor.mmtm.utils;

import android.support.annotation.ColorInt;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

/**
 * Builds styled text piece by piece: each style set applies to the text appended last, for
 * example {@code new SpanUtils().append("¥").setFontSize(21, true).append("9.90").create()}.
 */
public class SpanUtils {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Start of the text appended last.
     */
    private int start;

    public SpanUtils append(CharSequence text) {
        // Taken before appending, so the next style covers only this piece. A style set before any
        // append covers the empty range 0..0.
        start = builder.length();
        builder.append(text);
        return this;
    }

    /**
     * @param isDp true when size is in dp, false when in px
     */
    public SpanUtils setFontSize(int size, boolean isDp) {
        return setSpan(new AbsoluteSizeSpan(size, isDp));
    }

    public SpanUtils setStrikethrough() {
        return setSpan(new StrikethroughSpan());
    }

    public SpanUtils setForegroundColor(@ColorInt int color) {
        return setSpan(new ForegroundColorSpan(color));
    }

    public SpannableStringBuilder create() {
        // Returns the builder itself, not a copy: appending through this SpanUtils afterwards
        // changes text already handed out.
        return builder;
    }

    private SpanUtils setSpan(Object span) {
        // EXCLUSIVE_EXCLUSIVE keeps text appended later from taking on this style, so each piece
        // keeps only its own styles.
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
