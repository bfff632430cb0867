/*
 * Stand-in for the certificate-signing library's data holder: the signed text, the hex
 * signature, the hex DER certificate and the path of the issuing (root) certificate.
 */
package com.security.bssp.ext;

public class MobileData {
	private String indata;
	private String hexSignData;
	private String hexCert;
	private String rootPath;

	public String getIndata() {
		return indata;
	}

	public void setIndata(String indata) {
		this.indata = indata;
	}

	public String getHexSignData() {
		return hexSignData;
	}

	public void setHexSignData(String hexSignData) {
		this.hexSignData = hexSignData;
	}

	public String getHexCert() {
		return hexCert;
	}

	public void setHexCert(String hexCert) {
		this.hexCert = hexCert;
	}

	public String getRootPath() {
		return rootPath;
	}

	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}
}
