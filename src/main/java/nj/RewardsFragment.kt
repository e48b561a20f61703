/*
 * Shows the rewards tab by sending RedemptionAction values into the view model's action channel
 * and drawing each RedemptionViewState that the view model posts to its LiveData. The view model
 * is fetched in onViewCreated, so send and render work only after that. A Loaded state becomes one
 * button per method. Tapping a button asks for that method's options, and an Options or
 * WalletOptions state then opens the options screen. The optionsOpened flag is shared by
 * openOptions and onResume, so returning from that screen reloads everything. Arguments from
 * newInstance can preselect one method, once.
 */
package nj

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.databinding.FragmentRewardsBinding
import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionMethod
import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionType
import com.jalmetra.lifepoints.features.redemption.ui.linkAccount.LinkAccountActivity
import com.jalmetra.lifepoints.features.redemption.ui.options.RedemptionOptionsActivity
import com.jalmetra.lifepoints.features.redemption.ui.list.viewmodel.RedemptionViewModel
import dialog.DialogHelper
import redemptionlist.RedemptionAction
import redemptionlist.RedemptionViewState
import usecase.PanelistLocalDataSource

/**
 * The rewards tab of the LifePoints system: the balance, the redemption methods and their options, and the points
 * history with its filter (all, surveys, redemptions). A cash-out or account-linking type opens that method's options.
 */
