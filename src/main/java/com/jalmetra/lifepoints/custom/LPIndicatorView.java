/*
 * Hosts a fixed row of ten LPIndicator children, inflated from a binding into this LinearLayout,
 * and maps plain numbers onto them. setNumberOfIndicators takes a count from 1 to 10 and reveals
 * that many children from the first. selectIndicator, getIndicator and the styled
 * selectedIndicator attribute address one child by zero-based index, 0 for indOne up to 9 for
 * indTen. The constructor keeps the XML attribute set so that, once inflation finishes,
 * onFinishInflate can read selectedIndicator and enable that child.
 */
package com.jalmetra.lifepoints.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.jalmetra.lifepoints.R;

import com.jalmetra.lifepoints.databinding.LPIndicatorBinding;

/**
 * Custom view, driving multiple indicator views.
 */

public final class LPIndicatorView extends LinearLayout {

    /**
     * Kept from the constructor because the styled attributes are read only later, in
     * applyStyledIndicator after inflation; it holds whatever the caller passed, which may be
     * null.
     */
    public AttributeSet attributeSet;

    /**
     * Inflated with attachToParent true, so the inflated layout is added to this view; every
     * method below reaches the indicators only through this binding.
     */
    public final LPIndicatorBinding binding;

    public LPIndicatorView(Context context, AttributeSet attrs) {
        // Delegates with defStyleAttr 0, so no default style attribute is applied by the
        // superclass.
        this(context, attrs, 0);
    }

    public LPIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored before the binding is inflated; applyStyledIndicator depends on it after
        // inflation.
        this.attributeSet = attrs;

