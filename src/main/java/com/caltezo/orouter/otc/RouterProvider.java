/*
 * Resolves routes in two directions: getRouteMeta(String) maps a route path to its metadata, and
 * getRouteMeta(Class) maps a destination class back to the same metadata. Both hold the same
 * thirteen entries, and each call builds a new RouteMeta rather than returning a cached one. Every
 * entry uses container id 0, an empty container name and type 1. Only c2c_place_order_page and
 * c2c_publish_order_page list an interceptor, "interceptor_login". The two methods must be edited
 * together, or a path lookup and a class lookup for one screen will disagree.
 */
package com.caltezo.orouter.otc;

public class RouterProvider {

    /**
     * The literal is on the left of equals, so a null path matches nothing and returns null
     * instead of throwing. Matching is exact and case-sensitive, so "OTC_ORDER" finds no route.
     */
    public static com.caltezo.orouter.model.RouteMeta getRouteMeta(String path) {
        if ("otc_bind_bank_card".equals(path)) {
            // Arguments in order: path, interceptor names (none here), container id 0, container
            // name "", type 1, destination class.
            return new com.caltezo.orouter.model.RouteMeta("otc_bind_bank_card", new String[]{}, 0, "", 1, com.caltezo.otc.b2c.customer.account.AddBankCardActivity.class);
        } else if ("otc_payment_set".equals(path)) {
            // otc_payment_set and the next path, otc_alipay_wechat_set, are distinct routes: one
            // leads to PaymentSettingsActivity, the other to PaySettingsActivity.
            return new com.caltezo.orouter.model.RouteMeta("otc_payment_set", new String[]{}, 0, "", 1, com.caltezo.otc.b2c.customer.account.PaymentSettingsActivity.class);
        } else if ("otc_alipay_wechat_set".equals(path)) {
            return new com.caltezo.orouter.model.RouteMeta("otc_alipay_wechat_set", new String[]{}, 0, "", 1, com.caltezo.otc.b2c.customer.account.PaySettingsActivity.class);
        } else if ("otc_order".equals(path)) {
            return new com.caltezo.orouter.model.RouteMeta("otc_order", new String[]{}, 0, "", 1, com.caltezo.otc.b2c.customer.order.OtcOrderActivity.class);
        } else if ("otc_c2c_order_detail".equals(path)) {
            return new com.caltezo.orouter.model.RouteMeta("otc_c2c_order_detail", new String[]{}, 0, "", 1, com.caltezo.otc.c2c.order.detail.C2COrderDetailActivity.class);
        } else if ("c2c_publish_confirm".equals(path)) {
            return new com.caltezo.orouter.model.RouteMeta("c2c_publish_confirm", new String[]{}, 0, "", 1, com.caltezo.otc.c2c.trade.confirm.C2CPublishConfirmActivity.class);
        } else if ("c2c_publish_result".equals(path)) {
            return new com.caltezo.orouter.model.RouteMeta("c2c_publish_result", new String[]{}, 0, "", 1, com.caltezo.otc.c2c.trade.confirm.C2CPublishResultActivity.class);
        } else if ("c2c_place_order_page".equals(path)) {
            // Listing "interceptor_login" attaches that interceptor name to this route. The
            // RouteMeta carries only the name, not the interceptor itself.
            return new com.caltezo.orouter.model.RouteMeta("c2c_place_order_page", new String[]{"interceptor_login"}, 0, "", 1, com.caltezo.otc.c2c.trade.publish.C2CPlaceOrderActivity.class);
        } else if ("c2c_publish_order_page".equals(path)) {
            return new com.caltezo.orouter.model.RouteMeta("c2c_publish_order_page", new String[]{"interceptor_login"}, 0, "", 1, com.caltezo.otc.c2c.trade.publish.C2CPublishOrderActivity.class);
        } else if ("otc_chat".equals(path)) {
            return new com.caltezo.orouter.model.RouteMeta("otc_chat", new String[]{}, 0, "", 1, com.caltezo.otc.chat.ui.IMChatActivity.class);
        } else if ("otc_conversation_list".equals(path)) {
            return new com.caltezo.orouter.model.RouteMeta("otc_conversation_list", new String[]{}, 0, "", 1, com.caltezo.otc.chat.ui.IMConversationListActivity.class);
        } else if ("photo_viewer".equals(path)) {
            return new com.caltezo.orouter.model.RouteMeta("photo_viewer", new String[]{}, 0, "", 1, com.caltezo.otc.gallery.PhotoViewerActivity.class);
        } else if ("otc_fiat_select".equals(path)) {
            return new com.caltezo.orouter.model.RouteMeta("otc_fiat_select", new String[]{}, 0, "", 1, com.caltezo.otc.OtcLegalListActivity.class);
        }
        // Unknown paths, including null, give null, so callers must handle a missing route.
        return null;
    }

