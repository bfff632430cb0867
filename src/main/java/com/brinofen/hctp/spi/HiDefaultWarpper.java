/*
 * Turns a transaction into the outgoing request string and turns the server's reply back into a
 * checked response object. wrapTransaction fills the request head from the engine profile and adds
 * a time-based request id and the sign type. When a signing service is configured, it also
 * prefixes an hmac over the first signing field. unwrapResponse parses the reply into a map and
 * fills the response object. It then checks the signature with the MD5 or RSA service that matches
 * the configured sign type, and checks the merchant id against the request head. Both methods use
 * the sign type fixed in the constructor.
 */
package com.brinofen.hctp.spi;

import com.brinofen.hctp.api.Logger;
import com.brinofen.hctp.api.Transaction;
import com.brinofen.hctp.api.TransactionFailedException;
import com.brinofen.hctp.api.TransactionResponse;
import com.brinofen.hctp.spi.service.HiService;
import com.brinofen.hctp.spi.transaction.HiGenericTransaction;
import com.brinofen.hctp.spi.transaction.HiTransactionResponse;
import com.brinofen.hctp.util.StringUtil;

import java.lang.reflect.Field;
import java.util.HashMap;

public class HiDefaultWarpper implements TransactionWarpper {

	private HiEngineContextImpl	context			= null;

	private static final String	TRANSACTION_VERSION	= "version"; // version

	private static final String	TRANSACTION_TYPE	= "type";

	private static final String	TRANSACTION_MERCHANTID	= "merchantId";

	private static final String	TRANSACTION_CALLBACKURL	= "callbackUrl";

	private static final String	TRANSACTION_IPADDRESS	= "ipAddress";

	private static final String	TRANCACTION_NOTIFYURL	= "notifyUrl";

	private static final String	TRANCACTION_NOTIFYEMAIL	= "notifyEmail";

	private static final String	TRANCACTION_NOTIFYMOBILE	= "notifyMobile";

	private static final String	TRANSACTION_SIGNTYPE	= "signType";

	private static final String	TRANSACTION_HMAC	= "hmac";

	private static final String	TRANSACTION_SERVERCERT	= "serverCert";

	private static final String	TRANSACTION_RETCODE	= "returnCode";

	private static final String	ERRMSG			= "errmsg";

	private static final String	TRANSACTION_PAYNO	= "payNo";

	private static final String	TRANSACTION_REQUESTID	= "requestId";

	private static final String	TRANSACTION_MESSAGE	= "message";

	/**
	 * Reads security_level from the profile, defaulting to MD5 and upper-casing it, then looks up
	 * the signing service name in the environment under security_level_2 for RSA or
	 * security_level_1 for anything else; for example rsa becomes RSA and key security_level_2.
	 */
	public	HiDefaultWarpper(HiEngineContextImpl context) {
		this.context = context;
		this.logger = context.getLogger(this.getClass().getName());
		// 取签名模式
		this.signType = context.getEngineProfile(Constants.SECURITY_LEVEL);
		if (StringUtil.isNull(this.signType)) this.signType = Constants.MD5;
		this.signType = this.signType.toUpperCase();
		String engine = this.signType.equals(Constants.RSA) ? "2" : "1";
		logger.info(context.getResource("3006",new String[]{this.signType}));
		// 根据签名模式获取相应的SERVER
		this.securityChain = context.getEntironment(Constants.SECURITY_LEVEL
				.concat("_").concat(engine));
	}

	/**
	 * Field initializers run before the constructor body, so these null defaults do not overwrite
	 * what the constructor sets.
	 */
	private String	securityChain	= null;

	private String	signType		= null;

	private Logger	logger;