        binding = LPIndicatorBinding.inflate(LayoutInflater.from(context), this, true);
    }

    /**
     * Set the total number of indicators to show in current view. Minimum 1, maximum 10.
     */
    public final void setNumberOfIndicators(int indicatorsNumber) {
        // Only turns indicators on: each case sets indOne up to the requested count VISIBLE and
        // hides none, so calling 5 and then 3 still leaves five visible. For example 3 makes
        // indOne, indTwo and indThree visible and leaves the rest as they were.
        switch (indicatorsNumber) {
            case 1:
                binding.indOne.setVisibility(VISIBLE);
                break;
            case 2:
                binding.indOne.setVisibility(VISIBLE);
                binding.indTwo.setVisibility(VISIBLE);
                break;
            case 3:
                binding.indOne.setVisibility(VISIBLE);
                binding.indTwo.setVisibility(VISIBLE);
                binding.indThree.setVisibility(VISIBLE);
                break;
            case 4:
                binding.indOne.setVisibility(VISIBLE);
                binding.indTwo.setVisibility(VISIBLE);
                binding.indThree.setVisibility(VISIBLE);
                binding.indFour.setVisibility(VISIBLE);
                break;
            case 5:
                binding.indOne.setVisibility(VISIBLE);
                binding.indTwo.setVisibility(VISIBLE);
                binding.indThree.setVisibility(VISIBLE);
                binding.indFour.setVisibility(VISIBLE);
                binding.indFive.setVisibility(VISIBLE);
                break;
            case 6:
                binding.indOne.setVisibility(VISIBLE);
                binding.indTwo.setVisibility(VISIBLE);
                binding.indThree.setVisibility(VISIBLE);
                binding.indFour.setVisibility(VISIBLE);
                binding.indFive.setVisibility(VISIBLE);
                binding.indSix.setVisibility(VISIBLE);
                break;
            case 7:
                binding.indOne.setVisibility(VISIBLE);
                binding.indTwo.setVisibility(VISIBLE);
                binding.indThree.setVisibility(VISIBLE);
                binding.indFour.setVisibility(VISIBLE);
                binding.indFive.setVisibility(VISIBLE);
                binding.indSix.setVisibility(VISIBLE);
                binding.indSeven.setVisibility(VISIBLE);
                break;
            case 8:
                binding.indOne.setVisibility(VISIBLE);
                binding.indTwo.setVisibility(VISIBLE);
                binding.indThree.setVisibility(VISIBLE);
                binding.indFour.setVisibility(VISIBLE);
                binding.indFive.setVisibility(VISIBLE);
                binding.indSix.setVisibility(VISIBLE);
                binding.indSeven.setVisibility(VISIBLE);
                binding.indEight.setVisibility(VISIBLE);
                break;
            case 9:
                binding.indOne.setVisibility(VISIBLE);
                binding.indTwo.setVisibility(VISIBLE);
                binding.indThree.setVisibility(VISIBLE);
                binding.indFour.setVisibility(VISIBLE);
                binding.indFive.setVisibility(VISIBLE);
                binding.indSix.setVisibility(VISIBLE);
                binding.indSeven.setVisibility(VISIBLE);
                binding.indEight.setVisibility(VISIBLE);
                binding.indNine.setVisibility(VISIBLE);
                break;
            case 10:
                binding.indOne.setVisibility(VISIBLE);
                binding.indTwo.setVisibility(VISIBLE);
                binding.indThree.setVisibility(VISIBLE);
                binding.indFour.setVisibility(VISIBLE);
                binding.indFive.setVisibility(VISIBLE);
                binding.indSix.setVisibility(VISIBLE);
                binding.indSeven.setVisibility(VISIBLE);
                binding.indEight.setVisibility(VISIBLE);
                binding.indNine.setVisibility(VISIBLE);
                binding.indTen.setVisibility(VISIBLE);
                break;
            default:
                // Any count outside 1..10 lands here, for example 0, 11 or a negative number, and
                // throws before any visibility changes.
                throw new IllegalArgumentException("You cannot set " + indicatorsNumber + " indicators, max is 10 minimum is 1");
        }
    }

    @Override
    public void onFinishInflate() {
        // Calls the superclass first; the children already exist because the constructor inflated
        // them, so applyStyledIndicator can reach them here.
        super.onFinishInflate();

        // Runs only when this view is inflated from XML; a view built in code never gets this
        // call, so its selection has to go through selectIndicator.
        applyStyledIndicator();
    }

    /**
     * Enables the indicator chosen in the view's styled attributes, if any.
     */
    public final void applyStyledIndicator() {
        Context context = getContext();
        // This is a theme-level lookup with no default style. Attribute index 0 of
        // R.styleable.LPIndicatorView holds the selected indicator.
        TypedArray styledAttr = context.getTheme().obtainStyledAttributes(
                attributeSet,
                R.styleable.LPIndicatorView,
                0,
                0);
        // Defaults to -1 when selectedIndicator is absent, which falls to the default case and
        // enables nothing. Values are zero-based, so 2 enables indThree.
        switch (styledAttr.getInteger(R.styleable.LPIndicatorView_selectedIndicator, -1)) {
            case 0:
                binding.indOne.showEnabled();
                break;
            case 1:
                binding.indTwo.showEnabled();
                break;
            case 2:
                binding.indThree.showEnabled();
                break;
            case 3:
                binding.indFour.showEnabled();
                break;
            case 4:
                binding.indFive.showEnabled();
                break;
            case 5:
                binding.indSix.showEnabled();
                break;
            case 6:
                binding.indSeven.showEnabled();
                break;
            case 7:
                binding.indEight.showEnabled();
                break;
            case 8:
                binding.indNine.showEnabled();
                break;
            case 9:
                binding.indTen.showEnabled();
                break;
            default:
                break;
        }
        // Returns the TypedArray to the framework; it must not be read after this call.
        styledAttr.recycle();
    }

    /**
     * Allow selection of one of the shown indicators.
     */
    public final void selectIndicator(int indicator) {
        // Same zero-based mapping as applyStyledIndicator; a value outside 0..9 matches no case
        // and is ignored without error. Only the chosen child gets showEnabled; no other indicator
        // is changed here.
        switch (indicator) {
            case 0:
                binding.indOne.showEnabled();
                break;
            case 1:
                binding.indTwo.showEnabled();
                break;
            case 2:
                binding.indThree.showEnabled();
                break;
            case 3:
                binding.indFour.showEnabled();
                break;
            case 4:
                binding.indFive.showEnabled();
                break;
            case 5:
                binding.indSix.showEnabled();
                break;
            case 6:
                binding.indSeven.showEnabled();
                break;
            case 7:
                binding.indEight.showEnabled();
                break;
            case 8:
                binding.indNine.showEnabled();
                break;
            case 9:
                binding.indTen.showEnabled();
                break;
        }
    }

    /**
     * Get a specific {@link LPIndicator} child view.
     *
     * @param indicator the indicator number, from 0 to 9.
     *
     * @return The specified view, or indicator 1 if input number is out of bounds
     */
    public final LPIndicator getIndicator(int indicator) {
        LPIndicator lpIndicator;
        // Zero-based, so 0 returns indOne and 9 returns indTen.
        switch (indicator) {
            case 0: {
                lpIndicator = binding.indOne;
                break;
            }
            case 1: {
                lpIndicator = binding.indTwo;
                break;
            }
            case 2: {
                lpIndicator = binding.indThree;
                break;
            }
            case 3: {
                lpIndicator = binding.indFour;
                break;
            }
            case 4: {
                lpIndicator = binding.indFive;
                break;
            }
            case 5: {
                lpIndicator = binding.indSix;
                break;
            }
            case 6: {
                lpIndicator = binding.indSeven;
                break;
            }
            case 7: {
                lpIndicator = binding.indEight;
                break;
            }
            case 8: {
                lpIndicator = binding.indNine;
                break;
            }
            case 9: {
                lpIndicator = binding.indTen;
                break;
            }
            default: {
                // Out-of-range input such as -1 or 10 also returns indOne, so the result alone
                // cannot tell a valid 0 from a bad index.
                lpIndicator = binding.indOne;
            }
        }
        return lpIndicator;
    }
}
