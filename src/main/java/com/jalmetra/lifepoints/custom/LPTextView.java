/*
 * Gives this text view its typeface at construction time by reading a styled font family and font
 * style as integers and mapping the pair to a bundled font resource. Both constructors call
 * applyFont, the two-argument one passing defStyleAttr 0.
 */
package com.jalmetra.lifepoints.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;


import com.jalmetra.lifepoints.R;

import androidx.core.content.res.ResourcesCompat;

import nl.FontFamily;
import nl.FontStyle;

/**
 * Customized {@link TextView}, makes sure the typeface is set appropriately.
 */

public final class LPTextView extends TextView {

    public LPTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing 0 means no default style attribute supplies the font attributes on this path.
        applyFont(context, attrs, 0);
    }

    public LPTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context, attrs, defStyleAttr);
    }

    /**
     * Picks the typeface from the styled font family and font style, Lato regular by default.
     */
    public final void applyFont(Context context, AttributeSet attrs, int defStyleAttr) {
        // A null attribute set skips the styled lookup and sets lato_regular straight away.
        if (attrs == null) {
            setTypeface(ResourcesCompat.getFont(context, R.font.lato_regular));
        } else {
            TypedArray typedArray = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.LPTextView,
                    defStyleAttr,
                    0
            );
            // Index 1 is the font style and index 0 the font family, by their order in
            // R.styleable.LPTextView.
            int fontStyle = typedArray.getInt(R.styleable.LPTextView_lpFontStyle, FontStyle.REGULAR.getValue());
            // If the XML sets neither attribute, the defaults REGULAR and FILSON apply, so the
            // result is filsonsoft_regular.
            int fontFamily = typedArray.getInt(R.styleable.LPTextView_lpFontFamily, FontFamily.FILSON.getValue());
            if (fontFamily == FontFamily.LATO.getValue()) {
                // Only a LATO family reaches this chain; an unrecognised style value ends at
                // lato_regular.
                setTypeface(fontStyle == FontStyle.LIGHT.getValue() ? ResourcesCompat.getFont(context, R.font.lato_light)
                        : fontStyle == FontStyle.BOLD.getValue() ? ResourcesCompat.getFont(context, R.font.lato_bold)
                        : fontStyle == FontStyle.REGULAR.getValue() ? ResourcesCompat.getFont(context, R.font.lato_regular)
                        : fontStyle == FontStyle.ITALIC.getValue() ? ResourcesCompat.getFont(context, R.font.lato_italic)
                        : ResourcesCompat.getFont(context, R.font.lato_regular));
            } else {
                // Any non-LATO family gets a filsonsoft font, with only BOLD choosing
                // filsonsoft_bold.
                setTypeface(fontStyle == FontStyle.BOLD.getValue() ? ResourcesCompat.getFont(context, R.font.filsonsoft_bold)
                        : ResourcesCompat.getFont(context, R.font.filsonsoft_regular));
            }
            // Released once both integers are read.
            typedArray.recycle();
        }
    }
}
