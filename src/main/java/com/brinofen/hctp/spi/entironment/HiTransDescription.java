/*
 * Plain holder for one transaction's name, version, transaction and response class names,
 * description, url and type. Entironment.getTransactionDescription returns these by engine node
 * and name. Every field starts null and is set only through the setters, with no validation.
 */
package com.brinofen.hctp.spi.entironment;

import com.brinofen.hctp.api.TransVersion;

/**
 * 交易描述. <br> 
 * 把交易的基本信息封装于此.
 * 
 */ 
public class HiTransDescription {
    private String transName;
    private TransVersion tranVersion;
    private String tranClassName;
    private String responseClassName;
    private String tranDescription;
    private String url;
    /**
     * A free-form string; no set of allowed values is checked here.
     */
    private String type;
    /**
     * Leaves all fields null; callers fill them through the setters.
     */
    public HiTransDescription() {
		super();
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getTransName() {
        return transName;
    }
    public void setTransName(String transName) {
        this.transName = transName;
    }
    public TransVersion getTranVersion() {
        return tranVersion;
    }
    public void setTranVersion(TransVersion tranVersion) {
        this.tranVersion = tranVersion;
    }
    public String getTranClassName() {
        return tranClassName;
    }
    public void setTranClassName(String tranClassName) {
        this.tranClassName = tranClassName;
    }
    public String getTranDescription() {
        return tranDescription;
    }
    public void setTranDescription(String tranDescription) {
        this.tranDescription = tranDescription;
    }
    public String getResponseClassName() {
        return responseClassName;
    }
    public void setResponseClassName(String classname) {
        responseClassName = classname;
    }
}
