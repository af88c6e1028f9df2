package com.caltezo.biz.bean

/**
 * 首页公共数据
 */
class HomeCommonReq
