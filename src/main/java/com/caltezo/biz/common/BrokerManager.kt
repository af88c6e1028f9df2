/*
 * Keeps the broker list, the selected and previous broker, and up to five favorites in memory,
 * following BrokerListLiveData. On first access, the init block observes the live data forever and
 * seeds the list from nextVersion. Each later change replaces the list, resolves the saved
 * selection id against it again and reloads favorites from preferences. Selecting a broker
 * persists its id, notifies change listeners in list order, then posts ev_broker_changed on the
 * bus. Property initializers and init run in source order, so the fields below must stay above the
 * init block.
 */
package com.caltezo.biz.common

import android.arch.lifecycle.Observer
import android.util.Log
import com.caltezo.biz.bean.BrokerInfo
import com.caltezo.biz.config.getOrDefault
import com.caltezo.core.arch.data.StatefulData
import com.caltezo.core.util.SPUtils
import com.caltezo.rxutils.RxBus

/**
 * 券商列表加载及管理
 *
 */
object BrokerManager {
    // Callers reach the object as BrokerManager.instance.
    @JvmField
    val instance = this


    private const val KEY_SELECTED_BROKER_ID = "selected_broker_id"
    private const val KEY_FAVORITE_BROKERS = "favorite_brokers"

    fun selectBroker(id: Int): Boolean {
        return selectBroker(id, false)
    }

    fun selectBroker(id: Int, hasPrevious: Boolean): Boolean {
        val newSelected = findBrokerById(id)
        // Nothing is saved or announced when the id is unknown or that broker is already selected.
        if (null == newSelected || newSelected == selectedBroker) {
            return false
        }
        SPUtils.put(KEY_SELECTED_BROKER_ID, id)
        // The previous broker is stored as a clone, and only when asked for; otherwise it is
        // cleared.
        previousBroker = if (hasPrevious) selectedBroker?.cloneBroker() else null
        selectedBroker = newSelected

        Log.i("okex", "mPreviousBroker:${previousBroker?.securitiesName}  mSelectedBroker:${selectedBroker?.securitiesName}")

        notifyListeners(newSelected)
        RxBus.post("ev_broker_changed")

        return true
    }

    private fun notifyListeners(selected: BrokerInfo) {
        changeListeners.forEach { it.onBrokerChanged2(selected) }
    }

    fun getBrokers(): List<BrokerInfo> {
        // Returns a copy, so callers cannot change the managed list.
        return ArrayList(brokerList)
    }

    fun findBrokerById(id: Int): BrokerInfo? {
        for (broker in brokerList) {
            if (id == broker.brokerId) {
                return broker
            }
        }
        return null
    }

    private fun getSavedSelectedId(): Int? {
        val id = SPUtils.getInt(KEY_SELECTED_BROKER_ID, defaultSelectedId)
        // Negative ids mean no selection; with a default of -1 and nothing saved, the result is
        // null.
        return if (id < 0) null else id
    }

    fun addListener(listener: BrokerChangeListener) {
        addListener(listener, false)
    }

    /**
     * Adds the listener at the head of the list when [addFirst] is true, else at its end.
     */
    fun addListener(listener: BrokerChangeListener, addFirst: Boolean) {
        // No duplicate check is made, so a listener added twice is called twice.
        if (addFirst) {
            changeListeners.add(0, listener)
        } else {
            changeListeners.add(listener)
        }
    }

    fun removeListener(listener: BrokerChangeListener) {
        changeListeners.remove(listener)
    }

    fun getPreviousBroker(): BrokerInfo? {
        return previousBroker
    }

    fun getSelectedBroker(): BrokerInfo? {
        return selectedBroker
    }

    private fun loadFavorites(): List<BrokerInfo> {
        val list = SPUtils.getArrayList(KEY_FAVORITE_BROKERS, BrokerInfo::class.java)
        return list ?: ArrayList(0)
    }

    fun getFavoriteBrokers(): List<BrokerInfo> {
        return ArrayList(favoriteBrokers)
    }

    private fun saveFavorites(list: List<BrokerInfo>) {
        SPUtils.put(KEY_FAVORITE_BROKERS, list)
    }

    fun addFavorites(vararg brokers: BrokerInfo) {
        if (brokers.isNotEmpty()) {
            // Changes are made on a copy and swapped in only after being saved.
            val currentFavorites = ArrayList<BrokerInfo>(favoriteBrokers)
            for (broker in brokers) {
                val existingIndex = indexOfBroker(currentFavorites, broker.brokerId)
                // An existing entry moves to the end as the new object; for example, adding B to
                // [A,B,C] gives [A,C,B].
                if (existingIndex >= 0) {
                    currentFavorites.removeAt(existingIndex)
                    currentFavorites.add(broker)
                } else {
                    // At most five favorites are kept, and the oldest is at index 0: adding F to
                    // [A,B,C,D,E] gives [B,C,D,E,F].
                    if (currentFavorites.size >= 5) {
                        currentFavorites.removeAt(0)
                    }
                    currentFavorites.add(broker)
                }
            }
            saveFavorites(currentFavorites)
            favoriteBrokers = currentFavorites
        }
    }

    private fun indexOfBroker(currentFavorites: List<BrokerInfo>, brokerId: Int): Int {
        for ((index, oldBroker) in currentFavorites.withIndex()) {
            if (oldBroker.brokerId == brokerId) {
                return index
            }
        }
        return -1
    }

    private fun updateBrokers(list: List<BrokerInfo>?) {
        // A null or equal list keeps the current state, including the current selection;
        // previousBroker is never touched here.
        if (list != null && list != brokerList) {
            brokerList = list
            val selectedBrokerId = getSavedSelectedId()
            // After a new list arrives, the selection is resolved by saved id, so it becomes null
            // if that broker is no longer listed.
            selectedBroker = if (null != selectedBrokerId) {
                findBrokerById(selectedBrokerId)
            } else {
                null
            }
            favoriteBrokers = loadFavorites()
        }
        // List listeners are called on every update, even when the list is null or unchanged.
        listListeners.forEach { it.onBrokerListChanged(list) }
    }

    private val changeListeners: ArrayList<BrokerChangeListener> = ArrayList()
    private val listListeners: ArrayList<BrokerListListener> = ArrayList()
    private var selectedBroker: BrokerInfo? = null
    private var previousBroker: BrokerInfo? = null
    private var brokerList: List<BrokerInfo> = ArrayList()

    /**
     * 收藏的券商
     */
    private var favoriteBrokers: List<BrokerInfo> = ArrayList()

    interface BrokerChangeListener {
        fun onBrokerChanged2(newBroker: BrokerInfo)
    }

    interface BrokerListListener {
        fun onBrokerListChanged(newList: List<BrokerInfo>?)
    }

    private object StatefulDataObserver : Observer<StatefulData<List<BrokerInfo>>> {
        override fun onChanged(data: StatefulData<List<BrokerInfo>>?) {
            if (data != null) {
                // Failed or invalid data becomes a null update, which keeps the current list but
                // still tells list listeners null.
                if (data.isSuccess() && data.isValid()) {
                    BrokerManager.updateBrokers(data.data)
                } else {
                    BrokerManager.updateBrokers(null)
                }
            }
        }
    }

    /**
     * Must be set before init runs, because getSavedSelectedId reads it while the first list is
     * applied.
     */
    private val defaultSelectedId = "KEY_LOCKING_EXCHANGE".getOrDefault(-1)

    init {
        // Registered before seeding, so later loads update the list without any lifecycle owner.
        BrokerListLiveData.observeForever(StatefulDataObserver)
        updateBrokers(BrokerListLiveData.nextVersion())
    }
}
