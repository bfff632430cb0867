/*
 * Request type for a quick-payment sign-up. The caller sets the musrid, effdate, expdate and
 * remark fields, together with the order and the common merchant, request, sign and notify fields.
 * It then submits to get a HiTokenAgreementResponse, which adds a session id to
 * HiTransactionResponse. validate throws ValidateException, and both submit overloads throw
 * TransactionFailedException, its parent. close is declared with the same signature as in
 * Transaction.
 */
package com.brinofen.hctp.iposm;

import com.brinofen.hctp.api.TransactionFailedException;
import com.brinofen.hctp.api.ValidateException;
import com.brinofen.hctp.spi.transaction.HiTransaction;

/**
 * 快捷支付签约
 * 
 */
public interface HiTokenAgreementTransaction extends HiTransaction {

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
     * 获取持卡人身份证号
     * 
     * @return
     */
    public String getMusrid();

    public void setMusrid(String musrid);
    
    /**
     * 获取有效期起
     * 
     * @return
     */
    public String getEffdate();

    /**
     * effdate and expdate are separate Strings, and this interface does not check that one comes
     * before the other.
     */
    public void setEffdate(String effdate);
    
    /**
     * 获取有效期止
     * 
     * @return
     */
    public String getExpdate();

    public void setExpdate(String expdate);
    
    /**
     * 获取备注
     * 
     * @return
     */
    public String getRemark();
    
    /**
     * remark is a free-form String whose format is not fixed here.
     */
    public void setRemark(String remark);
    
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

    /**
     * Like a payment request, the agreement request carries its own orderId and orderDate.
     */
    public void setOrderId(String orderId);
    
    /**
     * Has the same signature as Transaction.getUnSignField and returns a String array rather than
     * a single field value.
     */
    public String[] getUnSignField();
    
    /**
     * 请求快捷支付签约
     * 
     * @return
     */
    public HiTokenAgreementResponse submit() throws TransactionFailedException;

    /**
     * 请求快捷支付签约
     * 
     * @param url
     *            请求URL
     * @return
     */
    public HiTokenAgreementResponse submit(String url)
            throws TransactionFailedException;
}
