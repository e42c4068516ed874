/*
 * Holds the order fields of one statistics log entry and builds them from an order-info string.
 * The static analysis method splits the string into &-separated key=value pairs and strips double
 * quotes from the values it keeps. It fills partner, out_trade_no, trade_no and biz_type into a
 * new instance. A bizcontext value is URL-decoded when quoted and handed to
 * StatisticManager.initSdkStartTime instead of being stored. The format method passes seven values
 * in a fixed order, and getDefault asks for the same count of seven.
 */
package com.alipay.android.app.statistic.logfield;

import android.text.TextUtils;

import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.util.LogUtils;
import com.pnf.dex2jar;

import java.net.URLDecoder;

/**
 * 主要是订单信息日志字段
 * 
 */
public class LogFieldTrade extends LogField {

    /**
     * 外部交易号
     */
    private String  outTradeNo;

    /**
     * 支付宝交易号
     */
    private String  tradeNo;

    /**
     * 付款人支付宝ID
     */
    private String  payerId;

    /**
     * 机构商户号
     */
    private String  partnerId;

    /**
     * 业务类型
     */
    private String  mBizType;

    /**
     * 交易处理时间
     */
    private String  processTime;

    /**
     * 扩展字段
     */
    private String  reserved = fieldValue;

    /**
     * Passes "trade" to the superclass constructor.
     */
    public LogFieldTrade() {
        super("trade");
    }

    @Override
    public String format() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // The order here differs from the field declarations: trade number, out trade number,
        // payer, partner, process time, business type, then reserved, seven values in all.
        return format(this.tradeNo, this.outTradeNo, this.payerId, this.partnerId, processTime, mBizType,
                reserved);
    }

    @Override
    public String getDefault() {
        // Seven matches the number of values that format passes.
        return getDefault(7);
    }

    /**
     * @return the tradeNo
     */
    public String getTradeNo() {
        // The id getters go through getValue, but getmBizType returns the raw field, which may be
        // null.
        return getValue(tradeNo);
    }

    /**
     * @param tradeNo
     *            the tradeNo to set
     */
    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    /**
     * @return the outTradeNo
     */
    public String getOutTradeNo() {
        return getValue(outTradeNo);
    }

    /**
     * @param outTradeNo
     *            the outTradeNo to set
     */
    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    /**
     * @return the payerId
     */
    public String getPayerId() {
        return getValue(payerId);
    }

    /**
     * @param payerId
     *            the payerId to set
     */
    public void setPayerId(String payerId) {
        this.payerId = payerId;
    }

    /**
     * @return the partnerId
     */
    public String getPartnerId() {
        return getValue(partnerId);
    }

    /**
     * @param partnerId
     *            the partnerId to set
     */
    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setProcessTime(long time) {
        // Stores the decimal text of the number, so 1500 becomes "1500"; no getter reads it back.
        processTime = "" + time;
    }

    /**
     * @return the mBizType
     */
    public String getmBizType() {
        return mBizType;
    }

    /**
     * @param mBizType
     *            the mBizType to set
     */
    public void setmBizType(String mBizType) {
        this.mBizType = mBizType;
    }

    /**
     * 订单信息解析
     * 
     * @param orderInfo 订单信息串
     * @return 解析出的交易字段，订单信息为空时返回null
     */
    public static LogFieldTrade analysis(String orderInfo) {
        LogFieldTrade tradeField = null;

        // TextUtils.isEmpty treats null and "" alike, so both return null rather than an empty
        // instance.
        if (TextUtils.isEmpty(orderInfo)) {
            return tradeField;
        }

        String partner = null;
        String outTradeNo = null;
        String tradeNo = null;
        String bizType = null;

        String[] enityKeyValues = orderInfo.split("&");
        if (enityKeyValues != null) {
            for (String keyToValue : enityKeyValues) {
                // Only pairs that split into exactly two parts count. "a=b=c" gives three parts
                // and is skipped. "k=" gives one part, because split drops the trailing empty
                // string, and is skipped as well.
                String[] pair = keyToValue.split("=");

                if (pair != null && pair.length == 2) {
                    // Partner, out_trade_no and trade_no match in any case, while biz_type and
                    // bizcontext must match exactly. A repeated key overwrites the earlier value.
                    if (pair[0].equalsIgnoreCase("partner")) {
                        // All double quotes are removed, not only the outer pair, so a value of
                        // "123" in quotes becomes 123.
                        partner = pair[1].replace("\"", "");
                    } else if (pair[0].equalsIgnoreCase("out_trade_no")) {
                        outTradeNo = pair[1].replace("\"", "");
                    } else if (pair[0].equalsIgnoreCase("trade_no")) {
                        tradeNo = pair[1].replace("\"", "");
                    } else if (pair[0].equals("biz_type")) {
                        bizType = pair[1].replace("\"", "");
                    }else if (pair[0].equals("bizcontext")) {
                        try {
                            LogUtils.record(1, "LogFieldTrade,analysis", "bizContext:", pair[1]);
                            String testStart = pair[1];
                            // A quoted value loses its first and last characters and is decoded as
                            // UTF-8, so a quoted a%3Db yields a=b; an unquoted value is passed on
                            // undecoded.
                            if (testStart.startsWith("\"")) {
                              String encodeValue = pair[1].substring(1, pair[1].length() - 1);
                              testStart = URLDecoder.decode(encodeValue, "UTF-8");
                          }
                            LogUtils.record(1, "LogFieldTrade,analysis", "bizContext value:", testStart);
                            StatisticManager.initSdkStartTime(testStart);
                        } catch (Exception e) {
                            LogUtils.printExceptionStackTrace(e);
                        }
                    }
                }
            }
        }

        // Any non-empty input yields an instance, even when no key matched; unmatched fields stay
        // null, and payer id and process time are never set here.
        tradeField = new LogFieldTrade();
        tradeField.setPartnerId(partner);
        tradeField.setOutTradeNo(outTradeNo);
        tradeField.setTradeNo(tradeNo);
        tradeField.setmBizType(bizType);

        return tradeField;
    }
}
