package com.caltezo.otc.c2c.ui.order

import com.caltezo.otc.c2c.bean.C2COrder

import java.util.ArrayList

class OrderContract {
    interface OrderView {
        /**
         * OrderPresenter passes append as true for every page after the first, and false for page
         * 1.
         */
        fun onOrdersLoaded(orders: ArrayList<C2COrder>, append: Boolean)
    }
}