	public String wrapTransaction(Transaction t)
			throws TransactionFailedException {

		// 组包,构建数据包
		String merchantId = context.getEngineProfile(Constants.MERCHANTID);

		String callbackURL = context.getEngineProfile(Constants.CALLBACKURL);

		String ipaddress = context.getEngineProfile(Constants.IPADDRESS);

		String notifyURL = context.getEngineProfile(Constants.NOTIFY_URL);
		String notifyEmail = context.getEngineProfile(Constants.NOTIFY_EMIAL);
		String notifyMobile = context.getEngineProfile(Constants.NOTIFY_MOBILE);
		// Milliseconds since the epoch, so two requests built in the same millisecond get the same
		// id.
		String requestId = String.valueOf(System.currentTimeMillis());

		t.addHead(TRANSACTION_MERCHANTID, merchantId);

		t.addHead(TRANSACTION_CALLBACKURL, callbackURL);

		t.addHead(TRANSACTION_IPADDRESS, ipaddress);

		t.addHead(TRANCACTION_NOTIFYURL, notifyURL);

		t.addHead(TRANCACTION_NOTIFYEMAIL, notifyEmail);

		t.addHead(TRANCACTION_NOTIFYMOBILE, notifyMobile);

		t.addHead(TRANSACTION_REQUESTID, requestId);

		t.addHead(TRANSACTION_SIGNTYPE, this.signType);
		logger.info(context.getResource("3002",new String[]{
				new StringBuffer("merchantId=").append(merchantId).append("|")
				.append(TRANSACTION_CALLBACKURL).append("=").append(callbackURL).append("|")
				.append(TRANSACTION_IPADDRESS).append("=").append(ipaddress).append("|")
				.append(TRANCACTION_NOTIFYURL).append("=").append(notifyURL).append("|")
				.append(TRANCACTION_NOTIFYEMAIL).append("=").append(notifyEmail).append("|")
				.append(TRANCACTION_NOTIFYMOBILE).append("=").append(notifyMobile).append("|")
				.append(TRANSACTION_REQUESTID).append("=").append(requestId).append("|")
				.append(TRANSACTION_SIGNTYPE).append("=").append(this.signType)
				.toString()}));
		String buf = t.asTranData();
		// 取签名字段名
		String[] field = t.getSignField();
		String signValue = null;
		// With no signing service name configured the request goes out unsigned; otherwise the
		// signature is prepended, so data a=1&b=2 signed as xyz becomes hmac=xyz&a=1&b=2.
		if (!StringUtil.isNull(securityChain)) {
			// 取签名方式(MD5or RSA)
			HiService signService = context.getService(securityChain);
			// 取签名
			try {
				// Only field[0] from getSignField is passed, with WITH_KEY, so the array must hold
				// at least one entry; any service failure becomes a TransactionFailedException
				// carrying its message.
				signValue = (String)signService.doCommend(Constants.WITH_KEY,
						context, field[0]);
			}
			catch (Exception e) {
				throw new TransactionFailedException(e.getMessage(), e);
			}
			// 组签名字段
			buf = new StringBuffer(TRANSACTION_HMAC).append("=").append(
					signValue).append('&').append(buf).toString();
			logger.info(context.getResource("3002",new String[]{
					new StringBuffer(TRANSACTION_SIGNTYPE).append("=").append(this.signType).append(",")
					.append(TRANSACTION_HMAC).append("=").append(signValue)
					.toString()}));
		}
		logger.info(context.getResource("3013",new String[]{buf}));
		return buf;
	}

	public TransactionResponse unwrapResponse(Transaction trans, String response)
			throws TransactionFailedException {
		// 解包,拼接接收到的报文到string buffer,通过反射注入到实体类
		HashMap respMsg = new HashMap();
		String signField = "";
		String[] _resp = response.split("&");
		if (_resp.length <= 0) {
			throw new TransactionFailedException(context.getResource("3021"));
		}
		// 解包,拼接
		String name, value, tmp;
		int index;
		// Pairs are split on & and then at the first =, so a value may itself contain =; pieces
		// without = are dropped and a repeated name keeps its last value.
		for (int i = 0; i < _resp.length; i++) {
			tmp = _resp[i];
			index = tmp.indexOf('=');
			if (index != -1) {
				name = tmp.substring(0, index);
				value = tmp.substring(index + 1);
				respMsg.put(name, value);
			}
		}
		// 对返回结果进行验签
		String hmac = (String)respMsg.get(TRANSACTION_HMAC);

		// An unsigned reply is accepted only if it carries returnCode or message, or has exactly
		// two entries; only those two values reach the response, and the transaction is closed
		// first.
		if (StringUtil.isNull(hmac)) {
		    //判断收到的交易报文是否完整
	        if(!(respMsg.get(TRANSACTION_RETCODE)!=null
			   ||respMsg.get(TRANSACTION_MESSAGE)!=null
			   ||respMsg.size()==2)){
	          throw new TransactionFailedException(context.getResource("3021")); 
	        }
			// 为异常时，转换为异常对象
			trans.close(); // 清除交易中的信息
			HiTransactionResponse tr = context
					.getTransactionResponse(trans.getName());
			// A transaction name with no registered response object yields null instead of an
			// error.
			if (tr == null) { return null; }
			// 未签名的报文只取返回码和错误信息
			HashMap refusal = new HashMap(2);
			refusal.put(TRANSACTION_RETCODE, respMsg.get(TRANSACTION_RETCODE));
			refusal.put(TRANSACTION_MESSAGE, respMsg.get(TRANSACTION_MESSAGE));
			tr.warp(refusal);
			return tr;
		}
		HiTransactionResponse tr = context
				.getTransactionResponse(trans.getName());
		if (tr == null) { return null; }

		// The response is filled with the whole map before the signature is checked, so a failed
		// check leaves a populated object that is not returned.
		tr.warp(respMsg);
		HiService signService = null;

		// 取签名方式(MD5or RSA)
		String serSignType = (String)respMsg.get(TRANSACTION_SIGNTYPE);
		String serviceName = null;
		// A missing or unknown server sign type counts as MD5, and it must equal the local sign
		// type; for example a local RSA setting rejects a reply without signType.
		if (StringUtil.isNull(serSignType)
				|| (!serSignType.equals(Constants.MD5) && !serSignType
						.equals(Constants.RSA))) {
			serSignType = Constants.MD5;
		}

		if (!serSignType.equals(this.signType)) {
			String msg = context.getResource("3025",new String[]{this.signType,serSignType});
			logger.error(msg);
			throw new TransactionFailedException(msg);
		}

		// 获取响应对象的字段,注意顺序
		if (!(trans instanceof HiGenericTransaction)) {
			// Non-generic transactions build the signed text from every declared field of the
			// response class except hmac, in the order reflection returns them; generic ones use
			// the values of the transaction's unsigned field names.
			Field[] fields = tr.getClass().getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				Field _field = fields[i];
				_field.setAccessible(true);
				try {
					if (!_field.getName().equals(TRANSACTION_HMAC)){
						// Fields are read as String, so the response class must declare only
						// String fields.
						signField = new StringBuffer(signField).append(((String)_field	.get(tr))).toString();
						logger.debug(new StringBuffer("unsign field:").append(_field.getName()).toString());
					}
				}
				catch (IllegalArgumentException e) {
					throw new TransactionFailedException(e.getMessage(), e);
				}
				catch (IllegalAccessException e) {
					throw new TransactionFailedException(e.getMessage(), e);
				}
			}

		} else {
			String[] fields = trans.getUnSignField();
			for (int p = 0; p < fields.length; p++) {
				signField = new StringBuffer(signField).append(tr
						.getValueAt(fields[p])).toString();
			}
		}

