/*
 * Fetches and holds the back-end system config. GetSystemUseCase reads SystemResponse from
 * DrupalRepository, remembers the last success in memory and passes it to MaintenanceGate, and
 * serves that copy again when asked for FORCE_CASH. LifepointsSystem and SystemType test a system
 * name against their fixed names.
 */
package system

import base.Result
import base.UseCaseResult
import com.google.gson.annotations.SerializedName
import config.CacheMode
import repository.DrupalRepository

/**
 * The system config: which back-end system the panel runs on and whether it is switched on; whether the
 * servers are under maintenance (and until when), the lowest app version they still serve, and whether
 * rooted devices are turned away.
 */
data class SystemResponse(
    @SerializedName("system") val system: String,
    @SerializedName("enabled") val enabled: Boolean,
    @SerializedName("maintenance") val maintenance: Boolean? = null,
    @SerializedName("maintenanceUntil") val maintenanceUntil: String? = null,
    @SerializedName("minVersionCode") val minVersionCode: Int? = null,
    @SerializedName("blockRootedDevices") val blockRootedDevices: Boolean? = null
) : dh.SystemSettingsResponse {
    override val settings: dh.SystemSettings get() = dh.SystemSettings(system, enabled)
    /** Whether a panelist is signed in on this device. */
    override val loggedIn: Boolean get() = core.AppConfig.instance.isLoggedIn()

    /** The system's name and whether it is switched on, as the account screens read them. */
    fun systemName(): String = system

    fun isJade(): Boolean = enabled

    /**
     * Renames the getter on the JVM, since a Boolean property named isJade would otherwise get the
     * same isJade() signature as the function above.
     */
    @get:JvmName("jadeEnabled")
    val isJade: Boolean get() = enabled
}

/** Asks for the system config; FORCE_CASH takes the copy already read when there is one. */
data class SystemRequest(val cacheMode: CacheMode)

/** The LifePoints system name and whether a system config turns it on. */
object LifepointsSystem {
    private const val LIFEPOINTS = "lifepoints"

    fun default(): String = LIFEPOINTS

    fun empty(): String = ""

    /**
     * Needs both conditions: ("lifepoints", true) is true, while ("lifepoints", false) and
     * ("jade", true) are false. The name match is case-sensitive.
     */
    fun isEnabled(system: String, enabled: Boolean = true): Boolean = enabled && system == LIFEPOINTS
}

/** The system types: the default one, and Jade. */
object SystemType {
    private const val JADE = "jade"

    fun default(): String = LifepointsSystem.default()

    fun isJade(system: String, enabled: Boolean): Boolean = enabled && system == JADE
}

/** Reads the system config from the content server, keeping the last answer. */
class GetSystemUseCase(private val drupalRepository: DrupalRepository) {
    @Volatile
    private var cached: SystemResponse? = null

    suspend fun execute(request: SystemRequest): Result<SystemResponse> {
        // The copy is used only for FORCE_CASH and only after one successful fetch. Any other
        // mode, or no copy yet, goes to the repository.
        cached?.takeIf { request.cacheMode == CacheMode.FORCE_CASH }?.let { return Result.Success(it) }
        // A failed fetch leaves both the copy and the gate on the previous answer.
        return drupalRepository.getSystem().also {
            // The app-status gate decides from the last system config read.
            if (it is Result.Success) { cached = it.data; appstatus.MaintenanceGate.update(it.data) }
        }
    }

    suspend operator fun invoke(): Result<SystemResponse> = execute(SystemRequest(CacheMode.FORCE_CASH))

    /**
     * Converts the cached-first result: an ErrorResult keeps its error, and any other non-success
     * is wrapped whole as the error.
     */
    suspend fun execute(): UseCaseResult<SystemResponse> = when (val result = invoke()) {
        is Result.Success -> UseCaseResult.Success(result.data)
        is Result.ErrorResult -> UseCaseResult.ErrorResult(result.error)
        else -> UseCaseResult.ErrorResult(result)
    }
}
