package com.caltezo.biz.swap.settings

/**
 * The swap contracts and their quote, as the swap managers read them: ContractHolder under the
 * name they use.
 */
typealias FuturesViewConfig = ContractHolder
