/*
 * Abstract level 2 fragment base that adds nothing to KycSubLevelBaseFragment.
 */
package com.caltezo.kyc.business.level2.other

import com.caltezo.kyc.base.KycSubLevelBaseFragment

abstract class OkexKycLevel2OtherBaseFragment : KycSubLevelBaseFragment()
