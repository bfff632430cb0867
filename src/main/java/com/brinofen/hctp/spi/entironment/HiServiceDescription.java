/*
 * Holds one service entry read from service.table: its name, free-text description, implementing
 * class name, start mode and parameters. Entironment starts NORMAL_MODE entries when it is built
 * and LAZY_MODE entries on their first getService call.
 */
package com.brinofen.hctp.spi.entironment;

import com.brinofen.hctp.spi.service.HiServiceParam;

/**
 * 服务描述. <br> 
 * 
 */
public class HiServiceDescription {
    /**
     * Values for serviceMode. Entironment compares against them with ==, so any other int matches
     * neither mode and that service is never started.
     */
    public static final int LAZY_MODE = 1;
    public static final int NORMAL_MODE = 0;
    private String serviceName;
    private String serviceDescription;
    private String serviceClassName;
    /**
     * Defaults to 0, which is NORMAL_MODE, when it is never set.
     */
    private int serviceMode;
    private HiServiceParam params ;
    /**
     * Starts with an empty parameter set, so getParams is non-null until setParams replaces it.
     */
    public HiServiceDescription() {
        params = new HiServiceParam();
    }
    public String getServiceName() {
        return serviceName;
    }
    public String getServiceDescription() {
        return serviceDescription;
    }
    public String getServiceClassName() {
        return serviceClassName;
    }
    public int getServiceMode() {
        return serviceMode;
    }
    public HiServiceParam getParams() {
        return params;
    }
    /**
     * Lists every field for diagnostics; the params part comes from HiServiceParam's own toString.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("[Server Description: "); 
        sb.append(" name:" + serviceName);
        sb.append(" description:" + serviceDescription);
        sb.append(" calss name:" + serviceClassName);
        sb.append(" service mode:" + serviceMode);
        sb.append(" params:" + params);
        sb.append(" ];");
        return sb.toString();
    }
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
    public void setServiceDescription(String serviceDescription) {
        this.serviceDescription = serviceDescription;
    }
    public void setServiceClassName(String serviceClassName) {
        this.serviceClassName = serviceClassName;
    }
    public void setServiceMode(int serviceMode) {
        this.serviceMode = serviceMode;
    }
    public void setParams(HiServiceParam params) {
        this.params = params;
    }
}
