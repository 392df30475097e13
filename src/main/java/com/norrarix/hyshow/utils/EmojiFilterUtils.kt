/*
 * Filters text down to an allowed set: CJK ideographs in U+4E00 to U+9FFF, ASCII letters and
 * digits, a fixed set of ASCII punctuation, and the plain space. Every check walks the string one
 * UTF-16 char at a time, so both halves of an emoji stored as a surrogate pair are rejected.
 * removeEmojis and extractChineseAndAlphanumeric keep the same set and trim the result. cleanText
 * adds a fallback for when nothing remains, and containsEmojis reports whether any char falls
 * outside the set.
 */
package com.norrarix.hyshow.utils

/**
 * Emoji过滤工具类
 * 用于过滤文本中的emoji表情
 */
object EmojiFilterUtils {

    /**
     * 检测文本是否包含emoji表情
     * 只要出现中文、字母、数字、常用标点和空格以外的字符即视为包含emoji
     */
    fun containsEmojis(text: String): Boolean {
        if (text.isEmpty()) return false

        for (i in text.indices) {
            val ch = text[i]
            // Any char outside the allowed set counts here, not just emoji: a tab or full-width
            // punctuation such as '，' also returns true.
            if (ch !in '\u4E00'..'\u9FFF' && ch !in 'a'..'z' && ch !in 'A'..'Z' && ch !in '0'..'9' &&
                !".,!?;:()[]{}\"\"''".contains(ch) && ch != ' ') {
                return true
            }
        }

        return false
    }

    /**
     * 提取文本中的中文和字母数字部分
     */
    fun extractChineseAndAlphanumeric(text: String): String {
        if (text.isEmpty()) return text

        val result = StringBuilder()

        for (i in text.indices) {
            val ch = text[i]

            // 保留中文字符
            if (ch in '\u4E00'..'\u9FFF') {
                result.append(ch)
                continue
            }

            // 保留字母和数字
            if (ch in 'a'..'z' || ch in 'A'..'Z' || ch in '0'..'9') {
                result.append(ch)
                continue
            }

            // 保留常用的中英文标点符号
            if (".,!?;:()[]{}\"\"''".contains(ch)) {
                result.append(ch)
                continue
            }

            // 保留空格
            if (ch == ' ') {
                result.append(ch)
            }
        }

        return result.toString().trim()
    }

    /**
     * 清理文本中的emoji并返回有效内容
     * 如果过滤后为空，返回默认文本
     */
    fun cleanText(text: String, defaultText: String = "未知分类"): String {
        val cleaned = removeEmojis(text)
        // For example, "😀😀" filters to "" and yields defaultText. "😀 Hi!" becomes "Hi!" once the
        // leading space is trimmed.
        return if (cleaned.isNotEmpty()) cleaned else defaultText
    }

    /**
     * 仅提取中文字符
     */
    fun extractChineseOnly(text: String): String {
        if (text.isEmpty()) return text

        val result = StringBuilder()

        for (i in text.indices) {
            val ch = text[i]

            // 仅保留中文字符
            if (ch in '\u4E00'..'\u9FFF') {
                result.append(ch)
            }
        }

        // No trim is needed here, because spaces are already dropped and the result holds only the
        // ideographs in their original order.
        return result.toString()
    }

    /**
     * 移除emoji表情
     */
    fun removeEmojis(text: String): String {
        if (text.isEmpty()) return text

        val result = StringBuilder()

        for (i in text.indices) {
            val ch = text[i]

            // 允许中文
            if (ch in '\u4E00'..'\u9FFF') {
                result.append(ch)
                continue
            }

            // 允许英文字母和数字
            if (ch in 'a'..'z' || ch in 'A'..'Z' || ch in '0'..'9') {
                result.append(ch)
                continue
            }

            // 允许常用标点符号
            if (".,!?;:()[]{}\"\"''".contains(ch)) {
                result.append(ch)
                continue
            }

            // 允许空格
            if (ch == ' ') {
                result.append(ch)
            }
        }

        return result.toString().trim()
    }
}
