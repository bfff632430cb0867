/*
 * Checks that HiGenericTransaction takes its name and version from its heads, and that
 * HiGenericTransactionResponse fills from a map, a setter or a reply string.
 */
package com.brinofen.hctp.spi.transaction;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

public class HiGenericTransactionTest {

	@Test
	public void nameAndVersionComeFromTheHeads() {
		HiGenericTransaction t = new HiGenericTransaction();
		// getName and getVersion read the type and version heads; nothing else sets them here.
		t.addHead("type", "OrderQuery");
		t.addHead("version", "1.0.0");
		assertEquals("OrderQuery", t.getName());
		assertEquals("1.0.0", t.getVersion());
	}

	@Test
	public void genericReplyReadsThePlatformNames() throws Exception {
		HashMap reply = new HashMap();
		reply.put("returnCode", "0000");
		reply.put("orderId", "o1");
		HiGenericTransactionResponse r = new HiGenericTransactionResponse();
		// warp takes a map keyed by the platform's field names, and parseResponse takes the same
		// fields as an &-joined string.
		r.warp(reply);
		assertEquals("0000", r.getReturnCode());
		assertEquals("o1", r.getOrderId());
		HiGenericTransactionResponse fresh = new HiGenericTransactionResponse();
		fresh.setReturnCode("10079");
		assertEquals("10079", fresh.getReturnCode());
		HiGenericTransactionResponse parsed = new HiGenericTransactionResponse();
		parsed.parseResponse("orderId=o2&payNo=P2");
		assertEquals("o2", parsed.getOrderId());
	}
}
