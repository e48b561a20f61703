/*
 * Shows a text field and a submit button, sends the entered text with the navigation params
 * through SendWhyJoinViewModel, and reacts to the view states that come back. The constructor
 * wires a lazy view model, whose store, extras and factory all come from one lazy owner, and
 * lazily read navigation args. onCreateView sets the binding that every later method reads.
 * onViewCreated then attaches the listeners and starts observing. Loading hides the submit button
 * and sets the host's loading flag when the activity implements LoadingHost; success restarts
 * MainActivity.
 */
package com.jalmetra.lifepoints.features.social_auth.presentation.why_join.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentViewModelLazyKt;

import com.jalmetra.lifepoints.custom.LPButton;
import com.jalmetra.lifepoints.features.social_auth.presentation.why_join.viewmodel.SendWhyJoinViewModel;
import com.jalmetra.lifepoints.ui.activity.HelpCenterActivity;
import com.jalmetra.lifepoints.ui.activity.MainActivity;

import common.BackPressDispatcher;
import common.LoadingHost;

import com.jalmetra.lifepoints.databinding.FragmentWhyJoinBinding;

import dialog.DialogHelper;

import extensions.ViewVisibilityKt;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;

import state.WhyJoinViewState;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import whyjoin.BaseWhyJoinFragment;
import whyjoin.WhyJoinFragmentArgs;

public final class WhyJoinFragment extends BaseWhyJoinFragment implements BackPressDispatcher.Listener {
    /**
     * Builds WhyJoinFragmentArgs from the argument Bundle on first getValue; this throws if the
     * fragment has no arguments.
     */
    public final androidx.navigation.NavArgsLazy navArgs;
    /**
     * Created on the first getViewModel call; the instance is kept in the owner's ViewModelStore
     * and lives as long as that store does.
     */
    public final Lazy viewModel;
    /**
     * Set in onCreateView; reads made before then throw UninitializedPropertyAccessException.
     */
    public FragmentWhyJoinBinding binding;

