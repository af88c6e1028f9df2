/*
 * Response giving the total asset valuation and its legal-tender total as doubles, both zero by
 * default.
 */
package com.caltezo.biz.bean

class TotalAssetResp {
    var totalValuation: Double = 0.0   // 总资产
    var legalTenderTotalValuation: Double = 0.0 // 总法币资产
}