		// 取签名
		try {
			// Since signType was upper-cased, these comparisons match exactly; the MD5 check
			// recomputes the value with WITHOUT_KEY and compares it to the received hmac.
			if (signType.equalsIgnoreCase(Constants.MD5)) {
				serviceName = "MD5SignService";
				signService = context.getService(serviceName);
				if (signService == null) { throw new TransactionFailedException(
						new StringBuffer("can not find service:").append(
								serviceName).toString()); }

				String signValue = null;

				signValue = (String)signService.doCommend(
						Constants.WITHOUT_KEY, context, signField);

				if (!signValue.equals(hmac)) {
					// 验签失败
					trans.close(); // 清除交易中的信息
					throw new TransactionFailedException(context
							.getResource("3022"));
				}
			}
			else if (signType.equalsIgnoreCase(Constants.RSA)) {
				serviceName = "CASignService";
				signService = context.getService(serviceName);
				if (signService == null) { throw new TransactionFailedException(
						new StringBuffer("can not find service:").append(
								serviceName).toString()); }
				// RSA verification needs the server certificate from the reply, and the service
				// must return a Boolean.
				String certInfo = (String)respMsg.get(TRANSACTION_SERVERCERT);
				if (certInfo == null || certInfo.length() == 0) { throw new TransactionFailedException(
						"can not find server cert "); }
				HashMap hm = new HashMap(3);
				hm.put(Constants.ORIMSG, signField);
				hm.put(Constants.CRYPYTMSG, hmac);
				hm.put(Constants.CERTINFO, certInfo);
				boolean passed = ((Boolean)signService.doCommend(
						Constants.WITHOUT_KEY, context, hm)).booleanValue();
				hm.clear();
				hm = null;
				if (!passed) {
					trans.close(); // 清除交易中的信息
					throw new TransactionFailedException(context
							.getResource("3022"));
				}
			}
			else {
				trans.close(); // 清除交易中的信息
				throw new TransactionFailedException("Invaild sign type");
			}
		}
		catch (Exception e) {
			// Every exception inside the block, including the missing-service and bad-signature
			// ones thrown above, is rethrown as a new exception with the 3022 resource message and
			// no cause.
			throw new TransactionFailedException(context
					.getResource("3022"));
		}

		logger.info(context.getResource("3010",new String[]{String.valueOf(signType),signField}));
		// 验证商户号
		if (!tr.getMerchantId().equals(trans.getHead(TRANSACTION_MERCHANTID))) {
			// Reached when the reply's merchant id differs from the one wrapTransaction put in the
			// request head; the transaction is closed on both outcomes.
			trans.close(); // 清除交易中的信息
			throw new TransactionFailedException(context.getResource("3023",new String[]{tr.getMerchantId()}));
		}
		trans.close(); // 清除交易中的信息
		return tr;
	}

}
