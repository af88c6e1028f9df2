/*
 * Maps each pager position to a new page fragment: 0 is info, 1 is address, 2 is credentials and 3
 * is the address picture. The nationality id goes to the last two pages, and the certificate type
 * picks which credentials variant is shown.
 */
package com.caltezo.kyc.business.level2.other

import android.app.Fragment
import android.app.FragmentManager
import com.caltezo.core.base.LazyFragmentPagerAdapter
import com.caltezo.kyc.business.level2.other.address.OkexKycLevel2AddressFragment
import com.caltezo.kyc.business.level2.other.addressPic.OkexKycLevel2AddressPicFragment
import com.caltezo.kyc.business.level2.other.credentials.OkexKycLevel2CredentialsFragment
import com.caltezo.kyc.business.level2.other.credentials.OkexKycLevel2VNCredentialsFragment
import com.caltezo.kyc.business.level2.other.info.OkexKycLevel2InfoFragment

class OkexKycLevel2OtherPagerAdapter(
    private var nationalityId: String,
    private val certificateType: Int,
    fragmentManager: FragmentManager
) : LazyFragmentPagerAdapter(fragmentManager) {

    override fun getCount(): Int {
        return 4
    }

    /**
     * getCount limits positions to 0 through 3; any other position yields null, and the trailing
     * !! throws a NullPointerException.
     */
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> OkexKycLevel2InfoFragment.createFragment()
            1 -> OkexKycLevel2AddressFragment.create()
            2 ->
                // Certificate type 2 uses the VN credentials page
                when (certificateType) {
                    0 -> OkexKycLevel2CredentialsFragment.newInstance(nationalityId)
                    2 -> OkexKycLevel2VNCredentialsFragment.newInstance(nationalityId)
                    else -> OkexKycLevel2CredentialsFragment.newInstance(nationalityId)
                }
            3 -> OkexKycLevel2AddressPicFragment.newInstance(nationalityId)
            else -> null
        }!!
    }
}
