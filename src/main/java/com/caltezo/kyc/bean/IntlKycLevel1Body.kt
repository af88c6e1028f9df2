/*
 * Request body: a country id plus name, passport number and certificate type.
 */
package com.caltezo.kyc.bean

class IntlKycLevel1Body(var countryId: String, var form: LevelOneForm) {
    class LevelOneForm(var firstName: String = "", var lastName: String = "",
                       var passportNo: String = "", var certificateType: Int = 0)
}
