/*
 * Request type for a payment call. The caller fills the String fields through the setters, may
 * check them with validate, and sends them with submit, which returns a HiAPIPayResponse or throws
 * TransactionFailedException. submit() takes no address, while submit(String url) names the
 * request URL as a String rather than the java.net.URL that the TransactionEngine overload takes.
 * validate throws ValidateException, a TransactionFailedException subtype, so one catch around
 * validate and submit handles both failures.
 */
package com.brinofen.hctp.iposm;

import com.brinofen.hctp.api.TransactionFailedException;
import com.brinofen.hctp.api.ValidateException;
import com.brinofen.hctp.spi.transaction.HiTransaction;

/**
 * 基本支付\高级支付接口
 * 
 */
public interface HiAPIPayTransaction extends HiTransaction {

    public void close();

    public boolean validate() throws ValidateException;

    /**
     * 获取预授权标识
     * 
     * @return
     */
    public String getAuthorizeMode();

    /**
     * Every field accessor here uses a plain String, including flags such as this one, and the
     * interface itself fixes no format or allowed values.
     */
    public void setAuthorizeMode(String authorizeMode);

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

    /**
     * Nothing in this interface derives the hmac from the other fields; it is just one more String
     * property.
     */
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

    /**
     * The notify URL is a field of the request, separate from the callback URL and from the url
     * argument of submit(String url).
     */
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
     * 获取禁止支付方式
     * 
     * @return
     */
    public String getAllowNote();

    public void setAllowNote(String allowNote);

    /**
     * 获取订单金额
     * 
     * @return
     */
    public String getAmount();

    /**
     * Amount is a String, not a number, so no arithmetic or rounding happens at this layer; the
     * caller supplies the exact text.
     */
    public void setAmount(String amount);

    /**
     * 获取银行
     * 
     * @return
     */
    public String getBanks();

    public void setBanks(String banks);

    /**
     * 获取币种
     * 
     * @return
     */
    public String getCurrency();

    public void setCurrency(String currency);

    /**
     * 获取物流标识
     * 
     * @return
     */
    public String getDeliverFlag();

    public void setDeliverFlag(String deliverFlag);

    /**
     * 获取支持发票标识
     * 
     * @return
     */
    public String getInvoiceFlag();

    public void setInvoiceFlag(String invoiceFlag);

    /**
     * 获取订单日期
     * 
     * @return
     */
    public String getOrderDate();

    /**
     * Dates are Strings as well, and this interface does not fix their format.
     */
    public void setOrderDate(String orderDate);

    /**
     * 获取订单号
     * 
     * @return
     */
    public String getOrderId();

    public void setOrderId(String orderId);

    /**
     * 获取支付页面样式
     * 
     * @return
     */
    public String getPageStyle();

    public void setPageStyle(String pageStyle);

    /**
     * 获取订购时间
     * 
     * @return
     */
    public String getPeriod();

    public void setPeriod(String period);

    /**
     * 获取订购周期
     * 
     * @return
     */
    public String getPeriodUnit();

    public void setPeriodUnit(String periodUnit);

    /**
     * 获取商品描述
     * 
     * @return
     */
    public String getProductDesc();

    public void setProductDesc(String productDesc);

    /**
     * 获取商品编号
     * 
     * @return
     */
    public String getProductId();

    public void setProductId(String productId);

    /**
     * 获取商品名称
     * 
     * @return
     */
    public String getProductName();

    public void setProductName(String productName);

    /**
     * 获取保留字段
     * 
     * @return
     */
    public String getReserved();

    public void setReserved(String reserved);

    /**
     * 获取客户标识码
     * 
     * @return
     */
    public String getUserToken();

    public void setUserToken(String userToken);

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
     * Has the same signature as Transaction.getUnSignField and returns a String array, not a
     * single value; Transaction also offers getSignField beside it.
     */
    public String[] getUnSignField();

    /**
     * 请求基本支付\高级支付
     * 
     * @return
     */
    public HiAPIPayResponse submit() throws TransactionFailedException;

    /**
     * 请求基本支付\高级支付
     * 
     * @param url
     *            请求URL
     * @return
     */
    public HiAPIPayResponse submit(String url) throws TransactionFailedException;

}
