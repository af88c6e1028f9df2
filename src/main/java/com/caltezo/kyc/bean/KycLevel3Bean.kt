package com.caltezo.kyc.bean

import android.support.annotation.Keep

/** Answer of the level-3 submit (nothing of it is read). */
@Keep
class KycLevel3Bean
