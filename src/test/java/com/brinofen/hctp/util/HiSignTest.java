/*
 * Tests signing with HiSignServer (an MD5 key or a PKCS12 store) and with HiCASignUtil against
 * certificate info. It also tests the checks HiNotifyMessage and HiProtocolMessage apply to
 * incoming maps: MD5 with the merchant key, and RSA with a root certificate that must have issued
 * serverCert.
 */
package com.brinofen.hctp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brinofen.hctp.HiTestKeys;
import com.brinofen.hctp.api.TransactionFailedException;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HiSignTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void md5SignsAndVerifies() {
		HiSignServer server = HiSignServer.getInstance("key123");
		String sig = server.sign("0001order1100");
		// A new instance with the same key gives the same signature.
		assertEquals(HiSignServer.getInstance("key123").sign("0001order1100"), sig);
		assertTrue(server.verify("0001order1100", sig));
		assertFalse(server.verify("0001order1101", sig));
		assertFalse(HiSignServer.getInstance("other").verify("0001order1100", sig));
		// The three-argument verify checks with the key passed in, not the instance's own.
		assertTrue(HiSignServer.getInstance("other").verify("0001order1100", sig, "key123"));
	}

	@Test
	public void certificateSignsAndVerifies() throws Exception {
		File p12 = HiTestKeys.store(dir.getRoot(), "merchant", "PKCS12");
		HiCASignUtil util = new HiCASignUtil(p12.getPath(), HiTestKeys.PASS);
		String sig = HiSignServer.getInstance(p12.getPath(), HiTestKeys.PASS).sign("0001order1");
		assertTrue(util.sign("0001order1") != null);
		assertTrue(new HiCASignUtil().verify("0001order1", sig, util.getCertInfo()));
		assertFalse(new HiCASignUtil().verify("0001order2", sig, util.getCertInfo()));
		// A wrong store password makes sign return null rather than throw.
		assertEquals(null, new HiCASignUtil(p12.getPath(), "wrong").sign("0001order1"));
	}

	/**
	 * Fields go in insertion order, each valued name + "-v" except signType, so concat yields a
	 * known sign string.
	 */
	private static Map notify(String signType) {
		Map m = new LinkedHashMap();
		String[] names = { "merchantId", "payNo", "requestId", "returnCode", "message", "signType", "type",
				"version", "amount", "banks", "contractName", "invoiceTitle", "mobile", "orderId", "payDate",
				"reserved", "status" };
		for (int i = 0; i < names.length; i++)
			m.put(names[i], names[i].equals("signType") ? signType : names[i] + "-v");
		return m;
	}

	/**
	 * Joins the values in map order with no separator.
	 */
	private static String concat(Map m) {
		StringBuffer sb = new StringBuffer();
		for (Iterator i = m.values().iterator(); i.hasNext();)
			sb.append(i.next());
		return sb.toString();
	}

	@Test
	public void notifyMessageMd5AndRsa() throws Exception {
		Map m = notify("MD5");
		// concat runs before hmac is added, so the signature does not cover itself. hmac goes in
		// as a one-element String array.
		m.put("hmac", new String[] { HiSignServer.getInstance("key123").sign(concat(m)) });
		HiNotifyMessage msg = HiNotifyMessage.getNotifyMessage(m, "key123");
		assertEquals("orderId-v", msg.getOrderId());
		assertEquals("status-v", msg.getStatus());
		refused(m, "other");
		// An empty key is refused as well.
		refused(m, "");
		// RSA: key is the root certificate, which must have issued serverCert
		File p12 = HiTestKeys.store(dir.getRoot(), "platform", "PKCS12");
		String root = HiTestKeys.cert(p12, "platform").getPath();
		m = notify("RSA");
		rsa(m, p12, concat(m));
		assertEquals("status-v", HiNotifyMessage.getNotifyMessage(m, root).getStatus());
		refused(m, "");
		// The signature is made over the original field values, since m now also holds hmac and
		// serverCert. The signature and serverCert match each other, but root did not issue that
		// certificate.
		rsa(m, HiTestKeys.store(dir.getRoot(), "other", "PKCS12"), concat(notify("RSA")));
		refused(m, root);
	}

	private static void rsa(Map m, File p12, String data) {
		HiCASignUtil ca = new HiCASignUtil(p12.getPath(), HiTestKeys.PASS);
		m.put("hmac", ca.sign(data));
		m.put("serverCert", ca.getCertInfo());
	}

	private static void refused(Map m, String key) {
		try {
			HiNotifyMessage.getNotifyMessage(m, key);
			fail("accepted with key " + key);
		} catch (TransactionFailedException e) {
		}
	}

	@Test
	public void protocolMessageRsaAndMd5() throws Exception {
		File p12 = HiTestKeys.store(dir.getRoot(), "platform", "PKCS12");
		String root = HiTestKeys.cert(p12, "platform").getPath();
		Map m = new HashMap();
		m.put("signType", "RSA");
		m.put("requestId", "r1");
		m.put("merchantId", "0001");
		m.put("status", "OK");
		// The protocol sign string is signType, requestId, merchantId and status in that order:
		// "RSA" + "r1" + "0001" + "OK".
		rsa(m, p12, "RSAr10001OK");
		assertEquals("0001", HiProtocolMessage.getProtocolMessage(m, root).getMerchantId());
		// Changing status after signing breaks the signature.
		m.put("status", "NO");
		try {
			HiProtocolMessage.getProtocolMessage(m, root);
			fail("changed status accepted");
		} catch (TransactionFailedException e) {
		}
		// Re-signed over the new status, but with a store that root did not issue.
		rsa(m, HiTestKeys.store(dir.getRoot(), "other", "PKCS12"), "RSAr10001NO");
		try {
			HiProtocolMessage.getProtocolMessage(m, root);
			fail("certificate of another issuer accepted");
		} catch (TransactionFailedException e) {
		}
		// The MD5 check uses the sign string "MD5r10001NO" and key "key123". serverCert from the
		// RSA step is still in the map.
		m.put("signType", "MD5");
		m.put("hmac", HiSignServer.getInstance("key123").sign("MD5r10001NO"));
		assertEquals("NO", HiProtocolMessage.getProtocolMessage(m, "key123").getStatus());
		try {
			HiProtocolMessage.getProtocolMessage(m, "");
			fail("empty key accepted");
		} catch (TransactionFailedException e) {
		}
	}
}
