/*
 * AutofitTextView subclass that picks its typeface from XML attributes of the LPTextView
 * styleable. Both constructors end in applyFont, which reads the font family and style and maps
 * them to one of the bundled lato_* or filsonsoft_* font resources.
 */
package com.jalmetra.lifepoints.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.jalmetra.lifepoints.R;

import androidx.core.content.res.ResourcesCompat;

import me.grantland.widget.AutofitTextView;

import nl.FontFamily;
import nl.FontStyle;


import kotlin.jvm.internal.Intrinsics;

public final class AutoFitLPTextView extends AutofitTextView {
   public AutoFitLPTextView(Context context, AttributeSet attrs) {
      super(context, attrs);
      Intrinsics.checkNotNullParameter(context, "context");
      // Mask 4 sets bit 4 but not bit 2, so initWithDefaults keeps attrs and replaces defStyleAttr
      // with 0.
      initWithDefaults(this, context, attrs, 0, 4, null);
   }

   public AutoFitLPTextView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      Intrinsics.checkNotNullParameter(context, "context");
      this.applyFont(context, attrs, defStyleAttr);
   }

   public final void applyFont(Context context, AttributeSet attrs, int defStyleAttr) {
      // With no attribute set at all, lato_regular is used, rather than the Filson default that
      // applies when attributes exist.
      if (attrs == null) {
         this.setTypeface(ResourcesCompat.getFont(context, R.font.lato_regular));
      } else {
         TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.LPTextView, defStyleAttr, 0);
         Intrinsics.checkNotNullExpressionValue(attributes, "context.obtainStyledAttr\u2026TextView, defStyleRes, 0)");
         int fontStyle = attributes.getInt(R.styleable.LPTextView_lpFontStyle, FontStyle.REGULAR.getValue());
         if (attributes.getInt(R.styleable.LPTextView_lpFontFamily, FontFamily.FILSON.getValue()) == FontFamily.LATO.getValue()) {
            // Lato maps light, bold, regular and italic to their own fonts, and any other style
            // value falls back to lato_regular.
            this.setTypeface(fontStyle == FontStyle.LIGHT.getValue() ? ResourcesCompat.getFont(context, R.font.lato_light) : (fontStyle == FontStyle.BOLD.getValue() ? ResourcesCompat.getFont(context, R.font.lato_bold) : (fontStyle == FontStyle.REGULAR.getValue() ? ResourcesCompat.getFont(context, R.font.lato_regular) : (fontStyle == FontStyle.ITALIC.getValue() ? ResourcesCompat.getFont(context, R.font.lato_italic) : ResourcesCompat.getFont(context, R.font.lato_regular)))));
         } else {
            // Every family other than Lato uses the filsonsoft fonts. That includes an absent
            // family, since it defaults to FILSON. Only bold gets its own font, so light and
            // italic render as regular.
            this.setTypeface(fontStyle == FontStyle.BOLD.getValue() ? ResourcesCompat.getFont(context, R.font.filsonsoft_bold) : ResourcesCompat.getFont(context, R.font.filsonsoft_regular));
         }

         // Returns the TypedArray to the system pool, so it must not be read after this.
         attributes.recycle();
      }
   }

   // Applies the font, replacing the arguments flagged in mask with their defaults.
   public static void initWithDefaults(AutoFitLPTextView view, Context context, AttributeSet attrs, int defStyleAttr, int mask, Object unused) {
      if ((mask & 2) != 0) {
         attrs = null;
      }

      if ((mask & 4) != 0) {
         defStyleAttr = 0;
      }

      view.applyFont(context, attrs, defStyleAttr);
   }
}
