/*
 * Builds plain-text diagnostic reports about OPPO/ColorOS handling by calling the detection,
 * directory-access, media-save, image-validation and error-classification helpers and appending
 * their results as numbered sections to a StringBuilder. The image report first writes up to six
 * synthetic JPEGs into a cache subfolder, validates each by path, and then tries to delete them.
 * Apart from the log tag, the object holds no state, and each public call returns its whole report
 * as one string.
 */
package com.norrarix.hyshow.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import java.io.File
import java.io.FileOutputStream

/**
 * OPPO设备测试工具类
 * 提供完整的测试功能
 */
object OPPOTestUtils {

    
    /**
     * Used only when writing a test image fails.
     */
    private const val TAG = "OPPOTestUtils"
    
    /**
     * 测试OPPO设备兼容性
     */
    fun testOPPOCompatibility(context: Context): String {
        val result = StringBuilder()
        result.appendLine("=== OPPO设备兼容性测试 ===")
        
        // 1. 设备信息
        result.appendLine("1. 设备信息:")
        result.appendLine("  Brand: ${Build.BRAND}")
        result.appendLine("  Model: ${Build.MODEL}")
        result.appendLine("  Manufacturer: ${Build.MANUFACTURER}")
        result.appendLine("  Android Version: ${Build.VERSION.RELEASE}")
        result.appendLine("  SDK Level: ${Build.VERSION.SDK_INT}")
        
        // 2. OPPO设备检测
        result.appendLine("2. OPPO设备检测:")
        // The ColorOS version line appears only when the device is detected as OPPO.
        val isOPPO = OPPOCompatibilityUtils.isOPPODevice()
        result.appendLine("  是否为OPPO设备: $isOPPO")
        if (isOPPO) {
            val colorOSVersion = OPPOCompatibilityUtils.getColorOSVersion()
            result.appendLine("  ColorOS版本: $colorOSVersion")
        }
        
        // 3. 系统检测
        result.appendLine("3. 系统类型检测:")
        val systemType = SystemDetectionUtils.detectSystemType()
        result.appendLine("  检测到的系统类型: $systemType")
        
        // 4. 目录访问测试
        result.appendLine("4. 目录访问测试:")
        val directoryResults = OPPOCompatibilityUtils.checkOPPODirectoryAccess()
        // At most the first five directory entries are reported, or fewer if the list is shorter.
        directoryResults.take(5).forEach { dirInfo ->
            result.appendLine("  ${dirInfo.path}: 存在=${dirInfo.exists}, 可写=${dirInfo.canWrite}")
        }
        
        // 5. 媒体保存诊断
        result.appendLine("5. 媒体保存诊断:")
        val saveDiagnosis = OPPOCompatibilityUtils.diagnoseMediaSave(context)
        // Keeps the first ten diagnosis lines and joins them with a newline plus four spaces, so
        // continuation lines sit indented under the label.
        result.appendLine("  诊断结果: ${saveDiagnosis.lines().take(10).joinToString("\n    ")}")
        
        result.appendLine("=== 兼容性测试完成 ===")
        return result.toString()
    }
    
    /**
     * 测试OPPO设备图片验证功能
     */
    fun testOPPOImageValidation(context: Context): String {
        val result = StringBuilder()
        result.appendLine("=== OPPO设备图片验证测试 ===")
        
        // 1. 设备检测测试
        result.appendLine("1. 设备检测测试:")
        val isOPPO = OPPOCompatibilityUtils.isOPPODevice()
        result.appendLine("  是否为OPPO设备: $isOPPO")
        if (isOPPO) {
            val colorOSVersion = OPPOCompatibilityUtils.getColorOSVersion()
            result.appendLine("  ColorOS版本: $colorOSVersion")
        }
        
        // 2. 创建测试图片
        result.appendLine("2. 创建测试图片:")
        // The returned list can hold fewer than six images, because sizes whose creation failed
        // are dropped.
        val testImages = createTestImages(context)
        testImages.forEach { image ->
            result.appendLine("  测试图片: ${image.name}, 尺寸: ${image.width}x${image.height}, 大小: ${image.fileSize} bytes")
        }
        
        // 3. 图片验证测试
        result.appendLine("3. 图片验证测试:")
        // Validation reads the JPEG that createTestImage wrote to disk, addressed by its absolute
        // path.
        testImages.forEach { image ->
            val validationResult = OPPOImageValidationUtils.validateOPPOImageFile(context, image.absolutePath)
            result.appendLine("  ${image.name}: ${if (validationResult.isValid) "通过" else "失败 - ${validationResult.message}"}")
        }
        
        // 4. 系统检测测试
        result.appendLine("4. 系统检测测试:")
        val systemType = SystemDetectionUtils.detectSystemType()
        result.appendLine("  系统类型: $systemType")
        val systemInfo = SystemDetectionUtils.getSystemInfo()
        result.appendLine("  品牌: ${systemInfo.brand}")
        result.appendLine("  型号: ${systemInfo.model}")
        result.appendLine("  制造商: ${systemInfo.manufacturer}")
        
        // 5. 错误处理测试
        result.appendLine("5. 错误处理测试:")
        // Two messages cite OPPO thresholds (100 px, 10KB) and one cites a generic 200 px rule, so
        // isOPPOSpecificError is fed both kinds of wording.
        val testErrors = listOf(
            "OPPO设备检测到图片尺寸过小，最小边长需要100像素，当前尺寸：50x50。建议重新拍照或从相册选择更高分辨率的照片。",
            "OPPO设备检测到文件大小过小，最小需要10KB，当前大小：5.0KB。建议重新拍照或从相册选择更高质量的照片。",
            "图片尺寸过小，最小边长需要200像素，当前尺寸：150x150"
        )
        testErrors.forEach { error ->
            val isOPPOError = OPPOErrorHandler.isOPPOSpecificError(error)
            // "..." is always appended. The third message is only 31 characters, so it prints in
            // full and still gets the ellipsis.
            result.appendLine("  错误消息: ${error.take(50)}...")
            result.appendLine("  是否为OPPO特定错误: $isOPPOError")
        }
        
        // 6. 清理测试文件
        result.appendLine("6. 清理测试文件:")
        testImages.forEach { image ->
            val deleted = java.io.File(image.absolutePath).delete()
            result.appendLine("  删除 ${image.name}: $deleted")
        }
        
        result.appendLine("=== 测试完成 ===")
        return result.toString()
    }
    
