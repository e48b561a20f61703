/*
 * Dropdown filter view for an activity list: it builds three localized labels, shows them in a
 * spinner through FilterSpinnerAdapter, and turns the chosen label back into a FilterType. The
 * constructor inflates the binding, sets the starting filter from the first label, then wires the
 * adapter and the listener. Each selection updates the stored filterType and, after the first one,
 * is passed to the callback set with setOnFilterItemSelectedListener. The label order in
 * getSpinnerItems fixes which spinner position maps to which filter.
 */
package com.jalmetra.lifepoints.features.redemption.ui.list.custom;

import adapter.FilterSpinnerAdapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmetra.lifepoints.R;

import com.jalmetra.lifepoints.databinding.ActivityFilterBinding;

import filter.FilterType;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityFilterSpinner extends LinearLayout {

    private final ActivityFilterBinding binding;

    private Function1<? super FilterType, Unit> filterItemSelectedListener;

    private FilterType filterType;

    /**
     * Starts true so the selection the spinner reports on its first layout, at position 0, does
     * not reach the listener as a user choice.
     */
    private boolean firstSelection = true;

    /**
     * Field initializers run after the LinearLayout constructor returns, so getContext() and
     * getResources() already work here and the list exists before the constructor body reads it.
     */
    private final List<String> spinnerItems = getSpinnerItems();

    public ActivityFilterSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityFilterSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated without a parent and then added below, so the layout's root becomes a child of
        // this view.
        this.binding = ActivityFilterBinding.inflate(LayoutInflater.from(context));

        addView(this.binding.getRoot());

        // The first label is the all-activity text, so the starting filter is FilterType.OTHER
        // until a selection arrives.
        this.filterType = toFilterType(CollectionsKt.first(spinnerItems));

        setupAdapter();
        setupListener();
    }

    private List<String> getSpinnerItems() {

        String myActivityMenu = getContext().getString(R.string.my_activity_screen_menu_all_activity_text);

        String dashboardItem = getResources().getString(R.string.bottom_navigation_bar_dashboard_item);

        String redeemItem = getResources().getString(R.string.my_activity_screen_redeem_text);

        return CollectionsKt.listOf(
                myActivityMenu,
                dashboardItem,
                redeemItem
        );
    }

    public final void setupAdapter() {

        FilterSpinnerAdapter adapter = new FilterSpinnerAdapter(
                getContext(),
                android.R.layout.simple_spinner_dropdown_item,
                spinnerItems
        );

        this.binding.spinner.setAdapter(adapter);
    }

    public final void setupListener() {

        this.binding.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {

                // getOrNull gives null for a position outside the three labels, and the callback
                // then does nothing.
                String selectedItem = CollectionsKt.getOrNull(spinnerItems, pos);

                if (selectedItem != null) {

                    FilterType selectedFilter = toFilterType(selectedItem);

                    filterType = selectedFilter;

                    // The first selection is not reported to the listener
                    if (!firstSelection && filterItemSelectedListener != null) {
                        filterItemSelectedListener.invoke(selectedFilter);
                    }
                    // Cleared after the check so every later selection is reported, including a
                    // return to position 0.
                    firstSelection = false;

                    if (view instanceof TextView) {

                        TextView tvSelectedView = (TextView) view;

                        // Blanks the label of the row shown in the closed spinner; the stored
                        // filterType still records the choice.
                        tvSelectedView.setText(null);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // No impl.
            }
        });
    }

    /**
     * Matches by text against freshly loaded strings: position 0 gives OTHER, 1 gives SURVEY, 2
     * gives REDEMPTION. If two labels had the same text the earlier check would win, and any
     * unknown text also falls back to OTHER.
     */
    private FilterType toFilterType(String selectedItem) {

        String myActivityMenu = getContext().getString(R.string.my_activity_screen_menu_all_activity_text);
        String dashboardItem = getResources().getString(R.string.bottom_navigation_bar_dashboard_item);
        String redeemItem = getResources().getString(R.string.my_activity_screen_redeem_text);

        if (Intrinsics.areEqual(selectedItem, myActivityMenu)) {
            return FilterType.OTHER;
        }
        if (Intrinsics.areEqual(selectedItem, dashboardItem)) {
            return FilterType.SURVEY;
        }
        if (Intrinsics.areEqual(selectedItem, redeemItem)) {
            return FilterType.REDEMPTION;
        }
        return FilterType.OTHER;
    }

    public final FilterType getFilterType() {
        return filterType;
    }

    /**
     * Only one listener is held: a new call replaces the previous one, and null stops reporting.
     */
    public final void setOnFilterItemSelectedListener(Function1<? super FilterType, Unit> onFilterItemSelectedListener) {

        this.filterItemSelectedListener = onFilterItemSelectedListener;
    }
}
