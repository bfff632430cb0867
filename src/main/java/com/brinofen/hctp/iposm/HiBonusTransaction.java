/*
 * Request type whose submit yields a HiBonusResponse, whose status can then be read. String fields
 * are filled through setters, and validate may be called before sending; it throws
 * ValidateException, a subtype of the TransactionFailedException both submit overloads throw.
 * Besides the common merchant, request, sign and notify fields, it carries an amount, an account
 * type, a user token, and both an orderId and an oldOrderId, so one request names two orders.
 */
package com.brinofen.hctp.iposm;

import com.brinofen.hctp.api.TransactionFailedException;
import com.brinofen.hctp.api.ValidateException;
import com.brinofen.hctp.spi.transaction.HiTransaction;

/**
 * 给支付方发放奖励
 * 
 */
public interface HiBonusTransaction extends HiTransaction {

    public void close();

    public boolean validate() throws ValidateException;

    /**
     * 获取页面跳转地址
     * 
     * @return
     */
    public String getCallbackUrl();

    public void setCallbackUrl(String callbackUrl);

    /**
     * 获取校验码
     * 
     * @return
     */
    public String getHmac();

    public void setHmac(String hmac);

    /**
     * 获取客户端IP
     * 
     * @return
     */
    public String getIpAddress();

    public void setIpAddress(String ipAddress);

    /**
     * 获取商户号
     * 
     * @return
     */
    public String getMerchantId();

    public void setMerchantId(String merchantId);

    /**
     * 获取异步通知地址
     * 
     * @return
     */
    public String getNotifyUrl();

    public void setNotifyUrl(String notifyUrl);

    /**
     * 获取异步通知邮件
     * 
     * @return
     */
    public String getNotifyEmail();

    public void setNotifyEmail(String notifyEmail);

    /**
     * 获取异步通知手机
     * 
     * @return
     */
    public String getNotifyMobile();

    public void setNotifyMobile(String notifyMobile);

    /**
     * 获取请求编号
     * 
     * @return
     */
    public String getRequestId();

    public void setRequestId(String requestId);

    /**
     * 获取报文类型
     * 
     * @return
     */
    public String getType();

    public void setType(String type);

    /**
     * 获取签名类型
     * 
     * @return
     */
    public String getSignType();

    public void setSignType(String signType);

    /**
     * 获取版本号
     * 
     * @return
     */
    public String getVersion();

    public void setVersion(String version);

    /**
     * 获取红包金额
     * 
     * @return
     */
    public String getAmount();

    /**
     * Amount is held as a String, so this interface does no numeric parsing or rounding.
     */
    public void setAmount(String amount);

    /**
     * 获取账号类型
     * 
     * @return
     */
    public String getAccountType();

    /**
     * accountType is a free-form String, and this interface lists no allowed values.
     */
    public void setAccountType(String accountType);

    /**
     * 获取订单日期
     * 
     * @return
     */
    public String getOrderDate();

    public void setOrderDate(String orderDate);

    /**
     * 获取订单号
     * 
     * @return
     */
    public String getOrderId();

    public void setOrderId(String orderId);

    /**
     * 获取客户标识码
     * 
     * @return
     */
    public String getUserToken();

    public void setUserToken(String userToken);

    /**
     * 获取原订单订单号
     * 
     * @return
     */
    public String getOldOrderId();

    /**
     * oldOrderId and orderId are separate properties with their own setters.
     */
    public void setOldOrderId(String oldOrderId);

    /**
     * Has the same signature as Transaction.getUnSignField and returns a String array rather than
     * a single value.
     */
    public String[] getUnSignField();

    /**
     * 支付完用户后的红包奖励
     * 
     * @return
     */
    public HiBonusResponse submit() throws TransactionFailedException;

    /**
     * 支付完用户后的红包奖励
     * 
     * @param url
     *            请求URL
     * @return
     */
    public HiBonusResponse submit(String url) throws TransactionFailedException;

}
