/*
 * Checks the app's custom views in Robolectric, each built in AppTheme over a plain Application.
 * The tests cover font attributes giving the expected typefaces, and the indicator view sizing,
 * showing and hiding its dots. They also check that the loader spins only while visible and
 * attached, and that the survey filter spinner selects the filter it is given.
 */
package com.jalmetra.lifepoints.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Spinner;

import androidx.core.content.res.ResourcesCompat;

import com.jalmetra.lifepoints.R;
import com.jalmetra.lifepoints.databinding.TextInputCheckboxBinding;
import com.jalmetra.lifepoints.features.dashboard.domain.model.SurveyFilter;
import com.jalmetra.lifepoints.features.dashboard.ui.custom.SurveyFilterSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the app's own LifePointsApplication is not needed to inflate these views.
@Config(application = android.app.Application.class)
public class CustomViewsTest {
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void fontViewsTakeTheTypefaceOfTheirAttributes() {
        // Layout sets lpFontFamily="lato" lpFontStyle="regular" on the LPTextInputEditText.
        TextInputCheckboxBinding binding = TextInputCheckboxBinding.inflate(LayoutInflater.from(context), null, false);
        // assertSame checks identity: the view must hold the very Typeface that getFont returns
        // for that resource.
        assertSame(ResourcesCompat.getFont(context, R.font.lato_regular), binding.editText.getTypeface());
        // No family given: Filson Soft, in the style asked for.
        LPButton button = new LPButton(context, Robolectric.buildAttributeSet().addAttribute(R.attr.lpFontStyle, "bold").build());
        assertSame(ResourcesCompat.getFont(context, R.font.filsonsoft_bold), button.getTypeface());
    }

    @Test
    public void indicatorViewShowsCountAndEnablesTheSelectedDot() {
        LPIndicatorView view = new LPIndicatorView(context, Robolectric.buildAttributeSet().addAttribute(R.attr.selectedIndicator, "2").build());
        // This is called by hand because the view is built in code, and only inflation calls
        // onFinishInflate.
        view.onFinishInflate();
        // The expected width comes from the view's own dpToPx, so the check holds at any screen
        // density.
        int enabledWidth = view.getIndicator(2).dpToPx(24);
        // selectedIndicator "2" counts from zero, so it is the third dot, indThree, that gets the
        // selected width.
        assertEquals(enabledWidth, view.binding.indThree.binding.indicatorImage.getLayoutParams().width);
        // Dots past the count turn GONE, and a count of eleven is refused with
        // IllegalArgumentException.
        view.setNumberOfIndicators(3);
        assertEquals(View.VISIBLE, view.binding.indThree.getVisibility());
        assertEquals(View.GONE, view.binding.indFour.getVisibility());
        view.selectIndicator(0);
        assertEquals(enabledWidth, view.binding.indOne.binding.indicatorImage.getLayoutParams().width);
        assertThrows(IllegalArgumentException.class, () -> view.setNumberOfIndicators(11));
    }

    @Test
    public void loaderSpinsOnlyWhileVisible() {
        LifepointsLoaderView loader = new LifepointsLoaderView(context, null);
        // dispatchOnPreDraw does what a frame's pre-draw would: the loader starts its spin while
        // visible and clears the animation once it is GONE.
        loader.getViewTreeObserver().dispatchOnPreDraw();
        assertNotNull(loader.binding.thirdReverseSpinView.getAnimation());
        loader.setVisibility(View.GONE);
        loader.getViewTreeObserver().dispatchOnPreDraw();
        assertNull(loader.binding.thirdReverseSpinView.getAnimation());
    }

    @Test
    public void loaderStopsFollowingFramesOnceRemovedAndFollowsThemAgainWhenAddedBack() {
        // An activity's content view gives the loader a window to attach to.
        ViewGroup root = Robolectric.setupActivity(Activity.class).findViewById(android.R.id.content);
        LifepointsLoaderView loader = new LifepointsLoaderView(context, null);
        root.addView(loader);
        // frames is the window's observer, so after removeView a pre-draw there must not start the
        // spin. The loader has to drop its listener on detach and add it back on attach.
        ViewTreeObserver frames = root.getViewTreeObserver();
        root.removeView(loader);
        frames.dispatchOnPreDraw();
        assertNull(loader.binding.thirdReverseSpinView.getAnimation());
        root.addView(loader);
        frames.dispatchOnPreDraw();
        assertNotNull(loader.binding.thirdReverseSpinView.getAnimation());
    }

    @Test
    public void surveyFilterSpinnerShowsTheFilterItIsGiven() {
        SurveyFilterSpinner filter = new SurveyFilterSpinner(context);
        filter.setFilterType(SurveyFilter.ON_GOING);
        // ON_GOING is pinned to item position 2 of the inner spinner, so reordering the spinner's
        // items breaks this test.
        assertEquals(2, ((Spinner) filter.findViewById(R.id.spinner)).getSelectedItemPosition());
        assertEquals(SurveyFilter.ON_GOING, filter.getFilterType());
    }
}
