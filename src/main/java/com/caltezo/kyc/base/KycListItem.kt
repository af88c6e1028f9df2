/*
 * One selectable row: a numeric id and the displayed title.
 */
package com.caltezo.kyc.base

class KycListItem(val id: Int, val title: String)
