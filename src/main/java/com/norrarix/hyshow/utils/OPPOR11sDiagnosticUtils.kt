/*
 * Builds plain-text diagnostic reports about image checks on one device family and writes nothing
 * to disk. generateDiagnosticReport appends numbered sections in a fixed order: build fields,
 * `getprop` output, the device check, optional image analysis, and the rule and advice text chosen
 * by that check. The two private analyzers return their own text blocks, which the report splices
 * in. They use bounds-only decoding to read pixel sizes. testImageValidation runs a URI, a path or
 * both through OPPOImageValidationUtils and prints each result.
 */
package com.norrarix.hyshow.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.util.Log
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date

/**
 * OPPO R11s 图片检测诊断工具类
 * 
 * 用于诊断OPPO R11s设备上的图片检测问题
 */
object OPPOR11sDiagnosticUtils {
    
    private const val TAG = "OPPOR11sDiagnosticUtils"
    
    /**
     * 生成完整的诊断报告
     */
    fun generateDiagnosticReport(
        context: Context,
        imageUri: Uri? = null,
        imagePath: String? = null
    ): String {
        // Everything is appended to this one builder in section order, so moving a block changes
        // the report layout.
        val report = StringBuilder()
        report.appendLine("=== OPPO R11s 图片检测诊断报告 ===")
        // A new formatter is made on each call and uses the default locale and time zone.
        report.appendLine("生成时间: ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())}")
        report.appendLine()
        
        // 1. 设备信息
        report.appendLine("1. 设备信息:")
        report.appendLine("   Brand: ${Build.BRAND}")
        report.appendLine("   Model: ${Build.MODEL}")
        report.appendLine("   Manufacturer: ${Build.MANUFACTURER}")
        report.appendLine("   Android Version: ${Build.VERSION.RELEASE}")
        report.appendLine("   SDK Level: ${Build.VERSION.SDK_INT}")
        report.appendLine("   Build Number: ${Build.DISPLAY}")
        report.appendLine()
        
        // 2. 系统属性
        report.appendLine("2. 系统属性:")
        // Each property runs in its own try, so one failing `getprop` call drops only that line
        // and the loop goes on.
        try {
            val properties = listOf(
                "ro.build.version.opporom",
                "ro.build.version.release",
                "ro.build.version.sdk",
                "ro.product.brand",
                "ro.product.model",
                "ro.product.manufacturer",
                "ro.build.characteristics",
                "ro.build.type"
            )
            
            for (prop in properties) {
                try {
                    // One short-lived shell process is started per property, so this section
                    // starts eight processes.
                    val process = Runtime.getRuntime().exec("getprop $prop")
                    val reader = BufferedReader(InputStreamReader(process.inputStream))
                    // A missing output line becomes the text "null". The check below then skips
                    // it, along with any property whose real value is the literal word "null".
                    val value = reader.readLine() ?: "null"
                    reader.close()
                    process.destroy()
                    if (value != "null") {
                        report.appendLine("   $prop: $value")
                    }
                } catch (e: Exception) {
                    // 忽略无法获取的属性
                }
            }
        } catch (e: Exception) {
            report.appendLine("   系统属性获取失败: ${e.message}")
        }
        report.appendLine()
        
        // 3. OPPO R11s检测状态
        report.appendLine("3. OPPO R11s检测:")
        // The result is computed once and reused by sections 3, 5 and 6, so all three always
        // agree.
        val isOPPOR11s = isOPPOR11sDevice()
        report.appendLine("   是否为OPPO R11s: $isOPPOR11s")
        
        if (isOPPOR11s) {
            report.appendLine("   ✓ 检测到OPPO R11s设备，将使用特殊优化策略")
        } else {
            report.appendLine("   ✗ 未检测到OPPO R11s设备，使用标准策略")
        }
        report.appendLine()
        
        // 4. 图片信息检测
        if (imageUri != null || imagePath != null) {
            // This section appears only when a URI or a path is given. If both are given, both
            // blocks are printed, URI first.
            report.appendLine("4. 图片信息检测:")
            
            if (imageUri != null) {
                report.appendLine("   图片URI: $imageUri")
                report.append(analyzeImageUri(context, imageUri))
            }
            
            if (imagePath != null) {
                report.appendLine("   图片路径: $imagePath")
                report.append(analyzeImagePath(imagePath))
            }
            report.appendLine()
        }
        
        // 5. 当前验证规则
        report.appendLine("5. 当前验证规则:")
        // These thresholds are literal report text. Nothing in this object reads or enforces them,
        // so changing validation elsewhere does not update them.
        if (isOPPOR11s) {
            report.appendLine("   OPPO R11s特殊规则:")
            report.appendLine("   - 最小尺寸: 150x150像素")
            report.appendLine("   - 最小文件大小: 30KB")
            report.appendLine("   - 最大尺寸: 2000x2000像素")
            report.appendLine("   - 最大文件大小: 2MB")
        } else {
            report.appendLine("   标准规则:")
            report.appendLine("   - 最小尺寸: 200x200像素")
            report.appendLine("   - 最小文件大小: 50KB")
            report.appendLine("   - 最大尺寸: 2000x2000像素")
            report.appendLine("   - 最大文件大小: 2MB")
        }
        report.appendLine()
        
        // 6. 建议和解决方案
        report.appendLine("6. 建议和解决方案:")
        if (isOPPOR11s) {
            report.appendLine("   ✓ 已启用OPPO R11s特殊优化")
            report.appendLine("   ✓ 使用更宽松的验证规则")
            report.appendLine("   ✓ 多种图片信息获取策略")
            report.appendLine("   ✓ 自动降级到默认值")
        } else {
            report.appendLine("   ⚠ 建议检查设备型号识别")
            report.appendLine("   ⚠ 可能需要手动调整验证规则")
        }
        report.appendLine()
        
        // 7. 测试建议
        report.appendLine("7. 测试建议:")
        report.appendLine("   - 尝试不同尺寸的图片")
        report.appendLine("   - 检查图片格式（JPEG/PNG）")
        report.appendLine("   - 验证图片文件完整性")
        report.appendLine("   - 查看详细日志输出")
        report.appendLine()
        
        report.appendLine("=== 诊断报告结束 ===")
        
        return report.toString()
    }
    
