/*
 * TypefaceSpan that measures and draws text with a given Typeface object instead of a family name.
 * Where the paint's old style has bold or italic and the new typeface does not, it fakes them.
 */
package com.jalmetra.lifepoints.custom;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
   public final Typeface typeface;

   public CustomTypefaceSpan(String family, Typeface typeface) {
      super(family);
      this.typeface = typeface;
   }

   public static void applyTypefaceStyle(Paint paint, Typeface typeface) {
      Typeface oldTypeface = paint.getTypeface();
      int oldStyle;
      if (oldTypeface == null) {
         oldStyle = Typeface.NORMAL;
      } else {
         oldStyle = oldTypeface.getStyle();
      }

      // Styles the old typeface had but the new one lacks are faked
      int missingStyle = ~typeface.getStyle() & oldStyle;
      // For example, an old style of BOLD_ITALIC (3) with a NORMAL typeface (0) gives ~0 & 3 = 3,
      // so both fake bold and the skew are applied.
      if ((missingStyle & Typeface.BOLD) != 0) {
         paint.setFakeBoldText(true);
      }

      if ((missingStyle & Typeface.ITALIC) != 0) {
         paint.setTextSkewX(-0.25F);
      }

      paint.setTypeface(typeface);
   }

   @Override
   public void updateDrawState(TextPaint paint) {
      applyTypefaceStyle(paint, this.typeface);
   }

   @Override
   public void updateMeasureState(TextPaint paint) {
      applyTypefaceStyle(paint, this.typeface);
   }
}