    /**
     * Matches by class identity with ==, so only the exact listed classes resolve; a subclass or
     * null returns null. Each branch repeats the path, interceptors and other values of its
     * string-keyed twin above, so both lookups give RouteMeta objects with equal contents.
     */
    public static com.caltezo.orouter.model.RouteMeta getRouteMeta(Class clazz) {
        if (com.caltezo.otc.b2c.customer.account.AddBankCardActivity.class == clazz) {
            // Example: AddBankCardActivity.class yields path "otc_bind_bank_card", no
            // interceptors, container 0 and "", and type 1. These are the same values that
            // getRouteMeta("otc_bind_bank_card") builds.
            return new com.caltezo.orouter.model.RouteMeta("otc_bind_bank_card", new String[]{}, 0, "", 1, com.caltezo.otc.b2c.customer.account.AddBankCardActivity.class);
        } else if (com.caltezo.otc.b2c.customer.account.PaymentSettingsActivity.class == clazz) {
            return new com.caltezo.orouter.model.RouteMeta("otc_payment_set", new String[]{}, 0, "", 1, com.caltezo.otc.b2c.customer.account.PaymentSettingsActivity.class);
        } else if (com.caltezo.otc.b2c.customer.account.PaySettingsActivity.class == clazz) {
            return new com.caltezo.orouter.model.RouteMeta("otc_alipay_wechat_set", new String[]{}, 0, "", 1, com.caltezo.otc.b2c.customer.account.PaySettingsActivity.class);
        } else if (com.caltezo.otc.b2c.customer.order.OtcOrderActivity.class == clazz) {
            return new com.caltezo.orouter.model.RouteMeta("otc_order", new String[]{}, 0, "", 1, com.caltezo.otc.b2c.customer.order.OtcOrderActivity.class);
        } else if (com.caltezo.otc.c2c.order.detail.C2COrderDetailActivity.class == clazz) {
            return new com.caltezo.orouter.model.RouteMeta("otc_c2c_order_detail", new String[]{}, 0, "", 1, com.caltezo.otc.c2c.order.detail.C2COrderDetailActivity.class);
        } else if (com.caltezo.otc.c2c.trade.confirm.C2CPublishConfirmActivity.class == clazz) {
            return new com.caltezo.orouter.model.RouteMeta("c2c_publish_confirm", new String[]{}, 0, "", 1, com.caltezo.otc.c2c.trade.confirm.C2CPublishConfirmActivity.class);
        } else if (com.caltezo.otc.c2c.trade.confirm.C2CPublishResultActivity.class == clazz) {
            return new com.caltezo.orouter.model.RouteMeta("c2c_publish_result", new String[]{}, 0, "", 1, com.caltezo.otc.c2c.trade.confirm.C2CPublishResultActivity.class);
        } else if (com.caltezo.otc.c2c.trade.publish.C2CPlaceOrderActivity.class == clazz) {
            // Must keep "interceptor_login" as the path entry for c2c_place_order_page does.
            // Otherwise the class lookup would return a route without the interceptor name that
            // the path lookup returns.
            return new com.caltezo.orouter.model.RouteMeta("c2c_place_order_page", new String[]{"interceptor_login"}, 0, "", 1, com.caltezo.otc.c2c.trade.publish.C2CPlaceOrderActivity.class);
        } else if (com.caltezo.otc.c2c.trade.publish.C2CPublishOrderActivity.class == clazz) {
            return new com.caltezo.orouter.model.RouteMeta("c2c_publish_order_page", new String[]{"interceptor_login"}, 0, "", 1, com.caltezo.otc.c2c.trade.publish.C2CPublishOrderActivity.class);
        } else if (com.caltezo.otc.chat.ui.IMChatActivity.class == clazz) {
            return new com.caltezo.orouter.model.RouteMeta("otc_chat", new String[]{}, 0, "", 1, com.caltezo.otc.chat.ui.IMChatActivity.class);
        } else if (com.caltezo.otc.chat.ui.IMConversationListActivity.class == clazz) {
            return new com.caltezo.orouter.model.RouteMeta("otc_conversation_list", new String[]{}, 0, "", 1, com.caltezo.otc.chat.ui.IMConversationListActivity.class);
        } else if (com.caltezo.otc.gallery.PhotoViewerActivity.class == clazz) {
            return new com.caltezo.orouter.model.RouteMeta("photo_viewer", new String[]{}, 0, "", 1, com.caltezo.otc.gallery.PhotoViewerActivity.class);
        } else if (com.caltezo.otc.OtcLegalListActivity.class == clazz) {
            return new com.caltezo.orouter.model.RouteMeta("otc_fiat_select", new String[]{}, 0, "", 1, com.caltezo.otc.OtcLegalListActivity.class);
        }
        // Any class without a branch here, including unrelated activities, gives null.
        return null;
    }
}
