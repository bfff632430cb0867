/*
 * Base for every request type here: it keeps a request as heads and values in the parent class,
 * fills type and version from the transaction description, builds the single signed string and
 * checks required values. Subclasses pass the signing order and the required names, and the
 * setters route each common field to a head and each business field to a value. The engine has to
 * be attached with setEngine before any submit, and close clears the request and then puts type
 * and version back.
 */
package com.brinofen.hctp.iposm.impl;

import com.brinofen.hctp.api.TransactionEngine;
import com.brinofen.hctp.api.TransactionFailedException;
import com.brinofen.hctp.api.TransactionResponse;
import com.brinofen.hctp.api.ValidateException;
import com.brinofen.hctp.spi.entironment.HiTransDescription;
import com.brinofen.hctp.spi.transaction.HiAbstractTransaction;
import com.brinofen.hctp.util.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * iposm交易基类. <br>
 * Name, type, version and URL come from the TRANS-INF description. The fields that
 * HiDefaultWarpper adds, type and version are heads; the other request fields are values.
 */
public abstract class HiIposmTransaction extends HiAbstractTransaction {

	/**
	 * Source of name, URL, type and version; it is not replaced after construction.
	 */
	private HiTransDescription desc;

	/**
	 * Null until setEngine runs, so submitting before that throws NullPointerException.
	 */
	private TransactionEngine engine;

	/** request fields in the order their interface declares the getters, hmac left out */
	private String[] signFields;

	/**
	 * Value names that validate checks, in the order given.
	 */
	private String[] required;

	/**
	 * Kept outside heads and values, so it never enters getSignField's string.
	 */
	private String hmac;

	/**
	 * signFields and required are field names separated by spaces.
	 */
	protected HiIposmTransaction(HiTransDescription desc, String signFields, String required) {
		super();
		this.desc = desc;
		// Split on single spaces, so "orderId amount" gives {"orderId", "amount"}, while a double
		// space would add an empty name.
		this.signFields = signFields.split(" ");
		this.required = required.split(" ");
		// init runs last because it reads desc, which is assigned just above.
		init();
	}

	private void init() {
		// type and version go in as heads, so setType and setVersion overwrite them only until the
		// next close.
		addHead("type", desc.getType());
		addHead("version", desc.getTranVersion().toString());
	}

	/**
	 * Clears the request; type and version stay for the next use.
	 */
	public void close() {
		// super.close clears the request first, and init then restores type and version from desc,
		// undoing any setType or setVersion made earlier.
		super.close();
		init();
	}

	public String getName() {
		return desc.getTransName();
	}

	public String getVersion() {
		// Reads the head, so it gives desc's version until setVersion changes it.
		return getHead("version");
	}

	public String getTransactionURL() {
		return desc.getUrl();
	}

	public void setEngine(TransactionEngine engine) {
		this.engine = engine;
	}

	public TransactionResponse submitTrans() throws TransactionFailedException {
		// Hands the whole request to the engine; each subclass casts the returned response to its
		// own reply type.
		return engine.submit(this);
	}

	protected TransactionResponse submitTo(String url) throws TransactionFailedException {
		try {
			// A malformed URL is wrapped before the engine is called, so callers catch only
			// TransactionFailedException.
			return engine.submit(this, new URL(url));
		} catch (MalformedURLException e) {
			throw new TransactionFailedException(e.getMessage(), e);
		}
	}

