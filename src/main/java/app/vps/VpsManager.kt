/*
 * Builds the grouped server list shown to the user from a loaded VpsBean, and tracks which group
 * and server is selected. generateVpsList clears the shared proxyGroups queue. It then measures
 * TCP connect time for the free, pro and cert lists in three concurrent jobs, and each result goes
 * through createVpsProxyData, which files the server under its group_name and records a
 * ServerStatusBean. Once those jobs finish, the statuses are uploaded while generateGroups marks a
 * default selection and posts the groups to proxyList. changeVpsSecondLevelData later moves the
 * selection inside that posted list.
 */
package app.vps

import lib.base.android.app.AppContext
import lib.log.util.android.Logger
import app.core.coroutine.launchTask
import app.data.GlobalRequestRepository
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import com.common.library_base.bean.BaseServer
import com.common.library_base.bean.ServerStatusBean
import com.common.library_base.bean.VpsBean
import com.common.library_base.bean.VpsProxyFirstBean
import com.common.library_base.bean.VpsProxySecondBean
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VpsManager {

    /**
     * Cleared when a loaded bean reaches onVpsBeanLoaded.
     */
    var running: Boolean = false
    /**
     * Null until generateVpsList first runs, so createVpsProxyData records no status before then;
     * each generateVpsList replaces it with an empty queue.
     */
    private var serverStatuses: ConcurrentLinkedQueue<ServerStatusBean>? = null

    /**
     * Posted from background threads with postValue; its bean objects are mutated in place by
     * changeVpsSecondLevelData and generateGroups.
     */
    private val proxyList: MutableLiveData<List<VpsProxyFirstBean>> = MutableLiveData()

    fun getProxyList(): LiveData<List<VpsProxyFirstBean>> = proxyList

    /**
     * Filled by createVpsProxyData in insertion order, one entry per distinct group_name.
     */
    private val proxyGroups: ConcurrentLinkedQueue<VpsProxyFirstBean> = ConcurrentLinkedQueue()


    /**
     * 判断是否有国家选择, 更新选择国家节点位置
     */
    suspend fun changeVpsSecondLevelData(fromIndex: Int, toIndex: Int, childIndex: Int) {
        // fromIndex and toIndex index groups in proxyList, and childIndex indexes a server in the
        // target group; an index outside the lists throws IndexOutOfBoundsException.
        withContext(Dispatchers.IO) {
            val items = proxyList.value
            // Nothing happens before generateGroups has posted a first list.
            if (items == null) return@withContext
            // With fromIndex == toIndex == 1 and childIndex 2, only server 2 of group 1 ends
            // selected. With different groups, the old group and all its servers are cleared, then
            // the new group and its server at childIndex are set.
            if (fromIndex == toIndex)
                items[toIndex].serverList.forEachIndexed { index, item ->
                    if (index == childIndex)
                        item.isSelect = true
                    else
                        item.isSelect = false
                }
            else {
                // Only the old group is cleared, so a selection left in any third group stays set.
                items[fromIndex].isSelect = false
                items[fromIndex].serverList.forEach {
                    if (it.isSelect)
                        it.isSelect = false
                }
                items[toIndex].isSelect = true
                items[toIndex].serverList[childIndex].isSelect = true
            }
            // Reposts the same list instance so observers see the changed flags.
            proxyList.postValue(items)
        }
    }

    /**
     * 创建代理列表数据
     */
    suspend fun createVpsProxyData(info: BaseServer, ping: Float, free: Boolean): Boolean? =
        withContext(Dispatchers.IO) {
            // The block's last expression, serverStatuses?.add, becomes the result: true once
            // generateVpsList has created the queue, null before that.
            if (proxyGroups.isNotEmpty()) {
                // The match test comes before the last-index test, so a match on the final group
                // appends instead of creating a duplicate. For groups [A, B] and a server of group
                // C, both indexes miss, and at index 1, the last, a new group C is appended.
                for ((index, proxy) in proxyGroups.withIndex()) {
                    if (info.group_name == proxy.groupName) {
                        proxy.serverList.add(
                            VpsProxySecondBean().also {
                                it.server = info
                                it.free = free
                                it.ping = ping
                            }
                        )
                        break
                    }
                    //如果走到了最后一项了，但是还是没有匹配到对应条目，新建数据进去
                    if (index == (proxyGroups.size - 1)) {
                        // The group's ping, country and free flag come from the first server that
                        // created it; later servers do not change them.
                        val group = VpsProxyFirstBean().also {
                            it.groupName = info.group_name
                            it.ping = ping
                            it.country = info.country
                            it.free = free
                            it.serverList.addAll(
                                mutableListOf(
                                    VpsProxySecondBean().also { second ->
                                        second.server = info
                                        second.free = free
                                        second.ping = ping
                                    }
                                )
                            )
                        }
                        proxyGroups.add(group)
                        break
                    }
                }
            } else {
                // With an empty queue, the first server starts the first group the same way.
                val group = VpsProxyFirstBean().also {
                    it.groupName = info.group_name
                    it.ping = ping
                    it.country = info.country
                    it.free = free
                    it.serverList.addAll(
                        mutableListOf(
                            VpsProxySecondBean().also { second ->
                                second.server = info
                                second.free = free
                                second.ping = ping
                            }
                        )
                    )
                }
                proxyGroups.add(group)
            }
            //用于数据回报
            val serverStatus = ServerStatusBean(
                info.host,
                ping,
                info.load.toInt(),
                info.country,
                info.alisa_name
            )
            // Holds host, measured ping, load as Int, country and alisa_name for the upload that
            // follows all pings.
            serverStatuses?.add(serverStatus)
        }

    /**
     * 生成vps列表
     */
    suspend fun generateVpsList(vpsBean: VpsBean) {
        withContext(Dispatchers.IO) {
            // Resets the state shared with createVpsProxyData before any job adds to it.
            if (proxyGroups.isNotEmpty()) proxyGroups.clear()
            serverStatuses = ConcurrentLinkedQueue()
            if (AppContext.isDebug) Logger.e("VpsManager ---->  generateVpsList start")

            //免费节点延迟任务
            val pingJob = launch {
                withContext(Dispatchers.IO) {
                    freeGroups(vpsBean)
                }
            }
            //付费节点延迟任务
            val proJob = launch {
                withContext(Dispatchers.IO) {
                    proGroups(vpsBean)
                }
            }
            //证书优质节点延迟任务
            val certJob = launch {
                withContext(Dispatchers.IO) {
                    certGroups(vpsBean)
                }
            }
            // All three must finish before statuses are uploaded or groups posted, or later
            // servers would be missing from both.
            pingJob.join()
            proJob.join()
            certJob.join()
            if (pingJob.isCompleted && proJob.isCompleted) {
                if (AppContext.isDebug)
                    Logger.e("VpsManager ----> ${Dispatchers.IO} generateVpsList pingJob and proJob all completed")

                //格式化并提交数据节点
                val postVpsNodeState = launch {
                    // The snapshot is taken here so the list handed to the upload does not change
                    // with the queue.
                    val list = serverStatuses?.toList()
                    withContext(Dispatchers.IO) {
                        uploadStatuses(list)
                    }
                }
                //生成分组列表
                val createVpsGroups = launch {
                    withContext(Dispatchers.IO) {
                        generateGroups()
                    }
                }
                // Upload and group posting run side by side, and the function returns only after
                // both.
                postVpsNodeState.join()
                createVpsGroups.join()
            }
            if (AppContext.isDebug) Logger.e("VpsManager ---->  generateVpsList end")
        }
    }

    suspend fun requestVpsList() {
        var vpsBean: VpsBean? = null
        // vpsBean is set by the first lambda and read by the second; a null result skips
        // onVpsBeanLoaded.
        launchTask(Dispatchers.IO, {
            vpsBean = fetchVpsBean()
        }, {
            vpsBean?.let { onVpsBeanLoaded(it) }
        })
    }


    /** Loads the server list at start. */
    suspend fun requestVps() {
        requestVpsList()
    }

    /** Loads the server list again (retry on the screens). */
    suspend fun refreshVpsList() {
        requestVpsList()
    }

    /** Runs the server list request; the bean it loaded, or null. */
    suspend fun fetchVpsBean(): VpsBean? {
        // The state is bound to this manager, and whatever vpsBean it holds after run() returns,
        // possibly null, is the result.
        val state = VpsRequestState(this)
        VpsRequestCoroutine(state).run()
        return state.vpsBean
    }

    /**
     * Only clears running and logs the group count; it does not rebuild the groups.
     */
    fun onVpsBeanLoaded(vpsBean: VpsBean) {
        running = false
        if (AppContext.isDebug) Logger.w("VpsManager ---->  vps list loaded: ${proxyGroups.size} groups")
    }

    /** Measures and groups the servers of a loaded list, then uploads and posts them. */
    suspend fun applyVpsBean(vpsBean: VpsBean) {
        generateVpsList(vpsBean)
    }

    /**
     * Free servers are filed with free = true, while pro and cert servers use false.
     */
    suspend fun freeGroups(vpsBean: VpsBean) = addServers(vpsBean.free, true)

    suspend fun proGroups(vpsBean: VpsBean) = addServers(vpsBean.pro, false)

    suspend fun certGroups(vpsBean: VpsBean) = addServers(vpsBean.cert, false)

    private val groupLock = Mutex()

    /** Pings the servers together, then adds each to its group, one at a time. */
    private suspend fun addServers(servers: List<BaseServer>?, free: Boolean) = coroutineScope {
        // All servers of the list are pinged in parallel and awaited together; a null list adds
        // nothing.
        val pings = servers.orEmpty().map { async { it to ping(it) } }.awaitAll()
        // Inserts go one at a time under groupLock because the free, pro and cert jobs call this
        // at once, and createVpsProxyData's find-or-create step is not atomic. Without the lock,
        // two servers of a new group could each create that group.
        pings.forEach { (server, ping) -> groupLock.withLock { createVpsProxyData(server, ping, free) } }
    }

    /** The time in ms of a TCP connect to the server's first port; PING_TIMEOUT when it fails. */
    private fun ping(server: BaseServer): Float {
        // Takes the first of tcp_ports, then udp_ports, then ikev_ports; with no port at all,
        // PING_TIMEOUT is returned without connecting.
        val port = (server.tcp_ports.orEmpty() + server.udp_ports.orEmpty() + server.ikev_ports.orEmpty())
            .firstOrNull() ?: return PING_TIMEOUT
        val start = System.nanoTime()
        return try {
            // The connect timeout is PING_TIMEOUT as 2000 ms, and use closes the socket. A 35 ms
            // connect gives 35.0, while a refused, unresolved or timed-out connect gives 2000.0.
            Socket().use { it.connect(InetSocketAddress(server.host, port.toInt()), PING_TIMEOUT.toInt()) }
            (System.nanoTime() - start) / 1_000_000f
        } catch (e: Exception) {
            PING_TIMEOUT
        }
    }

    suspend fun uploadStatuses(list: List<ServerStatusBean>?) {
        try {
            // A failed upload is logged in debug builds only and does not stop the ping upload
            // below.
            GlobalRequestRepository.getInstance().uploadServerStatuses(list)
        } catch (e: Exception) {
            if (AppContext.isDebug) Logger.e("VpsManager ---->  upload statuses failed: $e")
        }
        // Passes a copy of the groups, as they are at this moment, to uploadServerPing.
        uploadServerPing(proxyGroups.toMutableList())
    }

    /** Selects the first server when none is selected, and posts the groups. */
    fun generateGroups() {
        // The list is a snapshot, but its beans are the same objects held in proxyGroups, so
        // selection flags set here show there too.
        val groups = proxyGroups.toList()
        // With no selection, group 0 and its server 0 become selected; an empty queue posts an
        // empty list.
        if (groups.none { it.isSelect }) {
            groups.firstOrNull()?.let { group ->
                group.isSelect = true
                group.serverList.firstOrNull()?.isSelect = true
            }
        }
        proxyList.postValue(groups)
    }

    companion object {
        /**
         * One instance per process, created on the first getInstance call under a lock.
         */
        private val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            VpsManager()
        }

        fun getInstance() = INSTANCE

        /**
         * Serves both as the connect timeout in ms and as the ping value for unreachable servers.
         */
        const val PING_TIMEOUT = 2000f
    }

}
