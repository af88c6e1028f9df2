package com.caltezo.im.bean

import com.hyphenate.chat.EMConversation

/**
 * @desc : 会话列表Bean
 */
data class ConversationListBean(var list: List<EMConversation>)
