/*
 * Empty response type with no fields or members.
 */
package com.caltezo.biz.bean

class AssetAddBankResp
