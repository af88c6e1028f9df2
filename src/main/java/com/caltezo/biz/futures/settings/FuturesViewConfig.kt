package com.caltezo.biz.futures.settings

/**
 * The futures view state the screens read: ContractSelector under the name they use.
 */
typealias FuturesViewConfig = ContractSelector
