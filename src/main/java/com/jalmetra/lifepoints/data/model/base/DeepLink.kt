/*
 * Bundles a link with its token and optional details into one Serializable value.
 */
package com.jalmetra.lifepoints.data.model.base

import java.io.Serializable

/**
 * link and token are non-null; email and addressCheck lack defaults, so every caller passes them,
 * even as null.
 */
data class DeepLink(val link : String,
                    val locale: String? = null,
                    val token : String,
                    val email: String?,
                    val addressCheck: Boolean?,
                    val joinType: String? = null,
                    val otp : String? = null,
                    val resetPasswordToken : String? = null,
                    val isJade: Boolean = false,
                    val redemptionType: String? = null,
                    val doi: Boolean = false) : Serializable
