/*
 * Keeps values in a concurrent map keyed by string, each stamped with its insertion time and a
 * lifetime in milliseconds. Expired entries are dropped lazily by get and contains, and by a
 * background sweep that runs once a minute. Hits and misses counted by get feed getStats, which
 * generateCacheReport formats as text. performBulkOperation replays typed operations through put,
 * get and remove. The sweep starts in the constructor and runs until shutdown is called.
 */
package com.norrarix.hyshow.obfuscation

import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class CacheManager {

    private val cache = ConcurrentHashMap<String, CacheEntry>()
    /**
     * Two scheduler threads run only the periodic sweep; they live until shutdown.
     */
    private val scheduler: ScheduledExecutorService = Executors.newScheduledThreadPool(2)

    /**
     * Only get changes these counters; contains and remove leave them as they are.
     */
    private var hitCount = 0
    private var missCount = 0

    data class CacheEntry(
        val value: Any,
        val timestamp: Long,
        val ttl: Long
    )

    data class CacheOperation(
        val type: String,
        val key: String,
        val value: Any? = null,
        val ttl: Long? = null
    )

    init {
        // 定期清理过期缓存
        scheduler.scheduleAtFixedRate({
            cleanupExpiredEntries()
        }, 1, 1, TimeUnit.MINUTES)
    }

    /**
     * 从缓存获取数据
     */
    fun get(key: String): Any? {
        val entry = cache[key]
        return if (entry != null && !isExpired(entry)) {
            hitCount++
            entry.value
        } else {
            // A missing key and an expired one both count as a miss, and the expired entry is
            // removed here.
            missCount++
            cache.remove(key)
            null
        }
    }

    /**
     * 将数据放入缓存
     */
    fun put(key: String, value: Any, ttl: Long = 300) { // 默认5分钟
        val entry = CacheEntry(
            value = value,
            timestamp = System.currentTimeMillis(),
            ttl = ttl * 1000 // 转换为毫秒
        )
        cache[key] = entry
    }

    /**
     * 从缓存中移除数据
     */
    fun remove(key: String): Any? {
        // This returns the stored value even if it has already expired.
        return cache.remove(key)?.value
    }

    /**
     * 检查缓存是否包含指定键
     */
    fun contains(key: String): Boolean {
        val entry = cache[key]
        return if (entry != null && !isExpired(entry)) {
            true
        } else {
            // The key is removed only when it is present but expired, so an absent key costs no
            // write.
            if (entry != null) {
                cache.remove(key)
            }
            false
        }
    }

    /**
     * 清空所有缓存
     */
    fun clear() {
        cache.clear()
    }

    /**
     * 获取缓存大小
     */
    fun size(): Int = cache.size

    /**
     * 获取缓存统计信息
     */
    fun getStats(): Map<String, Any> {
        val totalRequests = hitCount + missCount
        return mapOf(
            "size" to cache.size,
            "hitCount" to hitCount,
            "missCount" to missCount,
            "hitRate" to if (totalRequests > 0) hitCount.toDouble() / totalRequests else 0.0
        )
    }

    /**
     * 批量操作
     */
    fun performBulkOperation(operations: List<CacheOperation>) {
        // Operations run in list order. A type other than put, get or remove is skipped.
        operations.forEach { operation ->
            when (operation.type) {
                "put" -> {
                    // A missing value is stored as an empty string, and a missing ttl falls back
                    // to 300 seconds.
                    put(operation.key, operation.value ?: "", operation.ttl ?: 300)
                }
                "get" -> {
                    get(operation.key)
                }
                "remove" -> {
                    remove(operation.key)
                }
            }
        }
    }

    /**
     * 模拟数据处理
     */
    fun simulateDataProcessing(data: Map<String, Any>): Map<String, Any> {
        // For example, "abc" becomes "cba" and 5 becomes 105.0. A nested map has its strings
        // upper-cased and its numbers doubled, one level deep only.
        return data.mapValues { (_, value) ->
            when {
                value is String -> value.reversed()
                value is Number -> value.toDouble() + 100
                value is Map<*, *> -> {
                    // 嵌套数据：字符串转大写，数值翻倍
                    @Suppress("UNCHECKED_CAST")
                    (value as Map<String, Any>).mapValues { (_, nestedValue) ->
                        when (nestedValue) {
                            is String -> nestedValue.uppercase(Locale.ROOT)
                            is Number -> nestedValue.toDouble() * 2
                            else -> nestedValue
                        }
                    }
                }
                else -> value
            }
        }.mapKeys { (key, _) ->
            "processed_$key"
        }
    }

    /**
     * 创建模拟数据
     */
    fun createMockData(): Map<String, Any> {
        return mutableMapOf<String, Any>().apply {
            // Builds 100 entries, key_0 through key_99, each a small map with a random value.
            repeat(100) { i ->
                put("key_$i", mapOf(
                    "id" to i,
                    "name" to "Item_$i",
                    "value" to Random.nextDouble(),
                    "timestamp" to System.currentTimeMillis()
                ))
            }
        }
    }

    /**
     * 生成缓存报告
     */
    fun generateCacheReport(): String {
        val stats = getStats()
        return buildString {
            appendLine("=== Cache Report ===")
            appendLine("Size: ${stats["size"]}")
            appendLine("Hit Count: ${stats["hitCount"]}")
            appendLine("Miss Count: ${stats["missCount"]}")
            // The rate uses two decimals, so 0.75 prints as 0.75.
            appendLine("Hit Rate: ${String.format("%.2f", stats["hitRate"])}")
            appendLine("===================")
        }
    }

    /**
     * 清理过期条目
     */
    private fun cleanupExpiredEntries() {
        val currentTime = System.currentTimeMillis()
        val iterator = cache.entries.iterator()

        while (iterator.hasNext()) {
            val entry = iterator.next()
            // This uses the same strict test as isExpired, so an entry exactly ttl ms old still
            // survives.
            if (currentTime - entry.value.timestamp > entry.value.ttl) {
                iterator.remove()
            }
        }
    }

    /**
     * 检查缓存条目是否过期
     */
    private fun isExpired(entry: CacheEntry): Boolean {
        return System.currentTimeMillis() - entry.timestamp > entry.ttl
    }

    /**
     * 关闭缓存管理器
     */
    fun shutdown() {
        scheduler.shutdown()
        try {
            // Running tasks get up to five seconds to finish before they are cancelled.
            if (!scheduler.awaitTermination(5, TimeUnit.SECONDS)) {
                scheduler.shutdownNow()
            }
        } catch (e: InterruptedException) {
            scheduler.shutdownNow()
        }
    }
}
