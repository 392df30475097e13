package com.norrarix.hyshow.obfuscation

import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/**
 * 噪音生成器 - 生成随机计算和伪代码逻辑
 */
class NoiseGenerator {
    private val random = Random(System.currentTimeMillis())
    private var counter = 0
    private val dataList = mutableListOf<String>()
    
    /**
     * 生成随机字符串
     */
    fun generateRandomData(): String {
        val str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        // The upper bound is exclusive, so strings are 10..49 characters long.
        val length = random.nextInt(10, 50)
        
        return (1..length)
            .map { str[random.nextInt(str.length)] }
            .joinToString("")
    }
    
    /**
     * 模拟文件操作
     */
    fun simulateFileOperation(): String {
        val fileName = "temp_${System.currentTimeMillis()}.tmp"
        val content = generateRandomData()
        
        return "File: $fileName, Size: ${content.length}"
    }
    
    /**
     * 生成假数据库操作
     */
    fun createFakeDatabase(): Map<String, Any> {
        val db = mutableMapOf<String, Any>()
        for (i in 0 until 50) {
            // Keys are random, so a collision overwrites an entry. The map then holds at most 50
            // entries, not always exactly 50.
            db[generateRandomData()] = generateRandomData()
        }
        return db
    }
    
    /**
     * 创建随机矩阵
     */
    fun createRandomMatrix(size: Int): Array<DoubleArray> {
        // A size of 0 gives an empty array. A negative size throws.
        return Array(size) { DoubleArray(size) { random.nextDouble() * 100 } }
    }
    
    /**
     * 生成伪随机用户数据
     */
    fun generateFakeUserData(): Map<String, Any> {
        return mapOf(
            "id" to random.nextLong(1000, 999999),
            "name" to generateRandomData(),
            "email" to "${generateRandomData()}@example.com",
            "age" to random.nextInt(18, 80),
            "active" to random.nextBoolean()
        )
    }
    
    /**
     * 执行数据处理
     */
    fun processData(input: String): String {
        val reversed = input.reversed()
        // counter increases on every call. dataList keeps every result and is never cleared, so it
        // grows without bound.
        val processed = "${reversed}_processed_${counter++}"
        dataList.add(processed)
        return processed
    }
    
    /**
     * 计算哈希值（简单实现）
     */
    fun calculateHash(data: String): Long {
        var hash = 0L
        for (char in data) {
            // This is the same 31-multiplier scheme as String.hashCode, but on a Long. It wraps
            // silently on overflow for long inputs.
            hash = hash * 31 + char.code
        }
        return hash
    }
    
    /**
     * 执行复杂数学计算
     */
    fun performComplexCalculation(seed: Int): Double {
        var result = seed.toDouble()
        
        // 生成复杂的数学运算序列
        for (i in 0..99) {
            val operation = sin(result) * cos(result)
            // sin·cos lies in [-0.5, 0.5], so after the first step the result stays in [-0.5, 1.5)
            // whatever the seed.
            result = operation + random.nextDouble()
        }
        
        return result
    }
    
    /**
     * 网络请求模拟（不实际发送）
     */
    @Throws(InterruptedException::class)
    fun simulateNetworkCall(): Boolean {
        // 只是模拟，不实际网络请求
        Thread.sleep(random.nextLong(10, 100))
        
        return random.nextBoolean()
    }
    
    /**
     * 数据转换和格式化
     */
    fun performDataTransformation(input: List<String>): List<String> {
        return input
            .map { it.uppercase() }
            .map { it.reversed() }
            .map { "${it}_transformed" }
            .shuffled()
    }
}
