/*
 * Request type for cancelling a pre-authorization. The caller sets the authorizeNo and the common
 * merchant, request, sign and notify fields, then submit returns a HiPreCancelResponse. It has no
 * amount or order fields, so authorizeNo is its only field that names the earlier operation.
 * validate throws ValidateException, a subtype of the TransactionFailedException that both submit
 * overloads throw.
 */
package com.brinofen.hctp.iposm;

import com.brinofen.hctp.api.TransactionFailedException;
import com.brinofen.hctp.api.ValidateException;
import com.brinofen.hctp.spi.transaction.HiTransaction;

/**
 * 预授权的撤销
 * 
 */
public interface HiPreCancelTransaction extends HiTransaction {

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
     * 获取签名类型
     * 
     * @return
     */
    public String getSignType();

    public void setSignType(String signType);

    /**
     * 获取报文类型
     * 
     * @return
     */
    public String getType();

    public void setType(String type);

    /**
     * 获取版本号
     * 
     * @return
     */
    public String getVersion();

    public void setVersion(String version);

    /**
     * 获取原始授权码 取最近一次预授权交易后，返回的授权码
     * 
     * @return
     */
    public String getAuthorizeNo();

    /**
     * The caller supplies this value; nothing in this interface looks it up.
     */
    public void setAuthorizeNo(String authorizeNo);

    /**
     * validate may signal a problem either by returning false or by throwing ValidateException.
     */
    public boolean validate() throws ValidateException;

    /**
     * 预授权交易的撤销
     * 
     * @return
     */

    public HiPreCancelResponse submit() throws TransactionFailedException;

    /**
     * 预授权交易的撤销
     * 
     * @param url
     *            请求URL
     * @return
     */

    public HiPreCancelResponse submit(String url) throws TransactionFailedException;

}