    /**
     * 分析图片URI信息
     */
    private fun analyzeImageUri(context: Context, uri: Uri): String {
        // Each line is indented three spaces so it nests under section 4 of the caller's report.
        val report = StringBuilder()
        
        try {
            report.appendLine("   URI类型: ${uri.scheme}")
            report.appendLine("   URI路径: ${uri.path}")
            
            // 尝试获取URI元数据
            val cursor = context.contentResolver.query(uri, null, null, null, null)
            // The query may return null, for example for a plain file URI. In that case the
            // metadata lines are skipped and only the scheme, path and size attempt remain.
            cursor?.use { c ->
                if (c.moveToFirst()) {
                    val nameIndex = c.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)
                    val sizeIndex = c.getColumnIndex(android.provider.OpenableColumns.SIZE)
                    // getColumnIndex returns -1 for an absent column, so each field below prints
                    // only if the provider exposes it.
                    val mimeIndex = c.getColumnIndex("mime_type")
                    
                    if (nameIndex != -1) {
                        val name = c.getString(nameIndex)
                        report.appendLine("   文件名: $name")
                    }
                    
                    if (sizeIndex != -1) {
                        val size = c.getLong(sizeIndex)
                        // The size is shown in bytes and in KB to one decimal, for example 51200
                        // bytes shows as 50.0KB. The decimal separator follows the default locale.
                        report.appendLine("   文件大小: $size bytes (${String.format("%.1f", size.toDouble() / 1024)}KB)")
                    }
                    
                    if (mimeIndex != -1) {
                        val mimeType = c.getString(mimeIndex)
                        report.appendLine("   MIME类型: $mimeType")
                    }
                }
            }
            
            // 尝试获取图片尺寸
            val imageSize = getImageDimensionsFromUri(context, uri)
            // The dimension lookup catches its own errors and returns null, so a decode failure
            // shows "无法获取" rather than reaching the outer catch.
            if (imageSize != null) {
                report.appendLine("   图片尺寸: ${imageSize.first}x${imageSize.second}")
            } else {
                report.appendLine("   图片尺寸: 无法获取")
            }
            
        } catch (e: Exception) {
            report.appendLine("   URI分析失败: ${e.message}")
        }
        
