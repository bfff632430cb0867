/*
 * Builds a transaction engine from a merchant profile file and keeps it in a static field,
 * rebuilding it only when the file's last-modified time is newer than the engine's recorded build
 * time. Each engine owns an HiEngineContextImpl, which supplies loggers, resource texts,
 * transactions and responses, and a transporter factory built on that context. Submitting gathers
 * target URLs, wraps the transaction into a string with a TransactionWarpper, and sends it to each
 * URL in order until one gives a non-empty reply. That reply is then unwrapped into the response.
 */
package com.brinofen.hctp.spi;

import com.brinofen.hctp.api.Logger;
import com.brinofen.hctp.api.Profile;
import com.brinofen.hctp.api.Transaction;
import com.brinofen.hctp.api.TransactionEngine;
import com.brinofen.hctp.api.TransactionFailedException;
import com.brinofen.hctp.api.TransactionNotFoundException;
import com.brinofen.hctp.api.TransactionResponse;
import com.brinofen.hctp.api.ValidateException;
import com.brinofen.hctp.spi.profile.ConfigureProfileException;
import com.brinofen.hctp.spi.profile.HiMerchantProfile;
import com.brinofen.hctp.spi.profile.HiProfile;
import com.brinofen.hctp.spi.transaction.HiGenericTransaction;
import com.brinofen.hctp.spi.transaction.HiTransactionResponse;
import com.brinofen.hctp.spi.transport.HiTransporter;
import com.brinofen.hctp.spi.transport.HiTransporterFactory;
import com.brinofen.hctp.util.PermissionUtils;
import com.brinofen.hctp.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class HiTransactionEngine implements TransactionEngine {
	private static HiTransactionEngine engine = null;
	private Profile merProfile = null;
	private String name = null;
	private boolean closed = false;
	/**
	 * Holds the profile file's last-modified time from when this engine was built; it is -1 before
	 * that and again after close.
	 */
	private long createTime = -1;
	private Logger logger;
	private HiEngineContextImpl context;
	/**
	 * Set by setTransactionWapper, or on the first submit to an HiDefaultWarpper over the context.
	 */
	private TransactionWarpper warpper;
	private HiTransporterFactory transporterFactory;

	public static synchronized TransactionEngine getEngine(File file)
			throws ConfigureProfileException {

		// reuse the cached engine unless the profile file changed since it was built
		if (engine != null) {
			// For example, an engine built when the file time was 1000 is returned for a file time
			// of 1000. A file time of 1500 closes that engine and builds a new one.
			if (PermissionUtils.getFileLastModified(file) <= engine
					.getCreateTime()){
				return engine;
			}
			// Closing clears the old context's class path and loggers before the replacement is
			// built.
			engine.close();
			engine = null;
		}
		HiProfile profile = new HiMerchantProfile();
		profile.parse(file);
		engine = new HiTransactionEngine(profile);
		engine.setCreateTime(PermissionUtils.getFileLastModified(file));
		return engine;
		
	}

	/**
	 * Not synchronized itself; the File overload holds the class lock.
	 */
	public static TransactionEngine getEngine(String filename)
			throws ConfigureProfileException {
		return getEngine(new File(filename));
	}

	private HiTransactionEngine(Profile profile) {
		merProfile = profile;
		name = merProfile.getProfile("engine");
		context = new HiEngineContextImpl(merProfile);
		transporterFactory = new HiTransporterFactory(context);
		logger = this.context.getLogger(this.getClass().getName());
	}

	/**
	 * Called by createTransction.
	 */
	public void checkState() {
		if (closed)
			throw new IllegalStateException("closed");
	}

	/**
	 * Calling close twice is harmless, because the context is null-checked.
	 */
	public void close() {
		if (context != null )
			context.close();
		closed = true;
		createTime = -1;
		warpper = null;
		logger = null;
		merProfile = null;
		context = null;
	}

	public Transaction createTransction(String transname)
			throws TransactionNotFoundException {
		checkState();
		return context.createTransaction(transname);
	}

	public void setTransactionWapper(TransactionWarpper wrapper) {
		this.warpper = wrapper;
	}

	public TransactionResponse submit(Transaction t, URL url)
			throws TransactionFailedException {
		return submit(t, new URL[] { url });
	}

	private  TransactionResponse submit(Transaction t, URL[] urls)
			throws TransactionFailedException {
		logger.info(context.getResource("3004"));
		String buf = null;
		if (warpper == null)
			warpper = new HiDefaultWarpper(context);
		try {
			buf = warpper.wrapTransaction(t);
		}catch(TransactionFailedException e){
			// validation failures are reported as a response instead of an exception
			if (e instanceof ValidateException){
				t.close();
				HiTransactionResponse tr = context.getTransactionResponse(t.getName());
				if (tr == null){
					throw new TransactionFailedException(this.context.getResource("3016"));
				}
				tr.setReturnCode("10079");
				tr.setErrorMessage(e.getMessage());
				return tr;
			}
			throw e;
		}

		logger.info(context.getResource("3001", new String[] { t.getName() }));
		// With "file" among log_handlers, this merchant logger writes only to merchant.log.
		context.getMerLogger().log(
				new StringBuffer(String.valueOf(context.getResource("3033"))).append(buf)
						.toString());
		int i = 0;
		String response = null;
		TransactionResponse tr = null;
		HiTransporter transport = null;
		// try each URL in turn until one returns a non-empty response
		while (true) {
			String _url = urls[i].toString();
			transport = transporterFactory.createTransporter(_url);
			try {
				response = transport.sendAndRecv(buf);
			} catch (Throwable ioe) {
				t.close();
				logger.error(this.context.getResource("3024",
						new String[] { _url, ioe.getMessage() }));
				throw new TransactionFailedException(
						this.context.getResource("3024", new String[] { _url,
								ioe.getMessage() }), ioe);
			}
			if (!StringUtil.isNull(response)) {
				logger.info(context.getResource("3015",
						new String[] { response }));

				context.getMerLogger().log(
						new StringBuffer(String.valueOf(context.getResource("3034"))).append(
								response).toString());
				// If unwrapResponse returns null, the check after the loop makes the submit fail.
				tr = warpper.unwrapResponse(t, response);
				break;
			}
			i++;
			if (i >= urls.length)
				break;
		}
		if (tr != null) {
			return tr;
		}
		throw new TransactionFailedException(this.context.getResource("3016"));		
	}

	public TransactionResponse submit(Transaction t)
			throws TransactionFailedException {
		// A transaction URL takes precedence, then engine_url, then engine_url.0, engine_url.1 and
		// so on, up to the first numbered key that is missing.
		ArrayList urls = new ArrayList();
		String _urls = null;
		String _url = null;
		// URLs come from the transaction, else engine_url, else engine_url.0, engine_url.1, ...
		try {
			_urls = t.getTransactionURL();
			if (StringUtil.isNull(_urls)) {
				_urls = context.getEngineProfile("engine_url");
				if (StringUtil.isNull(_urls)) {
					int count = 0;
					while (true) {
						_url = context.getEngineProfile(new StringBuffer(
								"engine_url.").append(count).toString());
						if (StringUtil.isNull(_url))
							break;
						urls.add(new URL(_url));
						count++;
					}
				} else {
					urls.add(new URL(_urls));
				}
			} else {
				// The transaction URL may list several URLs separated by ';'. StringTokenizer
				// drops empty tokens.
				StringTokenizer st = new StringTokenizer(_urls, ";");
				if (st != null && st.countTokens() != 0) {
					while (st.hasMoreTokens()) {
						_url = st.nextToken();
						urls.add(new URL(_url));
					}
				}
			}
		}

		catch (IOException ioexception) {
			logger.warn((new StringBuffer("Invail URL :")).append(_url)
					.toString());
		} finally {
			// When no URL was collected, the submit fails here, before anything is wrapped or
			// sent.
			if (urls.size() == 0) {
				throw new TransactionFailedException("No   url ?? ");

			}
		}

		URL[] submitUrls = new URL[urls.size()];
		urls.toArray(submitUrls);
		return submit(t, submitUrls);
	}

	public void refresh(Profile profile) {

	}

	/**
	 * Returns a new generic transaction without calling checkState, unlike createTransction, which
	 * loads one by name through the context.
	 */
	public Transaction createTransaction() {

		return new HiGenericTransaction();
	}

	public String getName() {
		return name;
	}

	private long getCreateTime() {
		return createTime;
	}

	private void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

}
