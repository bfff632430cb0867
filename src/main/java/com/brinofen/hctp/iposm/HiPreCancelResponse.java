/*
 * Result of HiPreCancelTransaction.submit, with each field as a String getter and setter on top of
 * TransactionResponse. It has the fields shared by the other responses plus status. getReturnCode
 * matches the inherited declaration, and getMessage stands apart from the inherited
 * getErrorMessage.
 */
package com.brinofen.hctp.iposm;

import com.brinofen.hctp.api.TransactionResponse;

/**
 * 预授权的撤销
 * 
 */
public interface HiPreCancelResponse extends TransactionResponse {

    /**
     * 获取校验码
     * 
     * @return
     */
    public String getHmac();

    public void setHmac(String hmac);

    /**
     * 获取商户号
     * 
     * @return
     */
    public String getMerchantId();

    public void setMerchantId(String merchantId);

    /**
     * 获取支付流水号
     * 
     * @return
     */
    public String getPayNo();

    public void setPayNo(String payNo);

    /**
     * 获取请求编号
     * 
     * @return
     */
    public String getRequestId();

    public void setRequestId(String requestId);

    /**
     * 获取返回码
     * 
     * @return
     */
    public String getReturnCode();

    public void setReturnCode(String returnCode);

    /**
     * 获取返回码描述
     * 
     * @return
     */
    public String getMessage();

    public void setMessage(String message);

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
     * 获取返回状态
     * 
     * @return
     */
    public String getStatus();

    /**
     * Status is settable, so a response can change after it is returned, and readers see the last
     * value set.
     */
    public void setStatus(String status);

}
