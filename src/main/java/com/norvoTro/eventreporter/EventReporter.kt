/*
 * Turns app events into parameter maps, stamps each with an MD5 event_id and hands them to the
 * EventCacheManager queue, which calls back batchReportEvents to upload them in batches. Events
 * reported before init are held in pendingEvents under its lock. init sets up storage, the API
 * base URL, a config copy with a hashed sid and the lifecycle observer, then sets initialized and
 * replays the held events. init must run before checkAndReportInstallEvent or any upload, because
 * storageUtils, config and cacheManager are lateinit.
 */
package com.norvoTro.eventreporter

import android.app.Activity
import android.app.Application
import android.os.Build
import android.util.Log
import com.norvoTro.eventreporter.api.ApiClient
import com.norvoTro.eventreporter.cache.EventCacheManager
import com.norvoTro.eventreporter.config.ReporterConfig
import com.norvoTro.eventreporter.config.UserInfo
import com.norvoTro.eventreporter.event.BaseEvent
import com.norvoTro.eventreporter.event.InstallEvent
import com.norvoTro.eventreporter.event.PageViewEvent
import com.norvoTro.eventreporter.lifecycle.ActivityLifecycleObserver
import com.norvoTro.eventreporter.storage.StorageUtils
import com.norvoTro.eventreporter.tracker.ActivityTracker
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A process-wide singleton, so every field below is shared by all callers and threads.
 */
object EventReporter {
    /**
     * Buffers events reported before init; both this list and initialized are read and written
     * under this list's monitor.
     */
    private val pendingEvents = mutableListOf<BaseEvent>()
    private var initialized = false
    private val TAG = "EventReporter"


    /**
     * Holds the copy built in init, whose sid is the MD5 hex of the caller's sid.
     */
    private lateinit var config: ReporterConfig
    /**
     * Read on every buildEventParams call and during the replay; while it is null, getUserInfo
     * returns a non-VIP user with uid "0".
     */
    var userInfoProvider: (() -> UserInfo)? = null

    // 全局 StorageUtils
    private lateinit var storageUtils: StorageUtils


    private lateinit var cacheManager: EventCacheManager




