/*
 * Signs and verifies data through the external SystemOperation and MobileData classes. sign uses
 * the configured key store and password and keeps the certificate returned with the signature,
 * which getCertInfo then exposes. The two-argument verify checks against the server certificate
 * given to the constructor, while the three-argument form takes the certificate on each call and
 * also passes the root path set through setRootPath.
 */
package com.brinofen.hctp.util;

import com.security.bssp.ext.MobileData;
import com.security.bssp.ext.SystemOperation;

/**
 * 
 * 基于CA的签名验签方法
 * 
 */
public class HiCASignUtil implements HiSignUtil{

	private String keyStore = null;
	
	private String password = null;
	//签名证书
	private String hexCert = null;
	//服务器证书
	private String serverCert = null;
	//根证书路径, 验签时证书须由它签发
	private String rootPath = null;
	
	public HiCASignUtil(String keyStoreFile, String password, String serverCert) {
		this.keyStore = keyStoreFile;
		this.password = password;
		this.serverCert = serverCert;
	}

	public HiCASignUtil(String keyStoreFile, String password) {
       this.keyStore = keyStoreFile;
       this.password = password;
	}

	public HiCASignUtil() {
	}

    public String sign(String indata) {
    	SystemOperation so = new SystemOperation();
    	MobileData md = null;
		try {
			// On SecurityException sign returns null and leaves hexCert unchanged, so getCertInfo
			// keeps its previous value, or null if no sign has succeeded.
			md = so.getSignPack(indata, keyStore, password);
		} catch (com.security.bssp.ex.SecurityException e) {
			return null;
		}
		hexCert = md.getHexCert();
		String signData = md.getHexSignData();
		return signData;
    }

    public boolean verify(String oridata, String crypdata) {
    	SystemOperation so = new SystemOperation();
		try {
			MobileData md = new MobileData();
			md.setIndata(oridata);
			md.setHexSignData(crypdata);
			md.setHexCert(this.serverCert);
			// A result of 0 counts as a valid signature; any other value or a SecurityException
			// gives false.
			if (so.verify(md) == 0)
				return true;
			else
				return false;
		} catch (com.security.bssp.ex.SecurityException e) {
			return false;
		}
    }

    public String getCertInfo(){
    	return hexCert;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }
    
    public boolean verify(String oridata, String cryptdata, String serverCert) {
        SystemOperation so = new SystemOperation();
        MobileData md = new MobileData();
        md.setHexSignData(cryptdata);
        md.setHexCert(serverCert);
        md.setIndata(oridata);
        // rootPath is null unless setRootPath ran before this call.
        md.setRootPath(rootPath);
        try {
			if (so.verify(md) == 0)
				return true;
			else
				return false;
		} catch (com.security.bssp.ex.SecurityException e) {
			return false;
		}
    }
    
}