	/**
	 * One string: the request's values in signing order. A field is a head or a value, and
	 * the other one is "".
	 */
	public String[] getSignField() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < signFields.length; i++) {
			// Head and value are appended with no separator. For a refund with only type, version,
			// amount "12.50" and orderId "E1" set, the string is the type, then the version, then
			// "12.50E1".
			sb.append(getHead(signFields[i])).append(getValueAt(signFields[i]));
		}
		// The whole signed text is returned as a one-element array.
		return new String[] { sb.toString() };
	}

	/**
	 * The field kept apart from the signed set.
	 */
	public String[] getUnSignField() {
		return new String[] { "hmac" };
	}

	public boolean validate() throws ValidateException {
		// Checks values only, never heads, in the order given, and stops at the first name that
		// StringUtil.isNull flags: a refund with orderId set and no amount fails with "amount is
		// empty".
		for (int i = 0; i < required.length; i++) {
			if (StringUtil.isNull(getValueAt(required[i])))
				throw new ValidateException(required[i] + " is empty");
		}
		// Either returns true or throws; it never returns false.
		return true;
	}

	/**
	 * From here to setVersion every common field is a head, so validate cannot check these.
	 */
	public String getMerchantId() {
		return getHead("merchantId");
	}

	public void setMerchantId(String merchantId) {
		addHead("merchantId", merchantId);
	}

	public String getCallbackUrl() {
		return getHead("callbackUrl");
	}

	public void setCallbackUrl(String callbackUrl) {
		addHead("callbackUrl", callbackUrl);
	}

	public String getIpAddress() {
		return getHead("ipAddress");
	}

	public void setIpAddress(String ipAddress) {
		addHead("ipAddress", ipAddress);
	}

	public String getNotifyUrl() {
		return getHead("notifyUrl");
	}

	public void setNotifyUrl(String notifyUrl) {
		addHead("notifyUrl", notifyUrl);
	}

	public String getNotifyEmail() {
		return getHead("notifyEmail");
	}

	public void setNotifyEmail(String notifyEmail) {
		addHead("notifyEmail", notifyEmail);
	}

	public String getNotifyMobile() {
		return getHead("notifyMobile");
	}

	public void setNotifyMobile(String notifyMobile) {
		addHead("notifyMobile", notifyMobile);
	}

	public String getRequestId() {
		return getHead("requestId");
	}

	public void setRequestId(String requestId) {
		addHead("requestId", requestId);
	}

	public String getSignType() {
		return getHead("signType");
	}

	public void setSignType(String signType) {
		addHead("signType", signType);
	}

	public String getType() {
		return getHead("type");
	}

	/**
	 * This value lasts until close, which puts back the type from desc.
	 */
	public void setType(String type) {
		addHead("type", type);
	}

	public void setVersion(String version) {
		addHead("version", version);
	}

	public String getHmac() {
		return hmac;
	}

	public void setHmac(String hmac) {
		this.hmac = hmac;
	}

	/**
	 * From here on every field is a value. A subclass whose signing list leaves a name out still
	 * stores it when set, but it is left out of the signed string.
	 */
	public String getAuthorizeMode() {
		return getValueAt("authorizeMode");
	}

	public void setAuthorizeMode(String authorizeMode) {
		setValue("authorizeMode", authorizeMode);
	}

	public String getAllowNote() {
		return getValueAt("allowNote");
	}

	public void setAllowNote(String allowNote) {
		setValue("allowNote", allowNote);
	}

	public String getAmount() {
		return getValueAt("amount");
	}

	/**
	 * Stored as the caller's string, such as "12.50"; nothing here parses or checks its format.
	 */
	public void setAmount(String amount) {
		setValue("amount", amount);
	}

	public String getBanks() {
		return getValueAt("banks");
	}

	public void setBanks(String banks) {
		setValue("banks", banks);
	}

	public String getCurrency() {
		return getValueAt("currency");
	}

	public void setCurrency(String currency) {
		setValue("currency", currency);
	}

	public String getDeliverFlag() {
		return getValueAt("deliverFlag");
	}

	public void setDeliverFlag(String deliverFlag) {
		setValue("deliverFlag", deliverFlag);
	}

	public String getInvoiceFlag() {
		return getValueAt("invoiceFlag");
	}

	public void setInvoiceFlag(String invoiceFlag) {
		setValue("invoiceFlag", invoiceFlag);
	}

	public String getOrderDate() {
		return getValueAt("orderDate");
	}

	public void setOrderDate(String orderDate) {
		setValue("orderDate", orderDate);
	}

	public String getOrderId() {
		return getValueAt("orderId");
	}

	public void setOrderId(String orderId) {
		setValue("orderId", orderId);
	}

	public String getPageStyle() {
		return getValueAt("pageStyle");
	}

	public void setPageStyle(String pageStyle) {
		setValue("pageStyle", pageStyle);
	}

	public String getPeriod() {
		return getValueAt("period");
	}

	public void setPeriod(String period) {
		setValue("period", period);
	}

	public String getPeriodUnit() {
		return getValueAt("periodUnit");
	}

	public void setPeriodUnit(String periodUnit) {
		setValue("periodUnit", periodUnit);
	}

	public String getProductDesc() {
		return getValueAt("productDesc");
	}

	public void setProductDesc(String productDesc) {
		setValue("productDesc", productDesc);
	}

	public String getProductId() {
		return getValueAt("productId");
	}

	public void setProductId(String productId) {
		setValue("productId", productId);
	}

	public String getProductName() {
		return getValueAt("productName");
	}

	public void setProductName(String productName) {
		setValue("productName", productName);
	}

	public String getReserved() {
		return getValueAt("reserved");
	}

	public void setReserved(String reserved) {
		setValue("reserved", reserved);
	}

	public String getUserToken() {
		return getValueAt("userToken");
	}

	public void setUserToken(String userToken) {
		setValue("userToken", userToken);
	}

	public String getAccountType() {
		return getValueAt("accountType");
	}

	public void setAccountType(String accountType) {
		setValue("accountType", accountType);
	}

	public String getOldOrderId() {
		return getValueAt("oldOrderId");
	}

	public void setOldOrderId(String oldOrderId) {
		setValue("oldOrderId", oldOrderId);
	}

	public String getDownloadUrl() {
		return getValueAt("downloadUrl");
	}

	public void setDownloadUrl(String downloadUrl) {
		setValue("downloadUrl", downloadUrl);
	}

	public String getFileMD5() {
		return getValueAt("fileMD5");
	}

	public void setFileMD5(String fileMD5) {
		setValue("fileMD5", fileMD5);
	}

	public String getMusrid() {
		return getValueAt("musrid");
	}

	public void setMusrid(String musrid) {
		setValue("musrid", musrid);
	}

	public String getEffdate() {
		return getValueAt("effdate");
	}

	public void setEffdate(String effdate) {
		setValue("effdate", effdate);
	}

	public String getExpdate() {
		return getValueAt("expdate");
	}

	public void setExpdate(String expdate) {
		setValue("expdate", expdate);
	}

	public String getRemark() {
		return getValueAt("remark");
	}

	public void setRemark(String remark) {
		setValue("remark", remark);
	}

	public String getAuthorizeNo() {
		return getValueAt("authorizeNo");
	}

	public void setAuthorizeNo(String authorizeNo) {
		setValue("authorizeNo", authorizeNo);
	}

	public String getCompleteFlag() {
		return getValueAt("completeFlag");
	}

	public void setCompleteFlag(String completeFlag) {
		setValue("completeFlag", completeFlag);
	}
}