    /**
     * 测试图片信息数据类
     */
    data class TestImageInfo(
        val name: String,
        val absolutePath: String,
        val width: Int,
        val height: Int,
        val fileSize: Long
    )
    
    /**
     * 测试尺寸数据类
     */
    data class TestSize(val name: String, val width: Int, val height: Int)
    
    /**
     * 创建测试图片
     */
    private fun createTestImages(context: Context): List<TestImageInfo> {
        val testImages = mutableListOf<TestImageInfo>()
        
        // 创建不同尺寸的测试图片
        val testSizes = listOf(
            TestSize("tiny", 50, 50),
            TestSize("small", 100, 100),
            TestSize("medium", 500, 500),
            TestSize("large", 2000, 2000),
            TestSize("wide", 100, 2000),
            TestSize("tall", 2000, 100)
        )
        
        /**
         * The sizes cover 50x50 below the 100 px minimum, 100x100 exactly at it, and two skewed
         * sizes whose shorter side is 100.
         */
        testSizes.forEach { size ->
            val imageInfo = createTestImage(context, size)
            // Null means creation threw and was logged. The size is then missing from the report
            // without any notice.
            if (imageInfo != null) {
                testImages.add(imageInfo)
            }
        }
        
        return testImages
    }
    
    /**
     * 创建单个测试图片
     */
    private fun createTestImage(context: Context, size: TestSize): TestImageInfo? {
        return try {
            val tempDir = File(context.cacheDir, "oppo_test_images")
            if (!tempDir.exists()) {
                // The mkdirs result is not checked. If the folder cannot be made, FileOutputStream
                // throws, and the catch below handles it.
                tempDir.mkdirs()
            }
            
            // 创建简单的彩色图片
            val bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
            
            // 填充不同颜色的区域
            for (x in 0 until size.width) {
                for (y in 0 until size.height) {
                    // Integer division splits the image into three vertical bands. For width 100,
                    // x 0–32 is red, x 33–65 is green and x 66–99 is blue.
                    val color = when {
                        x < size.width / 3 -> 0xFFFF0000.toInt() // 红色
                        x < size.width * 2 / 3 -> 0xFF00FF00.toInt() // 绿色
                        else -> 0xFF0000FF.toInt() // 蓝色
                    }
                    // One call per pixel means 4,000,000 calls for the 2000x2000 image.
                    bitmap.setPixel(x, y, color)
                }
            }
            
            // The name is fixed per size, for example test_tiny_50x50.jpg, so each run overwrites
            // the previous file.
            val fileName = "test_${size.name}_${size.width}x${size.height}.jpg"
            val file = File(tempDir, fileName)
            
            // use closes the stream even if compress throws. At quality 90, the file size depends
            // on the JPEG encoder, not on width times height.
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
            }
            
            // Frees the pixel memory once it is encoded; the large ARGB_8888 bitmap takes
            // 16,000,000 bytes.
            bitmap.recycle()
            
            // file.length() is read after the stream is closed, so it reflects the fully written
            // file.
            TestImageInfo(
                name = fileName,
                absolutePath = file.absolutePath,
                width = size.width,
                height = size.height,
                fileSize = file.length()
            )
        } catch (e: Exception) {
            // Only the message is logged, and the null return lets createTestImages skip this
            // size.
            Log.w(TAG, "创建测试图片失败: ${e.message}")
            null
        }
    }
}
