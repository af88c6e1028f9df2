package com.caltezo.biz.bean

/**
 * A screen's own selected futures symbol: the per-screen form of SelectedSymbol, without the
 * process-wide instance.
 */
class SymbolBean {
    var symbol: String = ""
}
