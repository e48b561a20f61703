/*
 * Screen that asks the user to link an account for the RedemptionMethod passed in its start
 * intent. onCreate reads that extra, failing fast if it is absent, and sets Compose content that
 * calls Content. Content builds a full-screen column with a toolbar and LinkAccountScreen, picking
 * title, subtitle and description strings from the method's type and status. The toolbar's close
 * button simply finishes. The link button opens a URL through OpenLinkAction. "Select another
 * method" finishes with RESULT_OK and a back_button_pressed flag so the caller can tell the cases
 * apart.
 */
package com.jalmetra.lifepoints.features.redemption.ui.linkAccount;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.foundation.layout.SizeKt;

import actions.ButtonAction;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.LayoutKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.platform.ViewConfiguration;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.semantics.SemanticsModifierKt;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.LayoutDirection;

import com.jalmetra.lifepoints.R;
import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionMethod;
import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionType;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

import linkaccountscreen.LinkAccountScreenKt;

import androidx.compose.runtime.Applier;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SkippableUpdater;

import redemptionstatus.RedemptionStatus;

import theme.ColorsKt;

import toolbar.ToolbarKt;

public final class LinkAccountActivity extends com.jalmetra.lifepoints.base.BaseComponentActivity {
    /**
     * Intent extra key; Companion.createIntent writes it and getRedemptionMethod reads it.
     */
    private static final String REDEMPTION_METHOD = "redemption_method";
    /**
     * Result extra set to true by finishWithBackPressed.
     */
    private static final String BACK_BUTTON_PRESSED = "back_button_pressed";
    public static final Companion Companion = new Companion();
    
    public LinkAccountActivity() {
        super();
    }
    
