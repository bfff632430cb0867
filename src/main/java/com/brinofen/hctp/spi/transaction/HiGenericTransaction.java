/*
 * Concrete transaction whose only checks are that the head fields type and version are present; it
 * neither submits nor has a target address. getName and getVersion read those same head fields, so
 * they return the empty string until addHead sets them, and validate fails in that case.
 */
package com.brinofen.hctp.spi.transaction;

import com.brinofen.hctp.api.TransactionEngine;
import com.brinofen.hctp.api.TransactionFailedException;
import com.brinofen.hctp.api.TransactionResponse;
import com.brinofen.hctp.api.ValidateException;
import com.brinofen.hctp.util.StringUtil;

/**
 * 
 * 泛型交易
 * 
 */
public class HiGenericTransaction extends HiAbstractTransaction {
    public HiGenericTransaction() {
        super();
    }

    /**
     * Stored and returned by reference through setSignField and getSignField; null until set.
     */
    String[] signField = null;

    String[] unsignField = null;

    /**
     * <p>
     * 对交易数据进行合法性验证.
     * </p>
     * 
     * @return
     * @throws ValidateException
     */
    public boolean validate() throws ValidateException {
        // type is checked before version, so when both are missing only the type message is
        // thrown; the method never returns false.
        if (StringUtil.isNull(getHead("type"))) {
            throw new ValidateException("交易类型字段为空");
        } else if (StringUtil.isNull(getHead("version"))) {
            throw new ValidateException("交易版本字段为空");
        }

        return true;

    }

    /**
     * <p>
     * 返回交易码
     * </p>
     * 
     * @return
     */
    public String getName() {
        return getHead("type");
    }

    /**
     * <p>
     * 得到签名/验签字段集
     * </p>
     * 
     * @return
     */
    public String[] getSignField() {
        return signField;
    }

    /**
     * <p>
     * 得到解签字段集
     * </p>
     * 
     * @return
     */
    public String[] getUnSignField() {
        return unsignField;
    }

    /**
     * <p>
     * 返回当前交易的版本号
     * </p>
     * 
     * @return
     */
    public String getVersion() {
        return getHead("version");
    }

    public void setSignField(String[] signField) {
        this.signField = signField;
    }

    public void setUnSignField(String[] field) {
        unsignField = field;
    }

    /**
     * <p>
     * 本交易没有下传地址, 返回null
     * </p>
     * 
     * @return
     */
    public String getTransactionURL() {
        return null;
    }

    /**
     * The engine argument is ignored, so this transaction keeps no engine reference.
     */
    public void setEngine(TransactionEngine engine) {
        // do nothing

    }

    /**
     * <p>
     * 本交易不提交, 返回null
     * </p>
     * 
     * @return
     * @throws TransactionFailedException
     */
    public TransactionResponse submitTrans() throws TransactionFailedException {

        return null;
    }

}
