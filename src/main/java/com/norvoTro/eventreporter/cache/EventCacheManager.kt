/*
 * Buffers event maps and hands them out in batches of at most 50 through batchListener, keeping
 * them in a JSON file until they are removed. enqueue puts events on an in-memory queue, and one
 * consumer coroutine moves each one into the file under a write lock. When no batch is in flight
 * and the file holds 50 or more events, it triggers a report. The batchReporting flag is shared by
 * triggerBatchReport, the startup check and onBatchReportFinished, so a caller must call
 * onBatchReportFinished after each callback and removeReportedEvents to drop the sent head of the
 * file.
 */
package com.norvoTro.eventreporter.cache

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 * 事件缓存管理器
 *
 * 管理事件内容的缓存队列
 * 采用文件存储
 */
class EventCacheManager(private val context: Context) {

    companion object {
        @Volatile
        private var instance: EventCacheManager? = null

        fun getInstance(context: Context): EventCacheManager =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // building two instances, and the application context keeps the shared instance
                // from holding a shorter-lived context.
                instance ?: EventCacheManager(context.applicationContext).also { instance = it }
            }
    }

    // 事件批量上报的回调
    var batchListener: ((List<Map<String, Any>>) -> Unit)? = null

    // 缓存文件路径
    private val cacheFile: File
    /**
     * Reads share the read lock, while each read-modify-write of the whole file holds the write
     * lock, so appends and removals cannot interleave.
     */
    private val fileLock = ReentrantReadWriteLock()

    // 事件队列，使用阻塞队列确保线程安全
    private val eventQueue: BlockingQueue<Map<String, Any>> = LinkedBlockingQueue()

    // CoroutineScope用于管理协程的生命周期
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // 标记事件消费者是否在运行
    private var consumerRunning = false

    // Gson实例
    private val gson = Gson()

    // 标记是否正在进行批量上报，避免重复触发
    private val batchReporting = AtomicBoolean(false)

    // 创建Json解析类型
    class EventListTypeToken : com.google.gson.reflect.TypeToken<List<Map<String, Any>>>()

    init {
        // Creating the file with an empty JSON array on first run gives later reads a list to
        // parse.
        cacheFile = File(context.filesDir, "event_cache.json")
        if (!cacheFile.exists()) {
            cacheFile.createNewFile()
            writeEventsToFile(emptyList())
        }
        // The consumer starts during construction, so events enqueued right after getInstance are
        // drained.
        startEventConsumer()
    }

    /**
     * 将事件添加到内存队列
     */
    fun enqueue(event: Map<String, Any>) {
        try {
            // LinkedBlockingQueue with no capacity given is bounded only by Int.MAX_VALUE, so put
            // does not wait for space in normal use.
            eventQueue.put(event)
            Log.d("EventCacheManager", "事件已加入队列，当前队列大小：${eventQueue.size}")
        } catch (e: InterruptedException) {
            Log.e("EventCacheManager", "添加事件到队列被中断", e)
            // Restores the interrupt status that catching InterruptedException cleared.
            Thread.currentThread().interrupt()
        } catch (e: Exception) {
            Log.e("EventCacheManager", "添加事件到队列失败", e)
        }
    }

    /**
     * 应用启动时检查并上报所有缓存的事件
     */
    fun checkAndReportOnStartup() {
        scope.launch {
            try {
                val cachedEvents = readCachedEvents()
                if (cachedEvents.isEmpty()) {
                    Log.d("EventCacheManager", "启动时检查：没有缓存的事件")
                    return@launch
                }

                Log.d("EventCacheManager", "启动时检查：发现${cachedEvents.size}个缓存事件，开始批量上报")

                // 分批上报，每批50条
                val batchSize = 50
                var index = 0
                // With 120 events this sends batches of 50, 50 and 20, each taken from the head of
                // the file once the batch in flight is done, since a success removes from the head.
                while (index < cachedEvents.size) {
                    val endIndex = minOf(index + batchSize, cachedEvents.size)
                    // Waits in 100 ms steps until no batch is in flight, then claims the flag;
                    // onBatchReportFinished releases it.
                    while (batchReporting.getAndSet(true)) delay(100)
                    // The file is re-read because a successful removal has shifted its head, and
                    // only endIndex - index events are taken, which is 20 for the last batch of
                    // 120.
                    val batch = readCachedEvents().take(endIndex - index)

                    Log.d("EventCacheManager", "批量上报：${index + 1}-${endIndex}/${cachedEvents.size}")

                    // 分批上报
                    batchListener?.invoke(batch)

                    // 每批之间稍作等待
                    delay(500)

                    index = endIndex
                }

            } catch (e: Exception) {
                Log.e("EventCacheManager", "启动时检查并上报失败", e)
            }
        }
    }

    /**
     * 通知批量上报完成，重置上报标志
     */
    fun onBatchReportFinished(isSuccess: Boolean) {
        // The flag is cleared first so the triggerBatchReport call below can claim it.
        batchReporting.set(false)
        if (isSuccess) {
            Log.d("EventCacheManager", "批量上报完成，重置上报标志")
            // 如果上报成功且缓存还有50条以上，继续上报
            scope.launch {
                val remainingEvents = readCachedEvents()
                // Only a full batch continues here; with 30 left, nothing is sent until the
                // consumer reaches 50 again or the startup check runs.
                if (remainingEvents.size >= 50) {
                    Log.d("EventCacheManager", "还有${remainingEvents.size}个事件待上报，继续批量上报")
                    delay(100)
                    triggerBatchReport()
                }
            }
        } else {
            Log.w("EventCacheManager", "批量上报失败，重置上报标志")
        }
    }

    /**
     * 从文件中读取所有缓存的事件
     */
    private fun readCachedEvents(): List<Map<String, Any>> {
        fileLock.read {
            return readEventsFromFile()
        }
    }

    /**
     * 从文件读取事件列表
     */
    private fun readEventsFromFile(): List<Map<String, Any>> {
        return try {
            // A missing or zero-length file yields an empty list without parsing.
            if (!cacheFile.exists() || cacheFile.length() == 0L) {
                return emptyList()
            }
            val json = cacheFile.readText(Charsets.UTF_8)
            val typeToken = EventListTypeToken()
            // A null result from Gson falls back to an empty list; numbers inside the maps come
            // back from Gson as Double.
            gson.fromJson(json, typeToken.type) ?: emptyList()
        } catch (e: Exception) {
            Log.e("EventCacheManager", "读取缓存文件失败", e)
            emptyList()
        }
    }

    /**
     * 删除已上报的事件
     */
    fun removeReportedEvents(count: Int) {
        fileLock.write {
            try {
                val events = readEventsFromFile().toMutableList()
                // A count of zero or less, or larger than the stored list, leaves the file
                // unchanged; for example, count 60 with 50 stored removes nothing.
                if (count <= 0 || count > events.size) return

                // 删除前count个事件
                repeat(count) {
                    if (events.isNotEmpty()) {
                        // Removal is from the head, matching batches that are always taken from
                        // the head of the file.
                        events.removeAt(0)
                    }
                }

                writeEventsToFile(events)
                Log.d("EventCacheManager", "已删除${count}个已上报事件，剩余事件数量：${events.size}")
            } catch (e: Exception) {
                Log.e("EventCacheManager", "删除已上报事件失败", e)
            }
        }
    }

    /**
     * 事件消费者，处理队列中的事件
     */
    private fun startEventConsumer() {
        // Guards against a second consumer; in this class only init calls this.
        if (consumerRunning) {
            Log.w("EventCacheManager", "事件消费者已在运行")
            return
        }

        consumerRunning = true
        scope.launch {
            Log.d("EventCacheManager", "事件消费者已启动")
            while (isActive && consumerRunning) {
                try {
                    // take blocks an IO thread until an event arrives, so the loop never
                    // busy-waits on an empty queue.
                    val content = withContext(Dispatchers.IO) { eventQueue.take() }
                    // 写入文件
                    appendToFile(content)

                    // 检查是否达到上报阈值
                    if (!batchReporting.get()) {
                        // The whole file is parsed after every event to count it.
                        val cachedEvents = readCachedEvents()
                        if (cachedEvents.size >= 50) {
                            Log.d("EventCacheManager", "缓存事件数量达到50，触发批量上报")
                            triggerBatchReport()
                        }
                    }
                } catch (e: InterruptedException) {
                    Log.w("EventCacheManager", "事件消费者被中断")
                    break
                } catch (e: Exception) {
                    Log.e("EventCacheManager", "处理事件失败", e)
                    // After a failure the loop pauses one second so a repeating error does not
                    // spin.
                    delay(1000)
                }
            }
            Log.d("EventCacheManager", "事件消费者已停止")
        }
    }

    /**
     * 触发批量上报
     */
    private fun triggerBatchReport() {
        // The flag is set here, before the coroutine starts, so a second trigger is skipped.
        if (batchReporting.getAndSet(true)) {
            Log.d("EventCacheManager", "已有批量上报正在进行，跳过本次触发")
            return
        }

        scope.launch {
            try {
                // The flag stays true after the callback until onBatchReportFinished clears it. It
                // is reset here only on an empty cache or an exception.
                val cachedEvents = readCachedEvents()
                if (cachedEvents.isEmpty()) {
                    Log.d("EventCacheManager", "没有需要上报的事件")
                    batchReporting.set(false)
                    return@launch
                }

                // 取前50条进行批量上报
                val batch = cachedEvents.take(50)
                Log.d("EventCacheManager", "准备批量上报${batch.size}个事件")

                // 触发回调执行批量上报
                batchListener?.invoke(batch)

            } catch (e: Exception) {
                Log.e("EventCacheManager", "触发批量上报失败", e)
                batchReporting.set(false)
            }
        }
    }

    /**
     * 写入事件到文件（线程安全）
     */
    private fun appendToFile(content: Map<String, Any>) {
        fileLock.write {
            try {
                // Each append rewrites the whole file: read all events, add the new one at the
                // tail, write all back.
                val events = readEventsFromFile().toMutableList()
                events.add(content)
                writeEventsToFile(events)
                Log.d("EventCacheManager", "事件已写入文件，当前文件中事件数量：${events.size}")
            } catch (e: Exception) {
                Log.e("EventCacheManager", "追加事件到文件失败", e)
            }
        }
    }

    /**
     * 将事件列表写入文件
     */
    private fun writeEventsToFile(events: List<Map<String, Any>>) {
        try {
            // The full list is serialized and writeText replaces the file contents; errors are
            // only logged.
            val json = gson.toJson(events)
            cacheFile.writeText(json, Charsets.UTF_8)
        } catch (e: Exception) {
            Log.e("EventCacheManager", "写入缓存文件失败", e)
        }
    }
}
