/*
 * Shows the outcome of a request in a bottom sheet as a single padded line of text.
 */
package am

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import repository.RepositoryResult

/** A bottom sheet with what a request returned: its data, or the error that stopped it. */
class InfoSheet : BottomSheetDialogFragment() {
    private var info: RepositoryResult<*>? = null

    /**
     * Must be called before the view is created; the text is read only once, in onCreateView.
     */
    fun setInfo(info: RepositoryResult<*>?) {
        this.info = info
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            setPadding(48, 48, 48, 48)
            // An error's message wins over the data, and with no info at all the sheet shows empty
            // text.
            text = (info?.error?.message ?: info?.data)?.toString().orEmpty()
        }
}
