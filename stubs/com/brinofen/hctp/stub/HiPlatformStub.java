/*
 * Stand-in for the payment platform, a server that can't be had here. It listens on 127.0.0.1,
 * prints each request it gets and answers it by the request's type with a reply signed with the
 * merchant's MD5 key, in the reply fields' signing order; given a PKCS#12 file, it answers an RSA
 * request signed with that certificate. Given a JKS key store it listens on HTTPS and asks for
 * the client's certificate, trusting what the store trusts. It is a billing service that answers
 * unpaid: payment and TokenPay orders are kept UNPAID, and only test code marks one paid
 * (markPaid). A refusal is an unsigned reply with only returnCode and message.
 *
 *   java com.brinofen.hctp.stub.HiPlatformStub <port> <md5 key> [-rsa <p12> <password>]
 *        [-https <jks> <password>]
 */
package com.brinofen.hctp.stub;

import com.brinofen.hctp.util.HiMD5SignUtil;
import com.security.bssp.ext.MobileData;
import com.security.bssp.ext.SystemOperation;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

public class HiPlatformStub implements HttpHandler {

	private static final String COMMON = "merchantId payNo requestId returnCode message signType type version";
	private static final String PAY = COMMON + " amount orderId reserved status";
	private static final String TOKEN = COMMON + " orderId sessionId";

	/** reply fields in signing order, by type */
	private static final HashMap REPLIES = new HashMap();
	static {
		REPLIES.put("APIPay", PAY);
		REPLIES.put("B2C-DOGUARANTEE", PAY);
		REPLIES.put("C2C-DOGUARANTEE", PAY);
		REPLIES.put("DOAHTORIZATION", PAY);
		REPLIES.put("TokenPay", TOKEN);
		REPLIES.put("Agreement", TOKEN);
		REPLIES.put("OrderQuery", COMMON
				+ " amount banks contractName invoiceTitle mobile orderId payDate reserved status");
		REPLIES.put("PREAccept", COMMON + " authorizeNo status");
		REPLIES.put("PRECancel", COMMON + " status");
		REPLIES.put("Refund", COMMON + " amount orderId status");
		REPLIES.put("DoTransfer", COMMON + " orderId status");
		REPLIES.put("DoTransferFile", COMMON);
	}

	private String key;

	private String p12;

	private String p12Password;

	/** orderId -> the order's fields */
	private HashMap orders = new HashMap();

	private int seq = 0;

	private HttpServer server;

	public HiPlatformStub(String key) {
		this.key = key;
	}

	/** RSA requests are answered signed with this PKCS#12 file's key. */
	public void setCertificate(String p12, String password) {
		this.p12 = p12;
		this.p12Password = password;
	}

	public int start(int port) throws Exception {
		return start(port, null, null);
	}

