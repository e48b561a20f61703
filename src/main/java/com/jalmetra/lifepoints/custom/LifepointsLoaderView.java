package com.jalmetra.lifepoints.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.jalmetra.lifepoints.R;

import com.jalmetra.lifepoints.databinding.LifepointsLoaderBinding;

/**
 * Custom {@link FrameLayout} containing a {@link LifepointsLoaderBinding} inflated on top.
 * While this view is visible it spins, and it stops doing so as soon as it is no longer visible.
 *
 * firstSpin, secondSpin and thirdSpin spin views 1 to 3 clockwise;
 * firstReverseSpin, secondReverseSpin and thirdReverseSpin spin views 1 to 3 counter-clockwise.
 */
public final class LifepointsLoaderView extends FrameLayout {

    public Animation firstSpin;
    public Animation secondSpin;
    public Animation thirdSpin;
    public Animation firstReverseSpin;
    public Animation secondReverseSpin;
    public Animation thirdReverseSpin;

    public LifepointsLoaderBinding binding;

    private final ViewTreeObserver.OnPreDrawListener spinWhileVisible;

    public LifepointsLoaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LifepointsLoaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated without a parent, then added as a child of this FrameLayout.
        binding = LifepointsLoaderBinding.inflate(LayoutInflater.from(context));
        addView(binding.getRoot());

        // On every draw pass while attached, spin or stop spinning depending on this view's own
        // visibility
        spinWhileVisible = () -> {
            // Only this view's own visibility is checked, not its ancestors'. This runs before
            // every frame, so it must stay cheap, and startSpinning returns early while already
            // spinning.
            if (getVisibility() == VISIBLE) {
                startSpinning();
            } else {
                stopSpinning();
            }
            // True lets the frame draw; false would cancel it.
            return true;
        };
        getViewTreeObserver().addOnPreDrawListener(spinWhileVisible);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first attach has already taken the listener over from the constructor.
        getViewTreeObserver().removeOnPreDrawListener(spinWhileVisible);
        getViewTreeObserver().addOnPreDrawListener(spinWhileVisible);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(spinWhileVisible);
        super.onDetachedFromWindow();
    }

    public final void startSpinning() {
        // firstSpin stands for all six, since they are always started together. It is null before
        // the first start.
        if (firstSpin != null && firstSpin.hasStarted() && !firstSpin.hasEnded()) {
            return;
        }
        // Fresh instances are loaded each time so every view gets its own Animation, because an
        // Animation keeps its own start and end state.
        firstSpin = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
        secondSpin = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
        thirdSpin = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
        firstReverseSpin = AnimationUtils.loadAnimation(getContext(), R.anim.reverse_rotate);
        secondReverseSpin = AnimationUtils.loadAnimation(getContext(), R.anim.reverse_rotate);
        thirdReverseSpin = AnimationUtils.loadAnimation(getContext(), R.anim.reverse_rotate);

        binding.firstSpinView.startAnimation(firstSpin);
        binding.firstReverseSpinView.startAnimation(firstReverseSpin);
        binding.secondSpinView.startAnimation(secondSpin);
        binding.secondReverseSpinView.startAnimation(secondReverseSpin);
        binding.thirdSpinView.startAnimation(thirdSpin);
        binding.thirdReverseSpinView.startAnimation(thirdReverseSpin);
    }

    public final void stopSpinning() {
        // This is repeated on every pre-draw while the view is not visible.
        binding.firstSpinView.clearAnimation();
        binding.firstReverseSpinView.clearAnimation();
        binding.secondSpinView.clearAnimation();
        binding.secondReverseSpinView.clearAnimation();
        binding.thirdSpinView.clearAnimation();
        binding.thirdReverseSpinView.clearAnimation();
    }
}
