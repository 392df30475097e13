package com.norrarix.hyshow.obfuscation

import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/**
 * 网络模拟器 - 提供网络活动的模拟功能
 */
class NetworkSimulator {
    private val executor: ExecutorService = Executors.newFixedThreadPool(5)
    /**
     * These counters are written from executor threads through performAsyncRequest without
     * synchronization. Concurrent requests can lose increments.
     */
    private var requestCount = 0
    private var successCount = 0
    private var failureCount = 0
    
    /**
     * 模拟GET请求
     */
    fun simulateGetRequest(url: String): NetworkResponse {
        val startTime = System.currentTimeMillis()
        requestCount++
        
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connectTimeout = 5000
            connection.readTimeout = 10000
            
            val responseCode = connection.responseCode
            // Only 200 counts as a body-bearing reply here. Other 2xx codes get the "Error:" text,
            // unlike the POST path, which reads the body for any 200..299.
            val responseData = if (responseCode == HttpURLConnection.HTTP_OK) {
                connection.inputStream.bufferedReader().readText()
            } else {
                "Error: $responseCode"
            }
            
            // Headers with a null key, such as the status line, keep their null key. A repeated
            // header keeps only its last value, because toMap overwrites earlier pairs.
            val headers = connection.headerFields.flatMap { entry ->
                entry.value.map { value -> entry.key to value }
            }.toMap()
            val responseTime = System.currentTimeMillis() - startTime
            
            // Any HTTP status, including 4xx and 5xx, counts as a success. Only a thrown exception
            // is counted as a failure.
            successCount++
            NetworkResponse(responseCode, responseData, headers, responseTime)
        } catch (e: Exception) {
            // On an exception, 500 is reported even though no server answered. Callers cannot tell
            // this apart from a real 500 except by the "Network error:" text.
            failureCount++
            NetworkResponse(500, "Network error: ${e.message}", emptyMap(), System.currentTimeMillis() - startTime)
        }
    }
    
    /**
     * 模拟POST请求
     */
    fun simulatePostRequest(url: String, data: String): NetworkResponse {
        val startTime = System.currentTimeMillis()
        requestCount++
        
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.connectTimeout = 5000
            connection.readTimeout = 10000
            
            // The body must be written and closed before responseCode is read, since reading the
            // code sends the request.
            connection.outputStream.use { os: OutputStream ->
                os.write(data.toByteArray())
            }
            
            val responseCode = connection.responseCode
            val responseData = if (responseCode in 200..299) {
                connection.inputStream.bufferedReader().readText()
            } else {
                "Error: $responseCode"
            }
            
            val headers = connection.headerFields.flatMap { entry ->
                entry.value.map { value -> entry.key to value }
            }.toMap()
            val responseTime = System.currentTimeMillis() - startTime
            
            successCount++
            NetworkResponse(responseCode, responseData, headers, responseTime)
        } catch (e: Exception) {
            failureCount++
            NetworkResponse(500, "Network error: ${e.message}", emptyMap(), System.currentTimeMillis() - startTime)
        }
    }
    
    /**
     * 模拟异步请求
     */
    fun performAsyncRequest(url: String, callback: (NetworkResponse) -> Unit): Future<*> {
        // This runs on one of the 5 pool threads. The callback runs on that worker thread, so it
        // must not touch thread-bound state directly.
        return executor.submit(Runnable {
            val response = simulateGetRequest(url)
            callback(response)
        })
    }
    
    /**
     * 模拟批量请求
     */
    fun batchRequests(urls: List<String>): List<NetworkResponse> {
        val responses = mutableListOf<NetworkResponse>()
        
        // Requests run one after another. Total time is roughly the sum of each request's time, up
        // to 15 s per URL from the timeouts.
        for (url in urls) {
            val response = simulateGetRequest(url)
            responses.add(response)
        }
        
        return responses
    }
    
    /**
     * 模拟WebSocket连接
     */
    fun simulateWebSocketConnection(): Boolean {
        return try {
            // 模拟WebSocket握手过程
            Thread.sleep(100)
            
            // 模拟连接建立
            true
        } catch (e: Exception) {
            false
        }
    }
    
    /**
     * 模拟数据上传
     */
    fun performDataUpload(data: ByteArray): String {
        return try {
            // 模拟上传进度
            Thread.sleep(Random.nextLong(200, 1000))
            
            "Upload completed: ${data.size} bytes"
        } catch (e: Exception) {
            "Upload failed: ${e.message}"
        }
    }
    
    /**
     * 模拟文件下载
     */
    fun simulateFileDownload(url: String, filename: String): String {
        return try {
            // Only the headers are fetched. contentLength is -1 when the server sends no length.
            // The filename is used only in the returned text.
            val connection = URL(url).openConnection()
            val contentLength = connection.contentLength
            
            // 模拟下载进度
            Thread.sleep(Random.nextLong(500, 2000))
            
            "Downloaded $filename: $contentLength bytes"
        } catch (e: Exception) {
            "Download failed: ${e.message}"
        }
    }
    
    /**
     * 生成模拟JSON数据
     */
    fun generateMockJsonData(): String {
        return """
        {
            "status": "success",
            "data": {
                "users": [
                    {"id": 1, "name": "User1", "email": "user1@example.com"},
                    {"id": 2, "name": "User2", "email": "user2@example.com"},
                    {"id": 3, "name": "User3", "email": "user3@example.com"}
                ],
                "pagination": {
                    "page": 1,
                    "total": 100,
                    "per_page": 10
                }
            },
            "timestamp": ${System.currentTimeMillis()}
        }
        """.trimIndent()
    }
    
    /**
     * 模拟网络延迟
     */
    @Throws(InterruptedException::class)
    fun simulateNetworkLatency(): Long {
        // The upper bound is exclusive, so the delay is 50..499 ms.
        val latency = Random.nextLong(50, 500) // 50-500ms
        Thread.sleep(latency)
        return latency
    }
    
    /**
     * 获取网络统计信息
     */
    fun getNetworkStats(): Map<String, Any> {
        return mapOf(
            "totalRequests" to requestCount,
            "successCount" to successCount,
            "failureCount" to failureCount,
            "successRate" to if (requestCount > 0) successCount.toDouble() / requestCount else 0.0
        )
    }
    
    /**
     * 生成模拟API端点
     */
    fun createMockApiEndpoint(): String {
        return "https://api.example.com/v1/mock/${System.currentTimeMillis()}"
    }
    
    /**
     * 模拟请求头
     */
    fun createRequestHeaders(): Map<String, String> {
        return mapOf(
            "User-Agent" to "NetworkSimulator/1.0",
            "Accept" to "application/json",
            "Content-Type" to "application/json",
            "Authorization" to "Bearer mock_token_${System.currentTimeMillis()}",
            "X-Request-ID" to UUID.randomUUID().toString()
        )
    }
    
    /**
     * 模拟服务器响应
     */
    fun createMockServerResponse(): Map<String, Any> {
        return mapOf(
            "status" to "ok",
            "message" to "Mock server response",
            "data" to mapOf(
                "server_time" to System.currentTimeMillis(),
                "version" to "1.0.0",
                "features" to listOf("feature1", "feature2", "feature3")
            ),
            "headers" to createRequestHeaders()
        )
    }
    
    /**
     * 清理资源
     */
    fun shutdown() {
        executor.shutdown()
        try {
            // This waits up to 5 s for queued callbacks to finish, then interrupts the ones still
            // running.
            if (!executor.awaitTermination(5, TimeUnit.SECONDS)) {
                executor.shutdownNow()
            }
        } catch (e: InterruptedException) {
            executor.shutdownNow()
        }
    }
    
    /**
     * 网络响应数据类
     */
    data class NetworkResponse(
        val statusCode: Int,
        val data: String,
        val headers: Map<String, String>,
        val responseTime: Long
    )
    
    /**
     * 验证响应
     */
    fun validateResponse(response: NetworkResponse): Boolean {
        /**
         * The 10000 ms limit equals the read timeout alone, so a slow connect plus a read can
         * still fail this check.
         */
        return response.statusCode in 200..299 && 
               response.data.isNotEmpty() &&
               response.responseTime < 10000
    }
}