	/**
	 * Listens on 127.0.0.1 (port 0: any free one), over HTTPS with client certificates when a JKS
	 * key store is given, and returns the port.
	 */
	public int start(int port, String keyStore, String password) throws Exception {
		InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
		if (keyStore == null) {
			server = HttpServer.create(address, 0);
		} else {
			KeyStore store = KeyStore.getInstance("jks");
			InputStream is = new FileInputStream(keyStore);
			store.load(is, password.toCharArray());
			is.close();
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(store, password.toCharArray());
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory
					.getDefaultAlgorithm());
			tmf.init(store);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			HttpsServer https = HttpsServer.create(address, 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl) {
				public void configure(HttpsParameters params) {
					SSLParameters p = getSSLContext().getDefaultSSLParameters();
					p.setNeedClientAuth(true);
					params.setSSLParameters(p);
				}
			});
			server = https;
		}
		server.createContext("/", this);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** For tests only: the platform reports the kept order as paid. */
	public synchronized void markPaid(String orderId) {
		HashMap order = (HashMap) orders.get(orderId);
		order.put("status", "PAID");
		order.put("payDate", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
	}

	public void handle(HttpExchange exchange) throws IOException {
		InputStream is = exchange.getRequestBody();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int c;
		while ((c = is.read()) != -1)
			bos.write(c);
		String request = bos.toString("UTF-8");
		System.out.println("platform stand-in got: " + request);
		byte[] reply = answer(request).getBytes("UTF-8");
		exchange.sendResponseHeaders(200, reply.length);
		OutputStream os = exchange.getResponseBody();
		os.write(reply);
		os.close();
	}

	/** name=value pairs split on '&'; the '?' before the first field is dropped. */
	private static HashMap parse(String request) {
		HashMap map = new HashMap();
		String[] pairs = request.split("&");
		for (int i = 0; i < pairs.length; i++) {
			int index = pairs[i].indexOf('=');
			if (index != -1)
				map.put(pairs[i].substring(pairs[i].startsWith("?") ? 1 : 0, index),
						pairs[i].substring(index + 1));
		}
		return map;
	}

	synchronized String answer(String request) {
		HashMap req = parse(request);
		String type = value(req, "type");
		String fields = (String) REPLIES.get(type);
		if (fields == null)
			return refuse("9001", "unknown type " + type);
		HashMap reply = new HashMap();
		String[] copied = { "merchantId", "requestId", "type", "version", "signType", "orderId", "amount",
				"authorizeNo" };
		for (int i = 0; i < copied.length; i++)
			reply.put(copied[i], value(req, copied[i]));
		reply.put("payNo", "P" + (++seq));
		reply.put("returnCode", "0000");
		reply.put("message", "OK");
		String extra = "";
		HashMap order = (HashMap) orders.get(value(req, "orderId"));
		if (fields.equals(PAY) || type.equals("TokenPay")) {
			order = new HashMap(reply);
			order.put("status", "UNPAID");
			if (!value(req, "authorizeMode").equals("")) {
				order.put("authorizeNo", "A" + seq);
				extra = "&authorizeNo=A" + seq;
			}
			orders.put(value(req, "orderId"), order);
			reply.put("status", "UNPAID");
		} else if (type.equals("OrderQuery")) {
			if (order == null)
				return refuse("9002", "no order " + value(req, "orderId"));
			reply.putAll(order);
			reply.put("requestId", value(req, "requestId"));
			reply.put("type", type);
		} else if (type.equals("Refund")) {
			if (order == null || !"PAID".equals(order.get("status")))
				return refuse("9003", "order not paid");
			order.put("status", "REFUNDED");
			reply.put("status", "REFUNDED");
		} else if (type.startsWith("PRE")) {
			order = authorisation(value(req, "authorizeNo"));
			if (order == null || type.equals("PREAccept") && !"PAID".equals(order.get("status")))
				return refuse("9003", "authorisation not paid");
			reply.put("status", type.equals("PREAccept") ? "ACCEPTED" : "CANCELED");
			if (type.equals("PRECancel"))
				order.put("status", "CANCELED");
		} else {
			reply.put("status", "SUCCESS");
		}
		reply.put("sessionId", "S" + seq);
		return sign(fields.split(" "), reply, p12 != null && value(req, "signType").equals("RSA")) + extra;
	}

	private HashMap authorisation(String authorizeNo) {
		for (Iterator i = orders.values().iterator(); i.hasNext();) {
			HashMap order = (HashMap) i.next();
			if (authorizeNo.equals(order.get("authorizeNo")))
				return order;
		}
		return null;
	}

	/** The reply fields in order, then hmac over their values (and serverCert for RSA). */
	private String sign(String[] names, HashMap reply, boolean rsa) {
		reply.put("signType", rsa ? "RSA" : "MD5");
		StringBuffer data = new StringBuffer();
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < names.length; i++) {
			String v = value(reply, names[i]);
			data.append(v);
			out.append(names[i]).append('=').append(v).append('&');
		}
		if (!rsa)
			return out.append("hmac=").append(new HiMD5SignUtil(key).sign(data.toString())).toString();
		try {
			MobileData md = new SystemOperation().getSignPack(data.toString(), p12, p12Password);
			return out.append("serverCert=").append(md.getHexCert()).append("&hmac=")
					.append(md.getHexSignData()).toString();
		} catch (Exception e) {
			return refuse("9004", "can not sign");
		}
	}

	private static String refuse(String code, String message) {
		return "returnCode=" + code + "&message=" + message;
	}

	private static String value(HashMap map, String name) {
		Object o = map.get(name);
		return o == null ? "" : (String) o;
	}

	public static void main(String[] args) throws Exception {
		HiPlatformStub stub = new HiPlatformStub(args[1]);
		String keyStore = null;
		String password = null;
		for (int i = 2; i + 2 < args.length; i += 3) {
			if (args[i].equals("-rsa"))
				stub.setCertificate(args[i + 1], args[i + 2]);
			else if (args[i].equals("-https")) {
				keyStore = args[i + 1];
				password = args[i + 2];
			}
		}
		int port = stub.start(Integer.parseInt(args[0]), keyStore, password);
		System.out.println("platform stand-in listening on 127.0.0.1:" + port);
	}
}
