/*
 * LinearLayout that inflates a single indicator image and switches it between enabled and disabled
 * drawables. The constructor keeps the raw AttributeSet so that onFinishInflate can later read
 * indicatorEnabled through updateState. showEnabled applies the enabled look at runtime, whatever
 * that attribute says.
 */
package com.jalmetra.lifepoints.custom;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.LinearLayout;


import com.jalmetra.lifepoints.R;

import com.jalmetra.lifepoints.databinding.IndicatorBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LPIndicator extends LinearLayout {
   /**
    * Kept from construction because updateState resolves it only after inflation finishes.
    */
   public AttributeSet attributes;
   public final IndicatorBinding binding;

   public LPIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      Intrinsics.checkNotNullParameter(context, "context");
      this.attributes = attrs;
      // Attaching to this makes the inflated layout's views children of the indicator itself.
      IndicatorBinding indicatorBinding = IndicatorBinding.inflate(LayoutInflater.from(context), this, true);
      Intrinsics.checkNotNullExpressionValue(indicatorBinding, "inflate(LayoutInflater.from(context), this, true)");
      this.binding = indicatorBinding;
   }

   // Replaces the arguments flagged in mask with their defaults.
   public LPIndicator(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
   }

   public LPIndicator(Context context, AttributeSet attrs) {
      // Mask 4 keeps attrs and resets defStyleAttr to 0. The null check comes after because
      // this(...) must be the first statement.
      this(context, attrs, 0, 4, null);
      Intrinsics.checkNotNullParameter(context, "context");
   }

   public final void updateState() {
      TypedArray styledAttributes = this.getContext().getTheme().obtainStyledAttributes(this.attributes, R.styleable.LPIndicator, 0, 0);
      // Defaults to false, so a missing attribute or a null attribute set shows the disabled
      // drawable.
      boolean enabled = styledAttributes.getBoolean(R.styleable.LPIndicator_indicatorEnabled, false);
      if (enabled) {
         this.binding.indicatorImage.setImageResource(R.drawable.indicator_enabled);
         this.binding.indicatorImage.getLayoutParams().width = this.dpToPx(24);
         this.binding.indicatorImage.getLayoutParams().height = this.dpToPx(13);
      } else {
         // The disabled branch leaves the layout size as it was; only the enabled state is forced
         // to 24 by 13 dp.
         this.binding.indicatorImage.setImageResource(R.drawable.indicator_disabled);
      }
      styledAttributes.recycle();
   }

   public final int dpToPx(int dp) {
      DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
      // Uses the system display density and truncates the result. At density 2.0, 24 dp gives 48
      // px and 13 dp gives 26 px.
      return (int)(dp * displayMetrics.density);
   }

   public final void showEnabled() {
      this.binding.indicatorImage.setImageResource(R.drawable.indicator_enabled);
      this.binding.indicatorImage.getLayoutParams().width = this.dpToPx(24);
      this.binding.indicatorImage.getLayoutParams().height = this.dpToPx(13);
   }

   @Override
   public void onFinishInflate() {
      super.onFinishInflate();
      this.updateState();
   }
}
