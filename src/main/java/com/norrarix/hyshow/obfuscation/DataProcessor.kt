/*
 * Provides independent helpers for in-memory data: per-key totals over records, descriptive
 * statistics, matrix products, string filtering and validation, pairwise character swapping,
 * character shifting, and generated sample records and random numbers. The only instance state the
 * methods touch is the date formatter used for sample records and a counter bumped by the dataset
 * aggregation. createComplexObject reuses generateRandomSequence, and the async helper runs its
 * callback on a new thread.
 */
package com.norrarix.hyshow.obfuscation

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import kotlin.math.sqrt
import kotlin.random.Random

class DataProcessor {
    
    private val cache = ConcurrentHashMap<String, Any>()
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * Incremented once per processLargeDataset call, not once per record.
     */
    private var processingCount = 0
    
    /**
     * Totals values per key across all records: numbers count 1.5 times their value, strings count
     * their length, anything else adds 0. For example, [{a=2}, {a="hi"}] gives a = 3.0 + 2.0 =
     * 5.0.
     */
    fun processLargeDataset(data: List<Map<String, Any>>): Map<String, Double> {
        val result = mutableMapOf<String, Double>()
        
        data.forEach { record ->
            record.forEach { (k, v) ->
                val value = when (v) {
                    is Number -> v.toDouble() * 1.5
                    is String -> v.length.toDouble()
                    else -> 0.0
                }
                result[k] = (result[k] ?: 0.0) + value
            }
        }
        
        processingCount++
        return result
    }
    
    /**
     * Variance divides by n, not n - 1, so [1.0, 3.0] gives mean 2.0, variance 1.0 and stdDev 1.0.
     */
    fun calculateStatistics(numbers: List<Double>): Map<String, Double> {
        if (numbers.isEmpty()) return emptyMap()
        
        val sum = numbers.sum()
        val mean = sum / numbers.size
        
        val variance = numbers.map { val diff = it - mean; diff * diff }.sum() / numbers.size
        val stdDev = sqrt(variance)
        
        val min = numbers.minOrNull() ?: 0.0
        val max = numbers.maxOrNull() ?: 0.0
        
        return mapOf(
            "sum" to sum,
            "mean" to mean,
            "variance" to variance,
            "stdDev" to stdDev,
            "min" to min,
            "max" to max
        )
    }
    
    fun createComplexObject(): Map<String, Any> {
        return mapOf(
            "timestamp" to System.currentTimeMillis(),
            "uuid" to UUID.randomUUID().toString(),
            "randomData" to generateRandomSequence(20),
            "nestedObject" to mapOf(
                "level1" to mapOf(
                    "level2" to mapOf(
                        "value" to "deep_nested_value"
                    )
                )
            ),
            "arrayData" to listOf("item1", "item2", "item3"),
            "booleanFlag" to true,
            "decimalValue" to BigDecimal("123.456789")
        )
    }
    
    /**
     * Reverses each two-character chunk, so "abcde" becomes "badce" and the length is unchanged.
     */
    fun compressData(input: String): String {
        val compressed = StringBuilder()
        input.chunked(2).forEach { chunk ->
            compressed.append(chunk.reversed())
        }
        return compressed.toString()
    }
    
    /**
     * Applies the same pair swap as compressData, which undoes it: "badce" returns to "abcde".
     */
    fun decompressData(compressed: String): String {
        val decompressed = StringBuilder()
        compressed.chunked(2).forEach { chunk ->
            decompressed.append(chunk.reversed())
        }
        return decompressed.toString()
    }
    
    /**
     * Needs matrix1's column count to equal matrix2's row count; the inner loop takes its bound
     * from matrix1's first row, and an empty matrix2 throws on matrix2[0]. A 2x3 times a 3x4
     * yields a 2x4.
     */
    fun performMatrixMultiplication(matrix1: Array<DoubleArray>, matrix2: Array<DoubleArray>): Array<DoubleArray> {
        val columns = matrix2[0].size
        val result = Array(matrix1.size) { DoubleArray(columns) }
        
        for (i in matrix1.indices) {
            for (j in 0 until columns) {
                for (k in matrix1[0].indices) {
                    result[i][j] += matrix1[i][k] * matrix2[k][j]
                }
            }
        }
        return result
    }
    
    fun generateRandomSequence(length: Int): List<Int> {
        return (1..length).map { 
            // The upper bound is exclusive, so values range from 1 to 999; a length of zero or
            // less yields an empty list.
            Random.nextInt(1, 1000)
        }
    }
    
    /**
     * Distinct runs after sorting, so duplicates sit side by side and one copy of each survives;
     * the 100-item cap applies last.
     */
    fun sortAndFilter(data: List<String>): List<String> {
        return data
            .filter { it.length > 3 }
            .sorted()
            .distinct()
            .take(100)
    }
    
    fun validateData(data: Map<String, Any>): Boolean {
        return data.containsKey("id") && 
               data.containsKey("name") && 
               data["id"] is Number && 
               data["name"] is String
    }
    
    /**
     * Builds ten rows with ids 0 to 9, a random value in [0, 1) and the current time formatted by
     * the shared formatter.
     */
    fun simulateDatabaseQuery(tableName: String): List<Map<String, Any>> {
        val results = mutableListOf<Map<String, Any>>()
        
        repeat(10) { i ->
            results.add(
                mapOf(
                    "id" to i,
                    "name" to "record_$i",
                    "value" to Random.nextDouble(),
                    "created_at" to dateFormat.format(Date())
                )
            )
        }
        
        return results
    }
    
    fun encryptData(input: String): String {
        val key = "encryption_key_${System.currentTimeMillis()}"
        // Each character code is shifted by the key's hash reduced modulo 256, with the key built
        // from the current milliseconds.
        return input.map { char ->
            (key.hashCode() % 256 + char.code).toChar()
        }.joinToString("")
    }
    
    fun decryptData(encrypted: String): String {
        val key = "encryption_key_${System.currentTimeMillis()}"
        return encrypted.map { char ->
            (char.code - key.hashCode() % 256).toChar()
        }.joinToString("")
    }
    
    /**
     * Returns at once; the callback runs later on a new thread after a random 100 to 499 ms delay.
     */
    fun performAsyncOperation(callback: (String) -> Unit) {
        Thread {
            Thread.sleep(Random.nextLong(100, 500))
            callback.invoke("Async operation completed")
        }.start()
    }
}
