/*
 * AppCompatAutoCompleteTextView that sets its typeface from LPTextView styleable attributes. Both
 * constructors finish in applyFont, which maps the lpFontFamily and lpFontStyle values to one of
 * the bundled lato or filsonsoft font resources.
 */
package com.jalmetra.lifepoints.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;


import com.jalmetra.lifepoints.R;

import androidx.core.content.res.ResourcesCompat;

import nl.FontFamily;
import nl.FontStyle;

import kotlin.jvm.internal.Intrinsics;

public final class LPAutoCompleteTextView extends AppCompatAutoCompleteTextView {
   public LPAutoCompleteTextView(Context context, AttributeSet attrs) {
      super(context, attrs);
      Intrinsics.checkNotNullParameter(context, "context");
      // The two-argument path passes mask 4: attrs survives because bit 2 is clear, while
      // defStyleAttr is forced to 0.
      initWithDefaults(this, context, attrs, 0, 4, null);
   }

   public LPAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      Intrinsics.checkNotNullParameter(context, "context");
      // The font is applied after the superclass constructor has done its own attribute handling,
      // so this typeface replaces any typeface set there.
      this.applyFont(context, attrs, defStyleAttr);
   }

   public final void applyFont(Context context, AttributeSet attrs, int defStyleAttr) {
      // A null attribute set means lato_regular, whereas a present set with no family defaults to
      // Filson.
      if (attrs == null) {
         this.setTypeface(ResourcesCompat.getFont(context, R.font.lato_regular));
      } else {
         TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.LPTextView, defStyleAttr, 0);
         Intrinsics.checkNotNullExpressionValue(attributes, "context.obtainStyledAttr\u2026TextView, defStyleRes, 0)");
         int fontStyle = attributes.getInt(R.styleable.LPTextView_lpFontStyle, FontStyle.REGULAR.getValue());
         if (attributes.getInt(R.styleable.LPTextView_lpFontFamily, FontFamily.FILSON.getValue()) == FontFamily.LATO.getValue()) {
            // Unknown style values on the Lato branch fall through the nested conditions to
            // lato_regular.
            this.setTypeface(fontStyle == FontStyle.LIGHT.getValue() ? ResourcesCompat.getFont(context, R.font.lato_light) : (fontStyle == FontStyle.BOLD.getValue() ? ResourcesCompat.getFont(context, R.font.lato_bold) : (fontStyle == FontStyle.REGULAR.getValue() ? ResourcesCompat.getFont(context, R.font.lato_regular) : (fontStyle == FontStyle.ITALIC.getValue() ? ResourcesCompat.getFont(context, R.font.lato_italic) : ResourcesCompat.getFont(context, R.font.lato_regular)))));
         } else {
            // Only bold gets a distinct Filson font; light, italic and regular all land on
            // filsonsoft_regular.
            this.setTypeface(fontStyle == FontStyle.BOLD.getValue() ? ResourcesCompat.getFont(context, R.font.filsonsoft_bold) : ResourcesCompat.getFont(context, R.font.filsonsoft_regular));
         }

         // Recycling after the last getInt hands the TypedArray back for reuse.
         attributes.recycle();
      }
   }

   // Applies the font, replacing the arguments flagged in mask with their defaults.
   public static void initWithDefaults(LPAutoCompleteTextView view, Context context, AttributeSet attrs, int defStyleAttr, int mask, Object unused) {
      if ((mask & 2) != 0) {
         attrs = null;
      }

      if ((mask & 4) != 0) {
         defStyleAttr = 0;
      }

      view.applyFont(context, attrs, defStyleAttr);
   }
}