    /**
     * Composable written out in Compose's calling form. changed carries two bits of state per
     * parameter: bits 0x0e for redemptionMethod and 0x70 for the receiver. The low bit forces the
     * body to run.
     */
    public final void Content(RedemptionMethod redemptionMethod, Composer parentComposer, int changed) {
        int dirty = changed;
        Composer composer = parentComposer.startRestartGroup(1996071695);
        // With no state from the caller, the composer is asked directly: 4 means the method
        // changed and 2 means it is the same.
        if ((changed & 0xe) == 0) {
            dirty = (composer.changed(redemptionMethod) ? 4 : 2) | changed;
        }
        // 16 or 32 is added for the receiver. The result is masked with 0x5b and compared with 18,
        // which is "same" for both slots with the force bit clear. Example: changed 0 and nothing
        // new gives 2|16 = 18, so the body is skipped. A new method gives 4|16 = 20, and 20 & 0x5b
        // = 16, so the body runs.
        if ((((changed & 0x70) == 0 ? dirty | (composer.changed(this) ? 32 : 16) : dirty) & 0x5b) == 18 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            Modifier.Companion modifierCompanion = Modifier.Companion;
            // Root modifier: test-tag semantics, full width and height (fraction 1.0), then the
            // background color.
            Modifier rootModifier = ComposeValueCalls.background(SizeKt.fillMaxSize(SemanticsModifierKt.semantics(modifierCompanion, false, SemanticsEnabler.INSTANCE), 1.0F),
                    ColorsKt.getBackgroundColor());
            // Column holding the toolbar and the link-account screen
            composer.startReplaceableGroup(-483455358);
            // Children stack from the top and align to the start edge.
            MeasurePolicy measurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getTop(), Alignment.Companion.getStart(), composer, 0);
            composer.startReplaceableGroup(-1323940314);
            // These locals are copied onto the layout node below.
            Density density = composer.consume(CompositionLocalsKt.getLocalDensity());
            LayoutDirection layoutDirection = composer.consume(CompositionLocalsKt.getLocalLayoutDirection());
            ViewConfiguration viewConfiguration = composer.consume(CompositionLocalsKt.getLocalViewConfiguration());
            ComposeUiNode.Companion nodeCompanion = ComposeUiNode.Companion;
            Function0<ComposeUiNode> nodeFactory = nodeCompanion.getConstructor();
            Function3<SkippableUpdater<ComposeUiNode>, Composer, Integer, Unit> materializer = LayoutKt.materializerOf(rootModifier);
            if (!(composer.getApplier() instanceof Applier)) {
                ComposablesKt.invalidApplier();
            }
            composer.startReusableNode();
            // The first composition creates the node; later ones reuse the existing node.
            if (composer.getInserting()) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            composer.disableReusing();
            Composer updater = ComposeValueCalls.updater(composer);
            // Pushes the measure policy, density, layout direction and view configuration onto the
            // node.
            ComposeValueCalls.set(updater, measurePolicy, nodeCompanion.getSetMeasurePolicy());
            ComposeValueCalls.set(updater, density, nodeCompanion.getSetDensity());
            ComposeValueCalls.set(updater, layoutDirection, nodeCompanion.getSetLayoutDirection());
            ComposeValueCalls.set(updater, viewConfiguration, nodeCompanion.getSetViewConfiguration());
            composer.enableReusing();
            // Applies rootModifier to the node.
            materializer.invoke((SkippableUpdater<ComposeUiNode>) ComposeValueCalls.box(ComposeValueCalls.skippableUpdater(composer)), composer, 0);
            composer.startReplaceableGroup(2058660585);
            composer.startReplaceableGroup(-1163856341);
            ColumnScopeInstance columnScope = ColumnScopeInstance.INSTANCE;
            RedemptionType type = redemptionMethod.getType();
            // Title, subtitle and description texts for the redemption type
            Triple<Integer, Integer, Integer> texts;
            // PAYPAL uses its own three strings. VENMO uses its own subtitle only when AVAILABLE.
            // GIFT_CARD and CHARITY share the gift-card description, and every type but PAYPAL and
            // an available VENMO shows the PayPal subtitle.
            switch (type) {
                case PAYPAL:
                    texts = new Triple<>(R.string.redemption_link_account_title_paypal,
                            R.string.redemption_link_account_subtitle_paypal,
                            R.string.redemption_link_account_description_paypal);
                    break;
                case VENMO:
                    if (redemptionMethod.getStatus() == RedemptionStatus.AVAILABLE) {
                        texts = new Triple<>(R.string.redemption_link_account_title_venmo,
                                R.string.redemption_link_account_subtitle_venmo,
                                R.string.redemption_link_account_description_venmo);
                        break;
                    }
                    // VENMO in any status other than AVAILABLE gets the requires-verification
                    // description.
                    texts = new Triple<>(R.string.redemption_link_account_title_venmo,
                            R.string.redemption_link_account_subtitle_paypal,
                            R.string.redemption_link_account_description_venmo_requires_verification);
                    break;
                case GIFT_CARD:
                    texts = new Triple<>(R.string.redemption_link_account_title_giftcard,
                            R.string.redemption_link_account_subtitle_paypal,
                            R.string.redemption_link_account_description_giftcard);
                    break;
                case CHARITY:
                    texts = new Triple<>(R.string.redemption_link_account_title_charity,
                            R.string.redemption_link_account_subtitle_paypal,
                            R.string.redemption_link_account_description_giftcard);
                    break;
                default:
                    // Reached only if a constant is added to RedemptionType without a case here.
                    throw new NoWhenBranchMatchedException();
            }
            int titleRes = texts.getFirst();
            int subtitleRes = texts.getSecond();
            int descriptionRes = texts.getThird();
            // Keeps the close lambda in the composition and rebuilds it only when the activity
            // instance changes, so recompositions pass the same object to Toolbar.
            composer.startReplaceableGroup(1157296644);
            boolean activityChanged = composer.changed(this);
            Object closeAction = composer.rememberedValue();
            if (activityChanged || closeAction == Composer.Companion.getEmpty()) {
                final class FinishAction extends Lambda<Unit> implements Function0<Unit> {
                    public FinishAction() {
                        super(0);
                    }

                    public final void close() {
                        LinkAccountActivity.this.finish();
                    }

                    @Override
                    public Unit invoke() {
                        close();
                        return Unit.INSTANCE;
                    }
                }
                closeAction = new FinishAction();
                composer.updateRememberedValue(closeAction);
            }
            composer.endReplaceableGroup();
            // Closing from the toolbar finishes without setting a result, unlike
            // finishWithBackPressed.
            ToolbarKt.Toolbar(null, (Function0<Unit>) closeAction, composer, 0, 1);
            String title = StringResources_androidKt.stringResource(titleRes, composer, 0);
            String subtitle = StringResources_androidKt.stringResource(subtitleRes, composer, 0);
            String description = StringResources_androidKt.stringResource(descriptionRes, composer, 0);
            // The link action is created anew on every composition and opens either the resolution
            // or the link-account URL.
            ButtonAction linkButton = new ButtonAction(StringResources_androidKt.stringResource(R.string.link_new_account, composer, 0),
                    new OpenLinkAction(redemptionMethod, this));
            String selectAnotherText = StringResources_androidKt.stringResource(R.string.select_another_method, composer, 0);
            // Same caching, keyed on the activity, for the "select another method" action.
            composer.startReplaceableGroup(1157296644);
            boolean activityChangedAgain = composer.changed(this);
            Object backAction = composer.rememberedValue();
            if (activityChangedAgain || backAction == Composer.Companion.getEmpty()) {
                final class SelectAnotherMethodAction extends Lambda<Unit> implements Function0<Unit> {
                    public SelectAnotherMethodAction() {
                        super(0);
                    }

                    public final void selectAnotherMethod() {
                        LinkAccountActivity.finishWithBackPressed(LinkAccountActivity.this);
                    }

                    @Override
                    public Unit invoke() {
                        selectAnotherMethod();
                        return Unit.INSTANCE;
                    }
                }
                backAction = new SelectAnotherMethodAction();
                composer.updateRememberedValue(backAction);
            }
            composer.endReplaceableGroup();
            Function0<Unit> selectAnotherAction = (Function0<Unit>) backAction;
            // Screen content is padded 20 dp on every side.
            LinkAccountScreenKt.LinkAccountScreen(title, subtitle, description, linkButton,
                    new ButtonAction(selectAnotherText, selectAnotherAction), ComposeValueCalls.padding(modifierCompanion, ComposeValueCalls.dp(20)),
                    composer, 196608, 0);
            // These end calls close, in reverse order, the groups and the node opened above; every
            // start needs its matching end or the composition goes out of balance.
            composer.endReplaceableGroup();
            composer.endReplaceableGroup();
            composer.endNode();
            composer.endReplaceableGroup();
            composer.endReplaceableGroup();
        }
        // A non-null scope means Compose may rerun Content alone.
        ScopeUpdateScope scopeUpdate = composer.endRestartGroup();
        if (scopeUpdate != null) {
            final class RecomposeAction extends Lambda<Unit> implements Function2<Composer, Integer, Unit> {
                public RecomposeAction() {
                    super(2);
                }

                public final void recompose(Composer innerComposer, int changedFlags) {
                    // changed | 1 sets the force bit, so the rerun is not skipped: with changed 1
                    // the mask gives 2|1|16 = 19 & 0x5b = 19, not 18.
                    LinkAccountActivity.this.Content(redemptionMethod, innerComposer, changed | 1);
                }

                @Override
                public Unit invoke(Composer innerComposer, Integer changedFlags) {
                    recompose(innerComposer, changedFlags);
                    return Unit.INSTANCE;
                }
            }
            scopeUpdate.updateScope(new RecomposeAction());
        }
    }
    
    /**
     * The intent extra is required. Any missing intent, missing extra, or value that is not a
     * RedemptionMethod throws IllegalStateException.
     */
    public final RedemptionMethod getRedemptionMethod() {
        Intent intent = getIntent();
        if (intent != null) {
            Parcelable parcelableExtra;
            // From API 33 the typed getParcelableExtra checks the class. Before that, the untyped
            // call is followed by an instanceof test.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                parcelableExtra = intent.getParcelableExtra(REDEMPTION_METHOD, RedemptionMethod.class);
            } else {
                Parcelable legacyExtra = intent.getParcelableExtra(REDEMPTION_METHOD);
                parcelableExtra = (RedemptionMethod) (!(legacyExtra instanceof RedemptionMethod) ? null
                        : legacyExtra);
            }
            RedemptionMethod method = (RedemptionMethod) parcelableExtra;
            if (method != null) {
                return method;
            }
        }
        throw new IllegalStateException("REDEMPTION METHOD object Must be Sent to LinkAccountActivity");
    }
    
    /**
     * RESULT_OK with back_button_pressed true tells the caller the user chose another method. A
     * plain finish leaves the default RESULT_CANCELED.
     */
    public final void finishWithBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(BACK_BUTTON_PRESSED, true);
        setResult(RESULT_OK, intent);
        finish();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContent, so a missing extra fails during creation rather than during
        // composition.
        RedemptionMethod redemptionMethod = getRedemptionMethod();
        final class ContentAction extends Lambda<Unit> implements Function2<Composer, Integer, Unit> {
            public ContentAction() {
                super(2);
            }

            public final void content(Composer composer, int changed) {
                // 0xb masks the force bit and the "same" and "changed" bits of the first slot, so
                // 2 means nothing changed. The body is skipped only when the composer allows it;
                // Content is then called with 0 and does its own check.
                if ((changed & 0xb) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    LinkAccountActivity.this.Content(redemptionMethod, composer, 0);
                }
            }

            @Override
            public Unit invoke(Composer composer, Integer changed) {
                content(composer, changed);
                return Unit.INSTANCE;
            }
        }
        // Key and tracking flag identify this lambda across recompositions.
        androidx.activity.compose.ComponentActivityKt.setContent(this, null, (Function2) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(462310386, true, new ContentAction()));
    }
    
    /**
     * Static bridge used by SelectAnotherMethodAction.
     */
    public static final void finishWithBackPressed(LinkAccountActivity activity) {
        activity.finishWithBackPressed();
    }
    
    /**
     * Starts the [LinkAccountActivity] with required [redemptionMethod] extra.
     */
    public static final class Companion {
        
        public Companion() {
            super();
        }
        
        /**
         * Puts the method under REDEMPTION_METHOD as a Parcelable extra.
         */
        public final Intent createIntent(Context context, RedemptionMethod redemptionMethod) {
            return new Intent(context, LinkAccountActivity.class)
                    .putExtra(REDEMPTION_METHOD, redemptionMethod);
        }
        
        /**
         * startActivity delivers no result, so the back_button_pressed flag reaches only callers
         * that launch createIntent's intent for a result.
         */
        public final void start(Context context, RedemptionMethod redemptionMethod) {
            context.startActivity(createIntent(context, redemptionMethod));
        }
    }
}
