/*
 * Request body pairing a country id with a name-and-ID-card form.
 */
package com.caltezo.kyc.bean

class OkexKycLevel1Body(
        var countryId: String,
        var form: LevelOneForm
) {

    class LevelOneForm(
            var fullName: String = "",
            var idCard: String = ""

    )
}
