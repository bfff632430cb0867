/*
 * Runs the client against HiPlatformStub in two security setups. In the first, RSA elements
 * replace sign_key in the profile, and replies must come from a certificate that the root file
 * issued. In the second, HTTPS is used with client key stores, and the platform must trust the
 * merchant's TLS key. The BeforeClass step builds every key store once, in a class-wide temporary
 * folder. Each test then starts the stub on a free port, writes a profile and calls client.init.
 * After closes the client and stops the stub.
 */
package com.brinofen.hctp.iposm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brinofen.hctp.HiTestKeys;
import com.brinofen.hctp.HiTestProfile;
import com.brinofen.hctp.api.Transaction;
import com.brinofen.hctp.api.TransactionFailedException;
import com.brinofen.hctp.spi.HiDefaultWarpper;
import com.brinofen.hctp.spi.HiEngineContextImpl;
import com.brinofen.hctp.spi.profile.HiMerchantProfile;
import com.brinofen.hctp.stub.HiPlatformStub;
import com.brinofen.hctp.util.HiCASignUtil;

import java.io.File;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IPOSClientSecurityTest {

	@ClassRule
	public static TemporaryFolder dir = new TemporaryFolder();

	/**
	 * The PKCS12 stores hold signing keys, and root is the exported platform certificate used as
	 * root_path in RSA profiles. The JKS stores hold TLS keys.
	 */
	private static File merchantP12, platformP12, strangerP12, root, merchantJks, platformJks, strangerJks;

	private HiPlatformStub platform = new HiPlatformStub(HiTestProfile.KEY);
	private IPOSClient client = new IPOSClient();

	@BeforeClass
	public static void stores() throws Exception {
		File d = dir.getRoot();
		merchantP12 = HiTestKeys.store(d, "merchant", "PKCS12");
		platformP12 = HiTestKeys.store(d, "platform", "PKCS12");
		strangerP12 = HiTestKeys.store(d, "stranger", "PKCS12");
		// Only the platform's certificate serves as root, so a reply signed with the stranger's
		// key fails the issuer check.
		root = HiTestKeys.cert(platformP12, "platform");
		merchantJks = HiTestKeys.store(d, "merchantssl", "JKS");
		platformJks = HiTestKeys.store(d, "platformssl", "JKS");
		strangerJks = HiTestKeys.store(d, "strangerssl", "JKS");
		File platformCert = HiTestKeys.cert(platformJks, "platformssl");
		// The merchant and the stranger both trust the platform's server certificate, but the
		// platform trusts only the merchant's. That asymmetry is what separates the two HTTPS
		// tests.
		HiTestKeys.trust(merchantJks, platformCert);
		HiTestKeys.trust(strangerJks, platformCert);
		HiTestKeys.trust(platformJks, HiTestKeys.cert(merchantJks, "merchantssl"));
	}

	@After
	public void stop() {
		// Guarded so that a test which failed before init does not close a client that has no
		// engine.
		if (client.getEngine() != null)
			client.close();
		platform.stop();
	}

	private File rsaProfile() throws Exception {
		// Port 0 lets the stub take any free port; start returns the port it bound, which becomes
		// the profile's engine_url.
		String url = "http://127.0.0.1:" + platform.start(0) + "/";
		// Swaps the MD5 sign_key element for the RSA elements. This only matches because
		// HiTestProfile.KEY is the key123 written by base.
		File f = HiTestProfile.write(dir.getRoot(), HiTestProfile.base(url).replace("<sign_key>key123</sign_key>",
				"<security_level>RSA</security_level><cert_path>" + merchantP12 + "</cert_path><cert_pass>"
						+ HiTestKeys.PASS + "</cert_pass><root_path>" + root + "</root_path>"));
		client.init(f);
		return f;
	}

	private HiAPIPayResponse pay(String orderId) throws Exception {
		HiAPIPayTransaction t = client.getAPIPayTransaction();
		t.setOrderId(orderId);
		t.setAmount("3.00");
		return t.submit();
	}

	@Test
	public void rsaRequestsAndRepliesAreSignedWithCertificates() throws Exception {
		platform.setCertificate(platformP12.getPath(), HiTestKeys.PASS);
		File profile = rsaProfile();
		HiAPIPayResponse r = pay("r1");
		assertEquals("0000", r.getReturnCode());
		assertEquals("RSA", r.getSignType());
		HiOrderQueryTransaction q = client.getOrderQueryTransaction();
		q.setOrderId("r1");
		assertEquals("UNPAID", q.submit().getStatus());

		HiMerchantProfile p = new HiMerchantProfile();
		p.parse(profile);
		HiEngineContextImpl context = new HiEngineContextImpl(p);
		Transaction t = context.createTransaction("OrderQuery");
		t.setValue("orderId", "r1");
		// Rebuilds an OrderQuery request offline through HiDefaultWarpper to check its wire form.
		// The first &-separated field carries the signature, and the second carries merchantCert.
		String request = new HiDefaultWarpper(context).wrapTransaction(t);
		String[] parts = request.split("&");
		HiCASignUtil merchant = new HiCASignUtil(merchantP12.getPath(), HiTestKeys.PASS);
		// A signature is made first, as every use in these tests does before reading getCertInfo.
		merchant.sign("x");
		assertEquals("merchantCert=" + merchant.getCertInfo(), parts[1]);
		// substring(5) strips the five-character field prefix, leaving the signature. It must
		// verify over the transaction's sign field with the merchant's certificate.
		assertTrue(new HiCASignUtil().verify(t.getSignField()[0], parts[0].substring(5), merchant.getCertInfo()));
	}

	@Test
	public void replyFromACertificateThatRootDidNotIssueIsRefused() throws Exception {
		// The stub now signs replies with the stranger's key, which root never issued.
		platform.setCertificate(strangerP12.getPath(), HiTestKeys.PASS);
		rsaProfile();
		try {
			pay("r2");
			fail("stranger's reply accepted");
		} catch (TransactionFailedException e) {
			assertEquals("Reply signature check failed", e.getMessage());
		}
	}

	private HiAPIPayResponse payOverHttps(File keyStore) throws Exception {
		// The stub serves TLS with platformJks, and keyStore becomes the client's key_store
		// element in the profile.
		String url = "https://127.0.0.1:" + platform.start(0, platformJks.getPath(), HiTestKeys.PASS) + "/";
		client.init(HiTestProfile.write(dir.getRoot(), HiTestProfile.base(url) + "<key_store>" + keyStore
				+ "</key_store><store_password>" + HiTestKeys.PASS + "</store_password>"));
		return pay("h1");
	}

	@Test
	public void httpsPresentsTheMerchantsKey() throws Exception {
		assertEquals("0000", payOverHttps(merchantJks).getReturnCode());
	}

	@Test
	public void httpsWithAKeyThePlatformDoesNotTrustFails() throws Exception {
		try {
			payOverHttps(strangerJks);
			fail("untrusted key accepted");
		} catch (TransactionFailedException e) {
			// A refused handshake surfaces as an unreachable-URL failure, not as an HTTP status or
			// a return code.
			assertTrue(e.getMessage(), e.getMessage().startsWith("Can not reach https://127.0.0.1:"));
		}
	}
}
