package com.fenlefen.theballer.utils;

import android.support.annotation.Nullable;

import java.text.DecimalFormat;

/**
 * 人民币格式化工具集合
 *
 * @class RMBFormatUtil
 */

public class RMBFormatUtil {

    /**
     * 过滤成带[元]，不带小数的RMB
     *
     * @param input input
     * @return output
     */
    public static String getIntString(double input) {
        // Groups thousands and rounds to whole yuan, so 1234567.8 gives 1,234,568元.
        DecimalFormat d = new DecimalFormat("###,###,###");
        return d.format(input) + "元";
    }

    /**
     * 过滤成带[元]，带小数的RMB
     *
     * @param input input
     * @return output
     */
    public static String getDoubleString(double input) {
        // Always two decimals and at least one whole digit, so 1234.5 gives 1,234.50元 and 0.5
        // gives 0.50元.
        DecimalFormat d = new DecimalFormat("###,###,##0.00");
        return d.format(input) + "元";
    }

    @Nullable
    public static String getDoubleString(double price, String mark) {
        DecimalFormat d = new DecimalFormat("###,###,##0.00");
        return (StringUtils.isEmpty(mark) ? "" : mark) + d.format(price);
    }

    /**
     * 供外部拼单位 : 单位在前，不带小数的RMB
     *
     * @param input input
     * @param datum 单位
     * @return output
     */
    public static String getIntString(double input, String datum) {
        // datum is placed before the number.
        DecimalFormat d = new DecimalFormat("###,###,###");
        return datum + d.format(input);
    }

    /**
     * 供外部拼单位 : 单位在后，不带小数的RMB
     *
     * @param prefix 单位
     * @param input  input
     * @return output
     */
    public static String getIntString(String prefix, double input) {
        // The prefix argument is appended after the number.
        DecimalFormat d = new DecimalFormat("###,###,###");
        return d.format(input) + prefix;
    }

}
