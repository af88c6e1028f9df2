/*
 * Describes one contract and builds a product code from its symbol and id. Equality and hashing
 * use only desc, id, marketFrom, type and symbol, so productId, coinName and klineType are ignored
 * when comparing.
 */
package com.caltezo.biz.bean.swap

class Contract {
	var marketFrom: Int = 0
	var type: Int = 0
	var desc: String = ""
	var id: Long = 0
	var symbol: String = ""
	var productId: String = ""
	var coinName: String = ""
	var klineType = 1
	
	fun buildProductId(): String {
		//由symbol的第三、第二段与id的第3到第8位拼接而成
		val coinArr = symbol.split("_")
		// Example: symbol "a_b_c" with id 1234567890 gives "C-B-345678". The symbol needs at least
		// three underscore parts and the id at least eight digits, or this throws.
		return "${coinArr[2]}-${coinArr[1]}-${id.toString().substring(2 until 8)}".uppercase()
	}
	
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false
		
		other as Contract
		if (desc != other.desc) return false
		if (id != other.id) return false
		if (marketFrom != other.marketFrom) return false
		if (type != other.type) return false
		if (symbol != other.symbol) return false
		
		return true
	}
	
	override fun hashCode(): Int {
		var result = desc.hashCode()
		result = 31 * result + id.hashCode()
		result = 31 * result + marketFrom
		result = 31 * result + type
		result = 31 * result + symbol.hashCode()
		return result
	}
}
