package com.caltezo.biz.bean.swap

/**
 * levelList stays null until set; check it before offering choices.
 */
class FuturesGetLeverRateRes {
	//系统默认杠杆，单仓使用该杠杆率
	var lever = 0
	//多仓杠杆率
	var longLever = 0
	//空仓杠杆率
	var shortLever = 0
	//可调节杠杆倍率列表
	var levelList: ArrayList<Int>? = null
}
