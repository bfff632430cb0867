/*
 * Request type whose submit returns a HiBonusFileResponse. Besides the common merchant, request,
 * sign and notify fields, it carries a download URL and a file MD5 value. Fields are set as
 * Strings through setters, and validate may be called first and throws ValidateException. Both
 * submit overloads throw TransactionFailedException, the parent of ValidateException.
 */
package com.brinofen.hctp.iposm;

import com.brinofen.hctp.api.TransactionFailedException;
import com.brinofen.hctp.api.ValidateException;
import com.brinofen.hctp.spi.transaction.HiTransaction;

/**
 * 奖励对账文件
 * 
 */
public interface HiBonusFileTransaction extends HiTransaction {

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
     * 获取下载地址
     * 
     * @return
     */
    public String getDownloadUrl();

    /**
     * downloadUrl is a request field in its own right, distinct from the callback and notify URLs
     * and from the url passed to submit(String url).
     */
    public void setDownloadUrl(String downloadUrl);

    /**
     * 获取文件校验码
     * 
     * @return
     */
    public String getFileMD5();

    /**
     * The MD5 value is passed in as a String; this interface computes nothing from a file itself.
     */
    public void setFileMD5(String fileMD5);

    public String[] getUnSignField();

    /**
     * 奖励对账文件
     * 
     * @return
     */
    public HiBonusFileResponse submit() throws TransactionFailedException;

    /**
     * 奖励对账文件
     * 
     * @param url
     *            请求URL
     * @return
     */
    public HiBonusFileResponse submit(String url) throws TransactionFailedException;
}