class RewardsFragment : Fragment() {
    /**
     * Assigned in onCreateView; others may read it, but only this class assigns it.
     */
    lateinit var binding: FragmentRewardsBinding
        private set
    private lateinit var viewModel: RedemptionViewModel
    /** Set while the options screen this tab opened is up: a cash-out there changes the balance and the history. */
    private var optionsOpened = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentRewardsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built by the activity's (Hilt) factory, kept in this fragment's store.
        viewModel = ViewModelProvider(viewModelStore, requireActivity().defaultViewModelProviderFactory, defaultViewModelCreationExtras)
            .get(RedemptionViewModel::class.java)
        // Observed with the view's lifecycle, so a rebuilt view gets the latest state again and a
        // destroyed view gets no updates.
        viewModel.stateLiveData.observe(viewLifecycleOwner) { render(it) }
        // The filter's choice is sent as LoadMoreHistory carrying the chosen category.
        binding.filter.setOnFilterItemSelectedListener { send(RedemptionAction.LoadMoreHistory(it)) }
        // Load more sends the filter's current type, so the next page keeps the chosen category.
        binding.loadMore.setOnClickListener { send(RedemptionAction.LoadMoreHistory(binding.filter.filterType)) }
        // Loads only when nothing has been posted yet. After a configuration change or a view
        // rebuilt from the back stack, the observer renders the kept state instead.
        if (viewModel.stateLiveData.value == null) send(RedemptionAction.LoadRedemptionData(refresh = true))
    }

    override fun onResume() {
        super.onResume()
        if (optionsOpened) {
            // Cleared before reloading, so later resumes, such as a return from the home screen,
            // do not reload again.
            optionsOpened = false
            send(RedemptionAction.LoadRedemptionData(refresh = true))
        }
    }

    private fun send(action: RedemptionAction) {
        // trySend never suspends, so it can be called straight from click listeners and from the
        // observer.
        viewModel.actionChannel.trySend(action)
    }

    private fun render(state: RedemptionViewState) {
        // The spinner shows only for Loading and LoadingMore; every other state hides it.
        binding.progress.visibility =
            if (state is RedemptionViewState.Progress.Loading || state is RedemptionViewState.Progress.LoadingMore) View.VISIBLE else View.GONE
        // Every non-progress state first clears the last message, so an error text stays up only
        // until the next result.
        if (state !is RedemptionViewState.Progress) showMessage(null)
        when (state) {
            is RedemptionViewState.HistoryPage -> {
                // allLoaded hides the load-more button once the last page is in.
                binding.loadMore.visibility = if (state.allLoaded) View.GONE else View.VISIBLE
                // The balance is read again with every history page.
                showBalance()
            }
            is RedemptionViewState.Loaded -> showMethods(state.methods)
            is RedemptionViewState.Items -> binding.history.adapter = ArrayAdapter(
                requireContext(), android.R.layout.simple_list_item_1,
                state.items.map { "${it.formattedDate}  ${it.description}  ${it.points}" }
            )
            is RedemptionViewState.Options -> openOptions(state.methods, state.method)
            is RedemptionViewState.WalletOptions -> openOptions(listOf(state.method), state.method)
            // No option to pick: the link-account screen links the account, or verifies it first. (Kotlin reads the
            // Java class's Companion as its nested class, not the static field; a new one is the same stateless starter.)
            is RedemptionViewState.MethodSelected -> LinkAccountActivity.Companion().start(requireContext(), state.method)
            is RedemptionViewState.Unavailable -> showMessage(getString(R.string.err_unavailable))
            is RedemptionViewState.Error.Api -> showMessage(getString(R.string.something_went_wrong))
            // A network error shows the connection dialog; its retry reloads all the data with
            // refresh.
            RedemptionViewState.Error.Network -> DialogHelper.showConnectionErrorDialog(parentFragmentManager) {
                send(RedemptionAction.LoadRedemptionData(refresh = true))
            }
            RedemptionViewState.Error.Unknown -> showMessage(getString(R.string.something_went_wrong))
            is RedemptionViewState.Progress -> Unit
        }
    }

    private fun openOptions(methods: List<RedemptionMethod>, selected: RedemptionMethod) {
        // Set before the activity starts, so the onResume after the return reloads the balance and
        // the history.
        optionsOpened = true
        RedemptionOptionsActivity.start(requireContext(), methods, selected)
    }

    private fun showMessage(text: String?) {
        binding.message.text = text
        // Null both empties the message and hides it; any text shows it.
        binding.message.visibility = if (text == null) View.GONE else View.VISIBLE
    }

    /** The balance of the panelist kept on the device (read again with the rewards data). */
    private fun showBalance() {
        val panelist = PanelistLocalDataSource(requireContext().getSharedPreferences("lifepoints", android.content.Context.MODE_PRIVATE)).getPanelist()
        // The panelist is read from the app's private lifepoints preferences each time. A missing
        // panelist or missing points sets the text to null, which leaves the balance empty.
        binding.balance.text = panelist?.pointsEarned?.let { getString(R.string.rewards_balance, it.toString()) }
    }

    private fun showMethods(methods: List<RedemptionMethod>) {
        binding.methods.removeAllViews()
        methods.forEach { method ->
            binding.methods.addView(Button(requireContext()).apply {
                text = method.type.name
                setOnClickListener { send(RedemptionAction.LoadRedemptionOptions(method)) }
            })
        }
        // The cash-out or account-linking type MainActivity was opened with picks its method, once.
        val type = arguments?.getParcelable<RedemptionType>(ARG_TYPE) ?: arguments?.getParcelable(ARG_LINKING_TYPE)
        // The cash-out type wins over the linking type when both are set. Both keys are removed
        // only once a matching method is found, so a later Loaded state from a reload does not
        // open the options again. When no method matches, the keys stay for a later list.
        methods.firstOrNull { it.type == type }?.let {
            arguments?.remove(ARG_TYPE)
            arguments?.remove(ARG_LINKING_TYPE)
            send(RedemptionAction.LoadRedemptionOptions(it))
        }
    }

    companion object {
        private const val ARG_TYPE = "cash_out_type"
        private const val ARG_LINKING_TYPE = "account_linking_type"

        /**
         * Either type may be null; showMethods uses the cash-out type when it is set and the
         * linking type otherwise.
         */
        fun newInstance(type: RedemptionType?, accountLinkingType: RedemptionType?) = RewardsFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_TYPE, type)
                putParcelable(ARG_LINKING_TYPE, accountLinkingType)
            }
        }
    }
}