    public WhyJoinFragment() {
        FragmentProvider fragmentProvider = new FragmentProvider(this);
        // LazyThreadSafetyMode.NONE resolves without locking, so the owner must be read from a
        // single thread; through FragmentProvider it resolves to this fragment.
        Lazy owner = kotlin.LazyKt.lazy(LazyThreadSafetyMode.NONE, new ActivityOwnerProvider(fragmentProvider));
        // All three providers share the one owner lazy, so the store, extras and factory are taken
        // from the same owner.
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(SendWhyJoinViewModel.class),
                new ViewModelStoreProvider(owner), new CreationExtrasProvider(null, owner),
                new ViewModelFactoryProvider(this, owner));
        this.navArgs = new androidx.navigation.NavArgsLazy<>(Reflection.getOrCreateKotlinClass(WhyJoinFragmentArgs.class), new FragmentArgsProvider(this));
    }

    /**
     * Returns the raw field with no initialization check, so the text watcher checks it itself;
     * the value is null before onCreateView.
     */
    public static final FragmentWhyJoinBinding bindingOf(WhyJoinFragment fragment) {
        return fragment.binding;
    }

    public final WhyJoinFragmentArgs getNavArgs() {
        return (WhyJoinFragmentArgs) this.navArgs.getValue();
    }

    public final SendWhyJoinViewModel getViewModel() {
        return (SendWhyJoinViewModel) this.viewModel.getValue();
    }

    /**
     * Sends the current text and the navigation params to the view model; String.valueOf turns a
     * null text into the string "null" rather than failing.
     */
    public static final void onSubmitClicked(WhyJoinFragment fragment, View view) {
        FragmentWhyJoinBinding currentBinding = null;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        SendWhyJoinViewModel model = fragment.getViewModel();
        FragmentWhyJoinBinding fragmentBinding = fragment.binding;
        if(fragmentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        else {
            currentBinding = fragmentBinding;
        }
        // The first submit is the first getNavArgs call, so argument parsing, and any
        // missing-arguments exception, happens here.
        model.sendWhyJoin(String.valueOf(currentBinding.editTextWhyJoin.getText()), fragment.getNavArgs().getParams());
    }

    /**
     * Loading hides the submit button, Success leaves the screen and Error clears the loading and
     * opens a dialog. Any other state is ignored.
     */
    public static final void onViewStateChanged(WhyJoinFragment fragment, WhyJoinViewState viewState) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if(viewState instanceof WhyJoinViewState.Loading) {
            fragment.showLoading();
            return;
        }
        if(viewState instanceof WhyJoinViewState.Success) {
            // Loading is not hidden first, because onWhyJoinSent leaves the screen.
            fragment.onWhyJoinSent();
            return;
        }
        if(viewState instanceof WhyJoinViewState.Error) {
            Intrinsics.checkNotNullExpressionValue(viewState, "viewState");
            fragment.hideLoading();
            fragment.showError(((WhyJoinViewState.Error)viewState));
        }
    }

    /**
     * Starts MainActivity with the extra source=restart and then finishes the host activity if one
     * is attached; requireContext throws IllegalStateException when the fragment is detached.
     */
    public final void onRestartRequired() {
        Intent intent = new Intent(this.requireContext(), MainActivity.class);
        intent.putExtra("source", "restart");
        this.startActivity(intent);
        Activity activity = this.getActivity();
        if(activity != null) {
            activity.finish();
        }
    }

    /**
     * The success path leaves this screen by restarting into MainActivity.
     */
    public final void onWhyJoinSent() {
        this.onRestartRequired();
    }

    @Override
    public boolean onBackPressed() {
        Activity activity = this.getActivity();
        if(activity != null) {
            activity.finish();
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflates with the fragment's own layoutInflater rather than the inflater argument, and
        // without the container, so the container's layout params are not applied while inflating.
        FragmentWhyJoinBinding inflated = FragmentWhyJoinBinding.inflate(this.getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflated, "inflate(layoutInflater)");
        // Must be set before setupListeners and observeViewModel run, since both read this field.
        this.binding = inflated;
        if(inflated == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflated = null;
        }
        ConstraintLayout root = inflated.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached first; observing then starts by resetting loading, so the button
        // is visible before any state arrives.
        this.setupListeners();
        this.observeViewModel();
    }

    /**
     * Puts the screen into its non-loading state: submit shown and the host's loading flag
     * cleared.
     */
    public final void resetLoadingState() {
        this.hideLoading();
    }

    /**
     * The watcher runs only on text changes, so until the first edit the button's enabled state
     * and alpha come from the layout.
     */
    public final void setupListeners() {
        FragmentWhyJoinBinding textBinding;
        FragmentWhyJoinBinding clickBinding = this.binding;
        if(clickBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            clickBinding = null;
        }
        clickBinding.btnSubmit.setOnClickListener(view -> onSubmitClicked(this, view));
        FragmentWhyJoinBinding currentBinding = this.binding;
        if(currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            textBinding = null;
        }
        else {
            textBinding = currentBinding;
        }
        TextView editText = textBinding.editTextWhyJoin;
        Intrinsics.checkNotNullExpressionValue(editText, "binding.editTextWhyJoin");
        class SubmitStateWatcher implements TextWatcher {
            // Submit is only enabled (and fully opaque) once more than one character has been entered.
            @Override
            public void afterTextChanged(Editable editable) {
                FragmentWhyJoinBinding enabledBinding;
                int length = 0;
                if(editable != null) {
                    length = editable.length();
                }
                // For example, "a" (length 1) leaves submit disabled at alpha 0.5, while "ab"
                // (length 2) enables it at alpha 1.0; a null editable counts as length 0.
                boolean enabled = length > 1;
                FragmentWhyJoinBinding dimmedBinding = null;
                FragmentWhyJoinBinding opaqueBinding = null;
                FragmentWhyJoinBinding current = WhyJoinFragment.bindingOf(WhyJoinFragment.this);
                if(current == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    enabledBinding = null;
                }
                else {
                    enabledBinding = current;
                }
                enabledBinding.btnSubmit.setEnabled(enabled);
                if(length > 1) {
                    FragmentWhyJoinBinding opaqueCurrent = WhyJoinFragment.bindingOf(WhyJoinFragment.this);
                    if(opaqueCurrent == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    else {
                        opaqueBinding = opaqueCurrent;
                    }
                    opaqueBinding.btnSubmit.setAlpha(1.0f);
                    return;
                }
                FragmentWhyJoinBinding dimmedCurrent = WhyJoinFragment.bindingOf(WhyJoinFragment.this);
                if(dimmedCurrent == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                }
                else {
                    dimmedBinding = dimmedCurrent;
                }
                dimmedBinding.btnSubmit.setAlpha(0.5f);
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        }

        // Each view creation adds one watcher to that view's fresh EditText.
        editText.addTextChangedListener(new SubmitStateWatcher());
    }

    public final void observeViewModel() {
        // Runs before subscribing, so the button is shown and the host's loading flag cleared even
        // if no state ever arrives.
        this.resetLoadingState();
        // Bound to the view lifecycle owner, so delivery stops when the view is destroyed and a
        // new view subscribes again in onViewCreated; each raw value is mapped through
        // WhyJoinViewState.of before it is dispatched.
        this.getViewModel().getState().observe(this.getViewLifecycleOwner(), state -> onViewStateChanged(this, WhyJoinViewState.of(state)));
    }

    /**
     * Matches by equality against two singleton errors: Default opens the generic error dialog on
     * the parent fragment manager, and SomethingWentWrong opens an alert with OK and Help Center
     * labels. Any other Error shows nothing, though the caller has already hidden loading.
     */
    public final void showError(WhyJoinViewState.Error error) {
        if(Intrinsics.areEqual(error, WhyJoinViewState.Error.Default.INSTANCE)) {
            DialogHelper.DialogBuilder.showErrorDialog(this.getParentFragmentManager(), null);
        }
        else if(Intrinsics.areEqual(error, WhyJoinViewState.Error.SomethingWentWrong.INSTANCE)) {
            DialogHelper.DialogBuilder builder = DialogHelper.DialogBuilder;
            Context context = this.requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            final class OpenHelpCenterAction extends Lambda implements kotlin.jvm.functions.Function0 {
                public OpenHelpCenterAction() {
                    super(0);
                }

                public final void perform() {
                    // Runs when the help-center button is pressed; requireContext throws if the
                    // fragment has been detached by then.
                    WhyJoinFragment.this.startActivity(new Intent(WhyJoinFragment.this.requireContext(), HelpCenterActivity.class));
                }

                @Override
                public Object invoke() {
                    this.perform();
                    return Unit.INSTANCE;
                }
            }
            // Of the three callbacks, only the help-center one does anything; the other two are
            // shared no-op singletons.
            builder.showAlert(context, null, this.getString(com.jalmetra.lifepoints.R.string.something_went_wrong),
                    this.getString(com.jalmetra.lifepoints.R.string.alert_ok),
                    this.getString(com.jalmetra.lifepoints.R.string.alert_help_center), null, EmptyAction.INSTANCE,
                    new OpenHelpCenterAction(), EmptyDismissAction.INSTANCE);
        }
    }

    /**
     * Hides submit so it cannot be pressed again during a send; the activity-wide loading flag is
     * set only when the host implements LoadingHost and is skipped otherwise.
     */
    public final void showLoading() {
        FragmentWhyJoinBinding currentBinding = this.binding;
        LoadingHost loadingHost = null;
        if(currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            currentBinding = null;
        }
        LPButton submitButton = currentBinding.btnSubmit;
        Intrinsics.checkNotNullExpressionValue(submitButton, "binding.btnSubmit");
        ViewVisibilityKt.hide(submitButton);
        FragmentActivity activity = this.getActivity();
        if(activity instanceof LoadingHost) {
            loadingHost = (LoadingHost)activity;
        }
        if(loadingHost != null) {
            loadingHost.setLoading(true);
        }
    }

    /**
     * Reverses showLoading: it shows submit and clears the host's loading flag. It is reached from
     * observeViewModel and on Error, but not on Success.
     */
    public final void hideLoading() {
        FragmentWhyJoinBinding currentBinding = this.binding;
        LoadingHost loadingHost = null;
        if(currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            currentBinding = null;
        }
        LPButton submitButton = currentBinding.btnSubmit;
        Intrinsics.checkNotNullExpressionValue(submitButton, "binding.btnSubmit");
        ViewVisibilityKt.show(submitButton);
        FragmentActivity activity = this.getActivity();
        if(activity instanceof LoadingHost) {
            loadingHost = (LoadingHost)activity;
        }
        if(loadingHost != null) {
            loadingHost.setLoading(false);
        }
    }
}
