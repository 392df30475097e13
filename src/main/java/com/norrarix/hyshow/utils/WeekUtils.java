/*
 * Converts weekday selections among several forms. These are lists or comma strings of day numbers
 * 1–7 with Monday first, and comma strings of localized day names from string resources.
 * getWeekDays indexes names by day number minus one, and the name-to-number methods compare
 * against the same resources, so the two directions round-trip within one locale. The bit-mask
 * constants are a separate encoding in which day number 3 is WEDNESDAY's value 4.
 */
package com.norrarix.hyshow.utils;

import android.content.Context;

import com.miberen.mmps.R;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

/**
 * 周工具类
 * 处理周相关的工具方法
 */
public class WeekUtils {
    // 常量定义
    public static final int MONDAY = 1;
    public static final int TUESDAY = 2;
    public static final int WEDNESDAY = 4;
    public static final int THURSDAY = 8;
    public static final int FRIDAY = 16;
    public static final int SATURDAY = 32;
    public static final int SUNDAY = 64;

    private static final String TAG = "WeekUtils";

    /**
     * 将周数组转换为星期名称字符串
     * @param weekArray 周数组（1-7 表示周一到周日）
     * @return 以逗号分隔的星期名称字符串
     */
    public static String convertWeekArrayToString(List<Integer> weekArray, Context context) {
        if (weekArray == null || weekArray.isEmpty()) {
            return "";
        }

        StringJoiner joiner = new StringJoiner(",");
        String[] weekArrays = getWeekDays(context);

        // Null entries and numbers outside 1–7 are skipped without logging, and order and
        // duplicates are kept: [3, 9, 1, 3] gives the Wednesday, Monday and Wednesday names joined
        // by commas.
        for (Integer day : weekArray) {
            if (day != null && day >= 1 && day <= 7) {
                joiner.add(weekArrays[day - 1]);
            }
        }

        return joiner.toString();
    }

    /**
     * 支持多种格式的周数据转换 - 统一入口方法
     * @param weekData 支持List<Integer>、索引字符串、文本字符串
     * @param context 上下文
     * @return 周显示文本
     */
    public static String convertWeekDataToString(Object weekData, Context context) {
        if (weekData == null) return "";

        // 处理List<Integer>格式
        if (weekData instanceof java.util.List) {
            return convertWeekArrayToString((java.util.List<Integer>) weekData, context);
        }

        // 处理字符串格式
        if (weekData instanceof String) {
            String week = (String) weekData;
            
            // 检查是否为JSON数组格式 "[1, 2, 3]"
            if (week.startsWith("[") && week.endsWith("]")) {
                try {
                    String inner = week.substring(1, week.length() - 1);
                    // Only a bare "[]" exits here. For "[ ]" the single blank token fails to parse
                    // and is logged, and the empty list still yields "".
                    if (inner.isEmpty()) {
                        return "";
                    }
                    String[] numbers = inner.split(",");
                    java.util.List<Integer> intList = new java.util.ArrayList<>();
                    for (String numStr : numbers) {
                        try {
                            int num = Integer.parseInt(numStr.trim());
                            intList.add(num);
                        } catch (NumberFormatException e) {
                            // A bad token is logged and dropped while the rest still convert, so
                            // "[1, x]" yields just the Monday name.
                            LogUtils.e(TAG, "Invalid number in week array: " + numStr);
                        }
                    }
                    return convertWeekArrayToString(intList, context);
                } catch (Exception e) {
                    LogUtils.e(TAG, "Failed to parse JSON array: " + week, e);
                    return "";
                }
            }
            
            return convertWeekValueToString(week, context);
        }

        // Any other type, such as an Integer bit mask, is not converted and gives an empty string.
        return "";
    }

    /**
     * 将星期名称字符串转换为周数组
     * @param weekString 以逗号分隔的星期名称字符串
     * @return 周数组（1-7 表示周一到周日）
     */
    public static List<Integer> convertWeekStringToArray(String weekString, Context context) {
        List<Integer> weekArray = new ArrayList<>();

        if (weekString == null || weekString.isEmpty()) {
            return weekArray;
        }

        String[] parts = weekString.split(",");
        // Each trimmed part must equal a day name exactly. Unmatched parts are dropped without
        // logging and repeats are kept, so two Monday names around an unknown word give [1, 1].
        for (String part : parts) {
            String trimmed = part.trim();
            if (trimmed.equals(context.getString(R.string.monday))) {
                weekArray.add(1);
            } else if (trimmed.equals(context.getString(R.string.tuesday))) {
                weekArray.add(2);
            } else if (trimmed.equals(context.getString(R.string.wednesday))) {
                weekArray.add(3);
            } else if (trimmed.equals(context.getString(R.string.thursday))) {
                weekArray.add(4);
            } else if (trimmed.equals(context.getString(R.string.friday))) {
                weekArray.add(5);
            } else if (trimmed.equals(context.getString(R.string.saturday))) {
                weekArray.add(6);
            } else if (trimmed.equals(context.getString(R.string.sunday))) {
                weekArray.add(7);
            }
        }

        return weekArray;
    }