    /**
     * 初始化事件上报
     *
     * @param application Application上下文（用于自动注册生命周期监听）
     * @param domain API域名
     * @param reporterConfig 上报配置
     * @param activity 初始化时的Activity
     */
    fun init(
        application: Application,
        domain: String,
        reporterConfig: ReporterConfig,
        activity: Activity,
    ) {
        // A second call returns here, so the first call's domain, config and activity stay in
        // effect.
        if (initialized) {
            Log.w(TAG, "EventReporter 已经初始化，跳过")
            return
        }

        // 先保存全局 StorageUtils
        storageUtils = StorageUtils.getInstance(application)

        // 初始化 ApiClient
        ApiClient.setBaseUrl(domain)


        // 计算sid的MD5
        val sidMd5 = try {
            // Each digest byte becomes two lowercase hex digits, so the 16-byte digest gives a
            // 32-character sid; if hashing throws, the catch leaves sid empty.
            val md = MessageDigest.getInstance("MD5")
            val digest = md.digest(reporterConfig.sid.toByteArray())
            digest.joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        // Copies every field of the given config except sid, which is replaced by the hash.
        this.config = ReporterConfig(
            appId = reporterConfig.appId,
            channel = reporterConfig.channel,
            uid = reporterConfig.uid,
            sid = sidMd5,
            device = reporterConfig.device,
            deviceId = reporterConfig.deviceId
        )
        // 初始化事件缓存管理器
        cacheManager = EventCacheManager.getInstance(application)

        // 设置批量上报回调
        cacheManager.batchListener = { events -> batchReportEvents(events) }

        // 注册生命周期监听
        Log.d(TAG, "正在注册 ActivityLifecycleObserver, Application: ${application.javaClass.simpleName}")
        application.registerActivityLifecycleCallbacks(ActivityLifecycleObserver.getInstance())
        Log.d(TAG, " ActivityLifecycleObserver 注册成功")

        Log.d(TAG, "检测到初始化时的 Activity: ${activity.javaClass.simpleName}")



        // 记录初始 Activity
        val activityName = activity.javaClass.name
        // Lifecycle callbacks registered just above only see later events, so the activity already
        // on screen is recorded by hand.
        ActivityLifecycleObserver.currentActivityName = activityName
        ActivityLifecycleObserver.currentActivity = activity
        Log.d("ActivityLifecycle", "记录初始 Activity: ${activity.javaClass.simpleName}, currentActivityName=$activityName")



        ActivityTracker.instance.trackActivity(activity)

        // This must be set before the replay below: otherwise reportEvent would add each event
        // back into pendingEvents while it is being iterated. reportEvent reads it under the same
        // lock, so no other thread adds to the list once the replay starts.
        synchronized(pendingEvents) { initialized = true }
        Log.d(TAG, " EventReporter 初始化完成, domain: $domain")

        // 处理缓存的事件
        if (pendingEvents.isNotEmpty()) {
            Log.d(TAG, "处理缓存事件，共 ${pendingEvents.size} 个")

            // This runs after initialized is set, so each reportEvent call queues the event
            // instead of adding it back into this list.
            pendingEvents.forEach { event ->
                // 检查 PageViewEvent 的 userType 是否需要修正
                val fixedEvent = if (event is PageViewEvent) {
                    // A PageViewEvent stored before init may carry a stale user type. For example,
                    // one stored as "normal" is rebuilt as "vip" if the provider now reports isVip
                    // true, with all other fields copied.
                    val currentUserType = if (getUserInfo().isVip) "vip" else "normal"
                    if (event.userType != currentUserType) {
                        Log.d(TAG, "修正 PageViewEvent userType: ${event.userType} -> $currentUserType")
                        PageViewEvent(
                            userType = currentUserType,
                            pageKey = event.pageKey,
                            pageName = event.pageName,
                            referrerPageKey = event.referrerPageKey,
                            referrerPageName = event.referrerPageName,
                            currentPageKey = event.currentPageKey,
                            currentPageName = event.currentPageName,
                            pageSeq = event.pageSeq
                        )
                    } else {
                        event
                    }
                } else {
                    event
                }
                reportEvent(fixedEvent)
            }
            // Cleared only after the loop, because no new event can be added once initialized is
            // true.
            pendingEvents.clear()
        }

        // Called only after the replay loop has launched its enqueue coroutines.
        cacheManager.checkAndReportOnStartup()


    }

    /**
     * Before init, the event is buffered. After init, it is turned into params and queued on an IO
     * coroutine, and the caller returns without waiting.
     */
    fun reportEvent(event: BaseEvent) {
        synchronized(pendingEvents) {
            if (!initialized) {
                pendingEvents.add(event)
                Log.d(TAG, "未初始化，缓存事件: ${event.eventName}")
                return
            }
        }

        // When the API client is not set up, the event is dropped, not buffered.
        if (ApiClient.retrofit == null || ApiClient.reportApi == null) {
            Log.e(TAG, "Retrofit 未初始化，无法上报事件")
            return
        }

        // 在协程中执行
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // 构建事件数据
                val eventParams = buildEventParams(event)

                cacheManager.enqueue(eventParams)
                Log.d(TAG, "事件已加入批量上报队列: ${event.eventName}, eventId: ${eventParams["event_id"]}")

            } catch (e: Exception) {
                Log.e(TAG, "处理事件失败: ${event.eventName}", e)
            }
        }
    }

    /**
     * 获取最新的用户信息
     */
    internal fun getUserInfo(): UserInfo {
        return userInfoProvider?.invoke() ?: UserInfo(false, "0")
    }

    /**
     * 构建事件参数
     */
    private fun buildEventParams(event: BaseEvent): MutableMap<String, Any> {
        val params = mutableMapOf<String, Any>()

        // Event params with null values are left out of the map.
        event.params.forEach { (key, value) ->
            value?.let {
                params[key] = it
            }
        }

        // 添加公共参数
        val commonParams = linkedMapOf(
            "app_id" to config.appId,
            "channel" to config.channel,
            "uid" to config.uid,
            "sid" to config.sid,
            "device" to config.device,
            "device_id" to config.deviceId,
            "user_agent" to "",
            "device_brand" to Build.BRAND,
            "device_model" to Build.MODEL
        )
        // Common keys overwrite event params of the same name.
        params.putAll(commonParams)

        // 从 Provider 获取最新的用户信息用于 MD5 计算
        val userInfo = getUserInfo()
        // Added last, so the provider's uid replaces config.uid in both the hash and the sent map.
        val md5Params = mapOf(
            "is_vip" to userInfo.isVip,
            "uid" to userInfo.uid
        )
        params.putAll(md5Params)

        // 按照 key 字典序排序并拼接所有参数进行 MD5
        val orderedParams = params
            .keys
            .sorted()
            .map { key ->
                val value = params[key]
                "$key=$value"
            }
            .joinToString("&")

        // The hash input is every param sorted by key and joined as key=value with &. For example,
        // {uid=7, app_id=a} gives "app_id=a&uid=7". Identical params therefore give the same
        // event_id.
        val md5 = try {
            val md = MessageDigest.getInstance("MD5")
            val digest = md.digest(orderedParams.toByteArray())
            digest.joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        // event_id is added after hashing, so it is not part of its own input.
        params["event_id"] = md5

        return params
    }
    /**
     * 批量上报事件
     */
    private fun batchReportEvents(events: List<Map<String, Any>>) {
        // An empty batch still reports a finished, failed batch back to the cache manager.
        if (events.isEmpty()) {
            Log.d(TAG, "批量上报：事件列表为空")
            cacheManager.onBatchReportFinished(isSuccess = false)
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            var isSuccess = false
            try {
                Log.d(TAG, "批量上报：开始上报${events.size}个事件")
                // If reportApi is null the response is null, which takes the failure branch.
                val response = ApiClient.reportApi?.reportBatch(events)
                if (response?.isSuccessful == true) {
                    Log.d(TAG, "批量上报成功：${events.size}个事件")
                    // 上报成功，删除已成功事件
                    cacheManager.removeReportedEvents(events.size)
                    isSuccess = true
                } else {
                    Log.e(TAG, "批量上报失败：code=${response?.code()}, message=${response?.message()}")
                }
            } catch (e: Exception) {
                Log.e(TAG, "批量上报异常", e)
            } finally {
                // The finally block makes every batch end with exactly one finish callback,
                // whether it succeeded, got an error response or threw.
                cacheManager.onBatchReportFinished(isSuccess)
            }
        }
    }

    // 安装事件上报

    fun checkAndReportInstallEvent() {
        // 检查是否已经上报过安装事件
        if (!storageUtils.contains("install_event_reported")) {
            Log.d(TAG, "检测到首次安装，准备上报安装事件")

            // 构建安装事件参数
            val installEvent = InstallEvent()
            // Built on the caller's thread, using the user info current at this moment.
            val dataMap = buildEventParams(installEvent)

            Log.d(TAG, "安装事件数据构建完成: uid=${dataMap["uid"]}, eventId=${dataMap["event_id"]}")
            // 在协程中加入批量上报队列
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    cacheManager.enqueue(dataMap)
                    Log.d(TAG, "安装事件已加入批量上报队列")
                } catch (e: Exception) {
                    Log.e(TAG, "安装事件上报失败", e)
                }
            }
            // 标记已上报
            storageUtils.putString("install_event_reported", "true")
            // The flag is written as soon as the enqueue is launched, without waiting for the
            // enqueue or the upload, so later calls take the skip branch.
            Log.d(TAG, "安装事件上报完成")
        } else {
            Log.d(TAG, "安装事件已上报过，跳过")
        }
    }
}