        return report.toString()
    }
    
    /**
     * 分析图片路径信息
     */
    private fun analyzeImagePath(imagePath: String): String {
        val report = StringBuilder()
        
        // File metadata and the dimension lookup run only when the file exists. A missing file
        // gives a single "false" line.
        try {
            val file = File(imagePath)
            report.appendLine("   文件存在: ${file.exists()}")
            
            if (file.exists()) {
                val fileSize = file.length()
                report.appendLine("   文件大小: $fileSize bytes (${String.format("%.1f", fileSize.toDouble() / 1024)}KB)")
                report.appendLine("   文件可读: ${file.canRead()}")
                report.appendLine("   文件可写: ${file.canWrite()}")
                // lastModified returns 0 when it cannot be read, which would format as the epoch.
                report.appendLine("   最后修改: ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(file.lastModified()))}")
                
                // 尝试获取图片尺寸
                val imageSize = getImageDimensionsFromPath(imagePath)
                if (imageSize != null) {
                    report.appendLine("   图片尺寸: ${imageSize.first}x${imageSize.second}")
                } else {
                    report.appendLine("   图片尺寸: 无法获取")
                }
            }
            
        } catch (e: Exception) {
            report.appendLine("   路径分析失败: ${e.message}")
        }
        
        return report.toString()
    }
    
    /**
     * 从URI获取图片尺寸（诊断工具专用）
     */
    private fun getImageDimensionsFromUri(context: Context, uri: Uri): Pair<Int, Int>? {
        return try {
            // inJustDecodeBounds makes the decoder read only the header and fill outWidth and
            // outHeight, without allocating a bitmap.
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            // openInputStream may return null, and then the safe call makes the whole result null.
            // use closes the stream after the header read.
            context.contentResolver.openInputStream(uri)?.use { inputStream ->
                BitmapFactory.decodeStream(inputStream, null, options)
                // A non-positive width or height means the header could not be parsed, so null is
                // returned instead of a size like 0x0.
                if (options.outWidth > 0 && options.outHeight > 0) {
                    options.outWidth to options.outHeight
                } else null
            }
        } catch (e: Exception) {
            Log.e(TAG, "从URI获取图片尺寸失败: ${e.message}")
            null
        }
    }
    
    /**
     * 从文件路径获取图片尺寸（诊断工具专用）
     */
    private fun getImageDimensionsFromPath(imagePath: String): Pair<Int, Int>? {
        return try {
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            // With bounds-only options, decodeFile returns null and reports the size only through
            // options. This also applies to a missing file, which leaves the sizes non-positive
            // and yields null.
            BitmapFactory.decodeFile(imagePath, options)
            if (options.outWidth > 0 && options.outHeight > 0) {
                options.outWidth to options.outHeight
            } else null
        } catch (e: Exception) {
            Log.e(TAG, "从路径获取图片尺寸失败: ${e.message}")
            null
        }
    }
    
    /**
     * 检测是否为OPPO R11s设备
     */
    fun isOPPOR11sDevice(): Boolean {
        return try {
            // Both fields are lowercased so the match ignores case. A null field becomes empty and
            // matches nothing.
            val model = Build.MODEL?.lowercase() ?: ""
            val brand = Build.BRAND?.lowercase() ?: ""
            
            // The plain "r11" test alone decides most cases, so brand is never needed. For
            // example, model "R11 Plus" with any brand gives true, while model "Find X" with brand
            // "OPPO" gives false.
            model.contains("r11s") || 
            model.contains("r11") ||
            (brand.contains("oppo") && (model.contains("r11") || model.contains("r11s")))
        } catch (e: Exception) {
            Log.e(TAG, "OPPO R11s设备检测失败: ${e.message}")
            false
        }
    }
    
    /**
     * 测试图片验证功能
     */
    fun testImageValidation(
        context: Context,
        imageUri: Uri? = null,
        imagePath: String? = null
    ): String {
        // Each image is validated separately. With neither argument, the report holds only its
        // header and footer.
        val report = StringBuilder()
        report.appendLine("=== OPPO R11s 图片验证测试 ===")
        report.appendLine()
        
        if (imageUri != null) {
            report.appendLine("测试URI图片:")
            // Only isValid, message and compressedImagePath are read from the result. Any
            // exception thrown by the validator is not caught here and reaches the caller.
            val result = OPPOImageValidationUtils.validateOPPOImage(context, imageUri)
            report.appendLine("   验证结果: ${if (result.isValid) "通过" else "失败"}")
            report.appendLine("   消息: ${result.message}")
            // The compressed path line is printed only when the validator returns a path.
            if (result.compressedImagePath != null) {
                report.appendLine("   压缩路径: ${result.compressedImagePath}")
            }
            report.appendLine()
        }
        
        if (imagePath != null) {
            report.appendLine("测试路径图片:")
            // The path variant is validated independently of the URI variant. Its result is
            // printed in the same three-line form.
            val result = OPPOImageValidationUtils.validateOPPOImageFile(context, imagePath)
            report.appendLine("   验证结果: ${if (result.isValid) "通过" else "失败"}")
            report.appendLine("   消息: ${result.message}")
            if (result.compressedImagePath != null) {
                report.appendLine("   压缩路径: ${result.compressedImagePath}")
            }
            report.appendLine()
        }
        
        report.appendLine("=== 测试完成 ===")
        
        return report.toString()
    }
}
