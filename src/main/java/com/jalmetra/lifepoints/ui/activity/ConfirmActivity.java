/*
 * Shows a confirmation screen whose layout is picked from a "confirmType" string extra, which
 * Launcher.createIntent writes together with an optional "confirmMessage". onCreate parses that
 * name back into a ConfirmType, inflates one of three bindings into the binding field and sets the
 * message text. getActionButton and getMessageView choose views by checking the binding's runtime
 * class, so they depend on onCreate having set binding first. The action button and back press
 * both finish the screen, and they set result code 2 only for CHANGE_EMAIL_REQUESTED_PAGE.
 */
package com.jalmetra.lifepoints.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.NoWhenBranchMatchedException;

import androidx.viewbinding.ViewBinding;

import com.jalmetra.lifepoints.databinding.ActivityConfirmChangeEmailBinding;
import com.jalmetra.lifepoints.databinding.ActivityConfirmChangeRequestedBinding;
import com.jalmetra.lifepoints.databinding.ActivityConfirmForgotPasswordBinding;

import helper.Analytics;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ConfirmActivity extends AppCompatActivity {
    /**
     * Shared Launcher instance that callers use to build intents for this screen.
     */
    public static final ConfirmActivity.Launcher LAUNCHER = new ConfirmActivity.Launcher(null);
    public static final int DEFAULT_DELAY = 8;
    /**
     * Placeholder value until onCreate replaces it with the type named in the intent.
     */
    public ConfirmActivity.ConfirmType confirmType = ConfirmActivity.ConfirmType.CONFIRM_FORGOT_PASSWORD_ALERT;
    /**
     * Assigned once in onCreate and read through getBinding, so its runtime class decides which
     * views the lookup methods return.
     */
    public ViewBinding binding;

    /**
     * Throws instead of returning null when read before onCreate has assigned the binding.
     */
    public final ViewBinding getBinding() {
        ViewBinding current = this.binding;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        return current;
    }

    public final void setBinding(ViewBinding value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.binding = value;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        String typeName = null;
        if (intent != null) {
            typeName = intent.getStringExtra("confirmType");
        }

        // A missing extra fails here, before any layout is inflated. The valueOf call that follows
        // throws IllegalArgumentException for any name other than the three constants.
        Intrinsics.checkNotNull(typeName);
        ViewBinding inflated;
        this.confirmType = ConfirmActivity.ConfirmType.valueOf(typeName);
        // Each type has its own layout. For example, CHANGE_EMAIL_SUCCESS_PAGE inflates the
        // change-email binding, whose confirmButton and messageText the lookup methods then
        // return.
        switch (this.confirmType) {
            case CHANGE_EMAIL_REQUESTED_PAGE:
                inflated = ActivityConfirmChangeRequestedBinding.inflate(this.getLayoutInflater());
                Intrinsics.checkNotNullExpressionValue(inflated, "inflate(\n               \u2026outInflater\n            )");
                break;
            case CONFIRM_FORGOT_PASSWORD_ALERT:
                inflated = ActivityConfirmForgotPasswordBinding.inflate(this.getLayoutInflater());
                Intrinsics.checkNotNullExpressionValue(inflated, "inflate(\n               \u2026outInflater\n            )");
                break;
            case CHANGE_EMAIL_SUCCESS_PAGE:
                inflated = ActivityConfirmChangeEmailBinding.inflate(this.getLayoutInflater());
                Intrinsics.checkNotNullExpressionValue(inflated, "inflate(\n               \u2026outInflater\n            )");
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        this.setBinding(inflated);
        // The binding must be in place before bindActionButton and getMessageView run below,
        // because both read it.
        this.setContentView(this.getBinding().getRoot());
        // Logs the class name followed by the enum name, for example "__Screen Name :
        // __ConfirmActivity CHANGE_EMAIL_SUCCESS_PAGE".
        Analytics.INSTANCE.log(0, "__Screen Name : __" + ConfirmActivity.class.getSimpleName() + ' ' + this.confirmType);
        this.bindActionButton();
        // Stops a tap outside the window from closing it, so the screen is left only through the
        // button or back press.
        this.setFinishOnTouchOutside(false);
        intent = this.getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The message is optional. When it is absent, the layout's own text stays
                // unchanged.
                String message = extras.getString("confirmMessage");
                if (message != null) {
                    TextView messageView = this.getMessageView();
                    if (messageView != null) {
                        messageView.setText(message);
                    }
                }
            }
        }

    }

    // The forgot-password layout has no action button.
    public final View getActionButton() {
        View result;
        if (this.getBinding() instanceof ActivityConfirmChangeRequestedBinding) {
            result = ((ActivityConfirmChangeRequestedBinding) this.getBinding()).confirmButton;
        } else if (this.getBinding() instanceof ActivityConfirmChangeEmailBinding) {
            result = ((ActivityConfirmChangeEmailBinding) this.getBinding()).confirmButton;
        } else {
            result = null;
        }

        return result;
    }

    /**
     * All three layouts expose messageText, so this returns null only for some other ViewBinding
     * class.
     */
    public final TextView getMessageView() {
        TextView result;
        if (this.getBinding() instanceof ActivityConfirmChangeRequestedBinding) {
            result = ((ActivityConfirmChangeRequestedBinding) this.getBinding()).messageText;
        } else if (this.getBinding() instanceof ActivityConfirmChangeEmailBinding) {
            result = ((ActivityConfirmChangeEmailBinding) this.getBinding()).messageText;
        } else if (this.getBinding() instanceof ActivityConfirmForgotPasswordBinding) {
            result = ((ActivityConfirmForgotPasswordBinding) this.getBinding()).messageText;
        } else {
            result = null;
        }

        return result;
    }

    /**
     * For forgot-password the lookup returns null and no listener is attached, so back press is
     * the only way to close that screen.
     */
    public final void bindActionButton() {
        View button = this.getActionButton();
        if (button != null) {
            ConfirmActivity activity = this;
            button.setOnClickListener(view -> onActionButtonClick(activity, view));
        }

    }

    @Override
    public void onBackPressed() {
        Intent intent = this.getIntent();
        if (intent != null) {
            String extra = intent.getStringExtra("confirmType");
            if (extra != null) {
                // Reads the type again from the intent rather than from the confirmType field.
                // Result 2 is set only for the change-email request page; the other types finish
                // without setting a result.
                if (ConfirmActivity.ConfirmType.valueOf(extra) == ConfirmActivity.ConfirmType.CHANGE_EMAIL_REQUESTED_PAGE) {
                    this.setResult(2);
                    this.finish();
                } else {
                    this.finish();
                }
            }
        }

    }

    /**
     * Listener body that receives the activity explicitly and applies the same result rule as
     * onBackPressed.
     */
    public static final void onActionButtonClick(ConfirmActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intent intent = activity.getIntent();
        String typeName = null;
        if (intent != null) {
            typeName = intent.getStringExtra("confirmType");
        }

        // Fails with an exception if the intent has lost its "confirmType" extra.
        Intrinsics.checkNotNull(typeName);
        if (ConfirmActivity.ConfirmType.valueOf(typeName) == ConfirmActivity.ConfirmType.CHANGE_EMAIL_REQUESTED_PAGE) {
            activity.setResult(2);
        }
        activity.finish();
    }

    public static final class Launcher {
        public Launcher() {
        }

        /**
         * Delegates to the no-argument constructor; this is the form used to create LAUNCHER.
         */
        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        public final Intent createIntent(Context context, ConfirmActivity.ConfirmType confirmType, String confirmMessage) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(confirmType, "confirmType");
            // The type travels as its enum name, which valueOf in onCreate turns back into a
            // constant. A null confirmMessage leaves the layout's default text in place.
            Intent result = (new Intent(context, ConfirmActivity.class)).putExtra("confirmType", confirmType.toString())
                    .putExtra("confirmMessage", confirmMessage);
            Intrinsics.checkNotNullExpressionValue(result, "Intent(context, ConfirmA\u2026_MESSAGE, confirmMessage)");
            return result;
        }
    }

    /**
     * The constant names are the values stored in intents, so renaming one makes valueOf throw for
     * intents built with the old name.
     */
    public static enum ConfirmType {
        CONFIRM_FORGOT_PASSWORD_ALERT,
        CHANGE_EMAIL_REQUESTED_PAGE,
        CHANGE_EMAIL_SUCCESS_PAGE;
    }
}
