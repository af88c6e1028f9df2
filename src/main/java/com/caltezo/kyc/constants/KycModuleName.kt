/*
 * Module name for the KYC module, a fixed string returned on every access.
 */
package com.caltezo.kyc.constants

object KycModuleName {
    val name: String
        get() = "openex_kyc"
}
