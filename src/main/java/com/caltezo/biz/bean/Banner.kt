package com.caltezo.biz.bean

/**
 * The home banner: the advertisement bean under the name the home screens use.
 */
typealias Banner = HomeBean.Banner
