package localpanelist

import com.jalmetra.lifepoints.data.model.panelist.Panelist

/** The panelist kept on the device, if one is signed in. */
data class PanelistResponse(val panelist: Panelist?)
