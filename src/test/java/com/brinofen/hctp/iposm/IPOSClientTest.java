/*
 * Drives every transaction kind IPOSClient hands out against HiPlatformStub, which signs with the
 * MD5 key HiTestProfile.KEY. The tests check return codes, order state changes and refusals.
 * Before each test the stub starts on a free port and the client is initialised from a profile
 * pointing at it. init closes any earlier engine, so a test can re-init with another profile. Some
 * tests aim a transaction at a throwaway HttpServer (the field fixed) that returns a canned reply,
 * to see how unsigned, wrongly signed or foreign replies are treated. After stops that server too.
 */
package com.brinofen.hctp.iposm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brinofen.hctp.HiTestProfile;
import com.brinofen.hctp.api.TransactionFailedException;
import com.brinofen.hctp.stub.HiPlatformStub;
import com.brinofen.hctp.util.HiSignServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IPOSClientTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private HiPlatformStub platform = new HiPlatformStub(HiTestProfile.KEY);
	private String url;
	private IPOSClient client = new IPOSClient();
	/**
	 * Set by fixed() and null until a test needs a canned-reply server, which is why stop checks
	 * it.
	 */
	private HttpServer fixed;

	@Before
	public void start() throws Exception {
		url = "http://127.0.0.1:" + platform.start(0) + "/";
		init(HiTestProfile.base(url));
	}

	private void init(String profile) throws Exception {
		if (client.getEngine() != null)
			client.close();
		client.init(HiTestProfile.write(dir.getRoot(), profile));
	}

	@After
	public void stop() {
		client.close();
		platform.stop();
		if (fixed != null)
			fixed.stop(0);
	}

	/**
	 * Fills the fields every payment kind takes. Tests that later need an authorizeNo pass
	 * authorizeMode "1"; the others pass "".
	 */
	private HiAPIPayResponse pay(HiAPIPayTransaction t, String orderId, String authorizeMode) throws Exception {
		t.setOrderId(orderId);
		t.setAmount("10.00");
		t.setAuthorizeMode(authorizeMode);
		return t.submit();
	}

	@Test
	public void paymentKindsAreKeptUnpaid() throws Exception {
		// All four payment kinds are HiAPIPayTransaction objects, so one helper submits each; the
		// order ids o0 to o3 tell them apart.
		HiAPIPayTransaction[] kinds = { client.getAPIPayTransaction(), client.getB2CDoguaranteeTransaction(),
				client.getC2CDoguaranteeTransaction(), client.getDoahtorizationTransaction() };
		for (int i = 0; i < kinds.length; i++) {
			HiAPIPayResponse r = pay(kinds[i], "o" + i, "");
			assertEquals("0000", r.getReturnCode());
			assertEquals("o" + i, r.getOrderId());
			assertEquals("10.00", r.getAmount());
			assertEquals("UNPAID", r.getStatus());
			assertEquals(HiTestProfile.MERCHANT, r.getMerchantId());
		}
		HiOrderQueryTransaction q = client.getOrderQueryTransaction();
		q.setOrderId("o2");
		HiOrderQueryResponse r = q.submit();
		assertEquals("o2", r.getOrderId());
		assertEquals("UNPAID", r.getStatus());
		// Reusing q with an unknown id gives a response with 9002 and "no order none", not an
		// exception.
		q.setOrderId("none");
		r = q.submit();
		assertEquals("9002", r.getReturnCode());
		assertEquals("no order none", r.getMessage());
	}

	@Test
	public void tokenPayAndAgreementGiveSessions() throws Exception {
		HiTokenPayTransaction t = client.getTokenPayTransaction();
		t.setOrderId("t1");
		t.setAmount("1.00");
		HiTokenPayResponse r = t.submit();
		assertEquals("t1", r.getOrderId());
		assertTrue(r.getSessionId().startsWith("S"));
		HiTokenAgreementTransaction a = client.getTokenAgreementTransaction();
		a.setOrderId("g1");
		a.setMusrid("110101");
		HiTokenAgreementResponse g = a.submit(url);
		assertEquals("g1", g.getOrderId());
		assertTrue(g.getSessionId().startsWith("S"));
	}

	@Test
	public void refundAndAcceptNeedAPaidOrder() throws Exception {
		pay(client.getAPIPayTransaction(), "p1", "1");
		HiAPIPayTransaction again = client.getAPIPayTransaction();
		// Order p1 is submitted twice, and only the second reply's authorizeNo is used afterwards.
		String authorizeNo = pay(again, "p1", "1").getValueAt("authorizeNo");
		HiRefundTransaction refund = client.getRefundTransaction();
		refund.setOrderId("p1");
		refund.setAmount("10.00");
		// Refund and pre-accept both answer 9003 while p1 is unpaid. After markPaid changes the
		// stub's state, the same calls succeed.
		assertEquals("9003", refund.submit().getReturnCode());
		HiPreAcceptTransaction accept = client.getPreAcceptTransaction();
		accept.setAuthorizeNo(authorizeNo);
		assertEquals("9003", accept.submit().getReturnCode());
		platform.markPaid("p1");
		accept.setAuthorizeNo(authorizeNo);
		HiPreAcceptResponse a = accept.submit();
		assertEquals("ACCEPTED", a.getStatus());
		assertEquals(authorizeNo, a.getAuthorizeNo());
		refund.setOrderId("p1");
		refund.setAmount("10.00");
		HiRefundResponse r = refund.submit();
		assertEquals("0000", r.getReturnCode());
		assertEquals("REFUNDED", r.getStatus());
	}

	@Test
	public void preCancelCancelsAnAuthorisation() throws Exception {
		String authorizeNo = pay(client.getDoahtorizationTransaction(), "c1", "1").getValueAt("authorizeNo");
		HiPreCancelTransaction cancel = client.getPreCancelTransaction();
		cancel.setAuthorizeNo(authorizeNo);
		HiPreCancelResponse r = cancel.submit();
		assertEquals("CANCELED", r.getStatus());
		// An authorizeNo the stub never issued also answers 9003.
		cancel.setAuthorizeNo("A999");
		assertEquals("9003", cancel.submit().getReturnCode());
	}

	@Test
	public void transfers() throws Exception {
		HiBonusTransaction b = client.getBonusTransaction();
		b.setOrderId("b1");
		b.setAmount("5.00");
		// Each test gets a new stub, so p1 names no order here; the transfer still answers
		// SUCCESS.
		b.setOldOrderId("p1");
		HiBonusResponse r = b.submit();
		assertEquals("b1", r.getOrderId());
		assertEquals("SUCCESS", r.getStatus());
		HiBonusFileTransaction f = client.getBonusFileTransaction();
		f.setDownloadUrl("http://127.0.0.1/bonus.txt");
		f.setFileMD5("0123");
		assertEquals("0000", f.submit().getReturnCode());
	}

	@Test
	public void validationFailureIsAnAnswer() throws Exception {
		HiRefundTransaction t = client.getRefundTransaction();
		t.setAmount("1.00");
		// Without an orderId the refund is refused before sending. The result is a response
		// carrying 10079 and "orderId is empty", not an exception.
		HiRefundResponse r = t.submit();
		assertEquals("10079", r.getReturnCode());
		assertEquals("orderId is empty", r.getErrorMessage());
		HiBonusFileTransaction f = client.getBonusFileTransaction();
		f.setDownloadUrl("http://127.0.0.1/bonus.txt");
		// A bonus file request without fileMD5 is refused the same way.
		assertEquals("10079", f.submit().getReturnCode());
	}

	@Test
	public void requestIsSignedInTheOrderOfItsInterface() throws Exception {
		HiRefundTransaction t = client.getRefundTransaction();
		t.setOrderId("o");
		t.setAmount("a");
		t.setRequestId("r");
		t.setMerchantId("m");
		t.setCallbackUrl("c");
		// The sign string joins values in the interface's order, not the setter order: callbackUrl
		// "c", merchantId "m", requestId "r", the heads "Refund" and "1.0.0", then amount "a" and
		// orderId "o".
		assertEquals("cmrRefund1.0.0ao", t.getSignField()[0]);
	}

	@Test
	public void twoTransactionsInUseAreTwoObjects() throws Exception {
		HiRefundTransaction first = client.getRefundTransaction();
		// A transaction still in use is never handed out twice; once closed, the same object comes
		// back from the next call.
		assertTrue(first != client.getRefundTransaction());
		first.close();
		assertTrue(first == client.getRefundTransaction());
	}

	/** A server that answers every request with reply; its URL. */
	private String fixed(final String reply) throws Exception {
		// Port 0 picks a free port, and the address is read back to build the URL. The reply is
		// sent with its exact byte length.
		fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		fixed.createContext("/", new HttpHandler() {
			public void handle(HttpExchange e) throws java.io.IOException {
				byte[] b = reply.getBytes("UTF-8");
				e.sendResponseHeaders(200, b.length);
				e.getResponseBody().write(b);
				e.close();
			}
		});
		fixed.start();
		return "http://127.0.0.1:" + fixed.getAddress().getPort() + "/";
	}

	/**
	 * Submits a complete bonus-file request to a canned-reply server and expects
	 * TransactionFailedException with the given message. It then stops that server so none is left
	 * running when the next fixed call replaces the field.
	 */
	private void refused(String reply, String message) throws Exception {
		HiBonusFileTransaction f = client.getBonusFileTransaction();
		f.setDownloadUrl("http://127.0.0.1/bonus.txt");
		f.setFileMD5("0123");
		try {
			f.submit(fixed(reply));
			fail("accepted " + reply);
		} catch (TransactionFailedException e) {
			assertEquals(message, e.getMessage());
		}
		fixed.stop(0);
	}

	@Test
	public void repliesMustBeSignedForThisMerchant() throws Exception {
		String fields = "payNo=P1&requestId=1&returnCode=0000&message=OK&signType=MD5&type=DoTransferFile&version=1.0.0";
		// data joins the values after merchantId, in order: P1, 1, 0000, OK, MD5, DoTransferFile,
		// 1.0.0. Each signature below covers the merchant id followed by data.
		String data = "P110000OKMD5DoTransferFile1.0.0";
		// Signed with the key "other", so the check with the merchant's key fails.
		refused("merchantId=0001&" + fields + "&hmac=" + HiSignServer.getInstance("other").sign("0001" + data),
				"Reply signature check failed");
		// Correctly signed with the merchant key but for merchant 9999, so it is refused as
		// another merchant's reply.
		refused("merchantId=9999&" + fields + "&hmac=" + HiSignServer.getInstance(HiTestProfile.KEY).sign("9999" + data),
				"Reply is for another merchant: 9999");
		// an unsigned reply is a refusal: its return code and message, nothing else
		HiOrderQueryTransaction q = client.getOrderQueryTransaction();
		q.setOrderId("o1");
		// This reply has neither hmac nor merchantId.
		HiOrderQueryResponse r = q.submit(fixed("returnCode=9009&message=busy&status=PAID&payNo=P9"));
		assertEquals("9009", r.getReturnCode());
		assertEquals("busy", r.getMessage());
		assertEquals("", r.getStatus());
		assertEquals("", r.getPayNo());
	}

	@Test
	public void logDirThatCanNotBeMadeStopsNoSubmit() throws Exception {
		// The log dir sits under a regular file and cannot be created, yet the payment must still
		// succeed.
		init(HiTestProfile.base(url).replace("./log", dir.newFile("file").getPath() + "/log"));
		assertEquals("0000", pay(client.getAPIPayTransaction(), "l1", "").getReturnCode());
	}

	@Test
	public void emptyReplyTriesTheNextUrl() throws Exception {
		File work = dir.newFolder("work");
		// The jar declares OrderQuery with two URLs joined by ';': first the canned server, which
		// returns an empty body, then the stub. engine_url points at port 1, so the stub is
		// reachable only through the second URL. The 9002 for the unknown order can only come from
		// the stub, which shows the empty reply made the client move on.
		HiTestProfile.jar(work, "<transaction name=\"OrderQuery\" type=\"OrderQuery\" version=\"1.0.0\""
				+ " class=\"com.brinofen.hctp.iposm.impl.HiOrderQueryTransactionImpl\""
				+ " response=\"com.brinofen.hctp.iposm.impl.HiOrderQueryResponseImpl\" url=\"" + fixed("") + ";" + url
				+ "\"/>");
		init(HiTestProfile.base("http://127.0.0.1:1/").replace(HiTestProfile.WORK, work.getPath()));
		HiOrderQueryTransaction q = client.getOrderQueryTransaction();
		q.setOrderId("none");
		assertEquals("9002", q.submit().getReturnCode());
	}
}
