/*
 * Button that chooses its typeface from the LPButton styleable attributes instead of the
 * LPTextView ones used by the text views. applyFont is called from both constructors and resolves
 * the family and style to a lato or filsonsoft font resource.
 */
package com.jalmetra.lifepoints.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;


import com.jalmetra.lifepoints.R;

import androidx.core.content.res.ResourcesCompat;

import nl.FontFamily;
import nl.FontStyle;

import kotlin.jvm.internal.Intrinsics;

public final class LPButton extends Button {
   public LPButton(Context context, AttributeSet attrs) {
      super(context, attrs);
      Intrinsics.checkNotNullParameter(context, "context");
      // Mask 4 makes initWithDefaults keep attrs and set defStyleAttr to 0.
      initWithDefaults(this, context, attrs, 0, 4, null);
   }

   public LPButton(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      Intrinsics.checkNotNullParameter(context, "context");
      this.applyFont(context, attrs, defStyleAttr);
   }

   public final void applyFont(Context context, AttributeSet attrs, int defStyleAttr) {
      if (attrs == null) {
         this.setTypeface(ResourcesCompat.getFont(context, R.font.lato_regular));
      } else {
         // defStyleAttr is passed as the theme attribute to resolve defaults from, and 0 as the
         // default style resource.
         TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.LPButton, defStyleAttr, 0);
         Intrinsics.checkNotNullExpressionValue(attributes, "context.obtainStyledAttr\u2026LPButton, defStyleRes, 0)");
         int fontStyle = attributes.getInt(R.styleable.LPButton_lpFontStyle, FontStyle.REGULAR.getValue());
         if (attributes.getInt(R.styleable.LPButton_lpFontFamily, FontFamily.FILSON.getValue()) == FontFamily.LATO.getValue()) {
            // Worked case: family LATO with style BOLD yields lato_bold, while LATO with a style
            // outside the four handled ones yields lato_regular.
            this.setTypeface(fontStyle == FontStyle.LIGHT.getValue() ? ResourcesCompat.getFont(context, R.font.lato_light) : (fontStyle == FontStyle.BOLD.getValue() ? ResourcesCompat.getFont(context, R.font.lato_bold) : (fontStyle == FontStyle.REGULAR.getValue() ? ResourcesCompat.getFont(context, R.font.lato_regular) : (fontStyle == FontStyle.ITALIC.getValue() ? ResourcesCompat.getFont(context, R.font.lato_italic) : ResourcesCompat.getFont(context, R.font.lato_regular)))));
         } else {
            // Reached for FILSON and for any unrecognised family value; only BOLD selects a
            // different font.
            this.setTypeface(fontStyle == FontStyle.BOLD.getValue() ? ResourcesCompat.getFont(context, R.font.filsonsoft_bold) : ResourcesCompat.getFont(context, R.font.filsonsoft_regular));
         }

         attributes.recycle();
      }
   }

   // Applies the font, replacing the arguments flagged in mask with their defaults.
   public static void initWithDefaults(LPButton button, Context context, AttributeSet attrs, int defStyleAttr, int mask, Object unused) {
      // Bit 2 clears attrs, which sends applyFont down its lato_regular branch.
      if ((mask & 2) != 0) {
         attrs = null;
      }

      if ((mask & 4) != 0) {
         defStyleAttr = 0;
      }

      button.applyFont(context, attrs, defStyleAttr);
   }
}