    /**
     * 检查指定星期是否被选中
     * @param weekValue 周值
     * @param weekDay 星期几的常量值
     * @return 是否被选中
     */
    public static boolean isDaySelected(int weekValue, int weekDay) {
        // Tests one bit of the mask. weekValue 5 (MONDAY | WEDNESDAY) with WEDNESDAY (4) gives 5 &
        // 4 = 4, so the result is true. weekDay must be one of the bit constants, not a day number
        // 1–7.
        return (weekValue & weekDay) != 0;
    }

    /**
     * Maps localized day names to a comma string of day numbers, the inverse of
     * convertWeekValueToString. Unmatched names are dropped, so input naming only unknown days
     * returns an empty string.
     */
    public static String convertWeekStringToValue(String weekString, Context context) {
        if (weekString == null || weekString.isEmpty()) return "";

        StringJoiner joiner = new StringJoiner(",");
        String[] weeks = weekString.split(",");

        for (String week : weeks) {
            week = week.trim();
            if (week.equals(context.getString(R.string.monday))) joiner.add("1");
            else if (week.equals(context.getString(R.string.tuesday))) joiner.add("2");
            else if (week.equals(context.getString(R.string.wednesday))) joiner.add("3");
            else if (week.equals(context.getString(R.string.thursday))) joiner.add("4");
            else if (week.equals(context.getString(R.string.friday))) joiner.add("5");
            else if (week.equals(context.getString(R.string.saturday))) joiner.add("6");
            else if (week.equals(context.getString(R.string.sunday))) joiner.add("7");
        }

        return joiner.toString();
    }

    public static String convertWeekValueToString(String weekValue, Context context) {
        if (weekValue == null || weekValue.isEmpty()) return "";

        StringJoiner joiner = new StringJoiner(",");
        String[] weeks = weekValue.split(",");
        String[] weekArrays = getWeekDays(context);

        for (String week : weeks) {
            try {
                // A day number maps to array index number minus one, so only 1–7 pass the bounds
                // check, and 0 or 8 are skipped without logging.
                int dayIndex = Integer.parseInt(week.trim()) - 1;
                if (dayIndex >= 0 && dayIndex < weekArrays.length) {
                    joiner.add(weekArrays[dayIndex]);
                }
            } catch (NumberFormatException e) {
                // A non-numeric token is logged untrimmed and skipped, so "1,a,3" still gives the
                // Monday and Wednesday names.
                LogUtils.e(context.getString(R.string.week_utils_tag), 
                    context.getString(R.string.invalid_week_number, week));
            }
        }

        return joiner.toString();
    }


    /**
     * 计算选中的天数
     * @param weekValue 周值
     * @return 选中的天数
     */
    public static int getSelectedDaysCount(int weekValue) {
        // Counts only the seven day bits and ignores higher ones: 5 gives 2, 127 gives 7, and 128
        // gives 0.
        int count = 0;
        if ((weekValue & MONDAY) != 0) count++;
        if ((weekValue & TUESDAY) != 0) count++;
        if ((weekValue & WEDNESDAY) != 0) count++;
        if ((weekValue & THURSDAY) != 0) count++;
        if ((weekValue & FRIDAY) != 0) count++;
        if ((weekValue & SATURDAY) != 0) count++;
        if ((weekValue & SUNDAY) != 0) count++;
        return count;
    }

    /**
     * 获取星期选项数组
     * @param context 上下文
     * @return 星期选项数组
     */
    public static String[] getWeekDays(Context context) {
        // Builds a fresh array on each call, indexed from Monday at 0 to Sunday at 6. Its length
        // of seven bounds the index checks in the converters.
        return new String[]{
            context.getString(R.string.monday),
            context.getString(R.string.tuesday),
            context.getString(R.string.wednesday),
            context.getString(R.string.thursday),
            context.getString(R.string.friday),
            context.getString(R.string.saturday),
            context.getString(R.string.sunday)
        };
    }

}
