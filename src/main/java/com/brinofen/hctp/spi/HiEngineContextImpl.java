package com.brinofen.hctp.spi;

import com.brinofen.hctp.api.Logger;
import com.brinofen.hctp.api.Profile;
import com.brinofen.hctp.api.Transaction;
import com.brinofen.hctp.api.TransactionNotFoundException;
import com.brinofen.hctp.spi.classloader.HiClassPath;
import com.brinofen.hctp.spi.entironment.Entironment;
import com.brinofen.hctp.spi.log.HiConsoleLoggerHandler;
import com.brinofen.hctp.spi.log.HiFileLoggerHandler;
import com.brinofen.hctp.spi.log.HiLogger;
import com.brinofen.hctp.spi.log.HiLoggerHandler;
import com.brinofen.hctp.spi.log.HiLoggerImpl;
import com.brinofen.hctp.spi.service.HiService;
import com.brinofen.hctp.spi.transaction.HiTransactionResponse;
import com.brinofen.hctp.util.PermissionUtils;
import com.brinofen.hctp.util.StringUtil;

import java.io.File;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Per-engine context built from a merchant profile: resolves settings, keeps a cache of named
 * loggers, and lazily builds the key store and SSL context from the profile.
 */
public class HiEngineContextImpl  implements HiEngineContext {
	private Profile merProfile;
	private Entironment entironment;
	private String engineName;
	private HashMap loggers;
	private String log_handlers;
	private int log_level;
	private List loggerHandlers;
	private HiLoggerImpl merLogger;

	private String merchantId;
	protected Logger logger;
	private ClassLoader classpath = null;
	private SSLContext sslContext = null;
	private Object lock = new Object();
	private KeyStore keyStore = null;
	private String signKey = null;
	HiClassPath classPath = null;
	private static final String FILE_LOG_HANDLER = "file";
	private static final String CONSOLE_LOG_HANDLER = "console";

	public HiEngineContextImpl(Profile profile) {
		this.merProfile = profile;
		// getEngineProfile already maps a missing value to an empty string, so merchantId is never
		// null.
		merchantId = getEngineProfile("merchantId");
		if (StringUtil.isNull(merchantId)) {
			merchantId = "";
		}
		engineName = profile.getProfile("engine");
		entironment = Entironment.getInstance();

		log_handlers = entironment.getSysProfile("log_handlers");
		loggers = new HashMap();
		if (StringUtil.isNull(log_handlers)) {
			System.err.println("WARNING!!Please set log  entironment!!");
		} else {
			// The split argument is a regex, so the pipe is escaped. For example, "Console|FILE"
			// yields two handlers, because names are lower-cased before the compare; unrecognised
			// names add nothing.
			String[] handlerNames = log_handlers.split("\\|");
			if (handlerNames != null) {
				loggerHandlers = new ArrayList(3);
				for (int i = 0; i < handlerNames.length; i++) {
					HiLoggerHandler handler = null;
					String tmp = handlerNames[i].toLowerCase();
					if (tmp.equals(CONSOLE_LOG_HANDLER))
						handler = new HiConsoleLoggerHandler();
					else if (tmp.equals(FILE_LOG_HANDLER)) {
						String logDir = profile.getProfile("log_dir");
						if (logDir == null)
							logDir = PermissionUtils.getSystemProperty("user.dir");
						handler = new HiFileLoggerHandler(logDir);
						// merchant messages go to a separate log file
						HiFileLoggerHandler merLoggerHandler = new HiFileLoggerHandler(
								logDir, "merchant.log");
						// Registered under the engine name so getMerLogger returns this file-only
						// logger at level INFO, not a logger with the shared handlers. Without a
						// "file" entry, getMerLogger builds an ordinary logger instead.
						merLogger = new HiLoggerImpl(engineName, HiLogger.INFO);
						merLogger.addHandler(merLoggerHandler);
						loggers.put(engineName, merLogger);
					}
					if (handler != null)
						loggerHandlers.add(handler);
				}
				try {
					// Read only when log_handlers is set. A missing or non-numeric value falls
					// back to INFO.
					log_level = Integer
							.parseInt(profile.getProfile("log_level"));
				} catch (Exception e) {
					System.err
							.println("WARNING!! Log level is invalid or  not  set , default on  info level");
					log_level = HiLogger.INFO;
				}
			} else {
				System.err
						.println("WARNING!!log_handlers config is  invalid!!");
			}
		}
		// Must run after loggerHandlers is filled, because getLogger attaches handlers only when
		// it first creates a logger.
		logger = getLogger(this.getClass().getName());
		classPath = new HiClassPath(this);
	}

	/**
	 * Never returns null; a missing or empty setting comes back as "".
	 */
	public String getEngineProfile(String name) {
		String s = this.merProfile.getProfile(name);
		if (StringUtil.isNull(s)) {
			return "";
		} else
			return s;
	}

	public String getEntironment(String key) {
		return entironment.getSysProfile(key);
	}

	public String getResource(String key) {
		return entironment.getResource(key);
	}

	public HiService getService(String serviceName) {
		return entironment.getService(serviceName);
	}

	/**
	 * Same name, same instance. Handlers are copied in only at creation, so later changes to
	 * loggerHandlers do not reach cached loggers.
	 */
	public Logger getLogger(String logname) {
		HiLoggerImpl logger = (HiLoggerImpl) loggers.get(logname);
		if (logger != null)
			return logger;
		logger = new HiLoggerImpl(logname, log_level);
		if (loggerHandlers != null) {
			for (int i = 0; i < loggerHandlers.size(); i++) {
				logger.addHandler((HiLoggerHandler) loggerHandlers.get(i));
			}
		}
		loggers.put(logname, logger);
		return logger;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public HiTransactionResponse getTransactionResponse(String tranname) {
		return classPath.getTransactionResponse(tranname);
	}

	public Transaction createTransaction(String tranname)
			throws TransactionNotFoundException {

		return classPath.getTransaction(tranname);
	}

	/**
	 * Loaded as a JKS store from the key_store path and kept once it loads. Load errors are
	 * printed, not thrown, so callers must cope with a store that is not loaded; the next call
	 * tries again. Without store_password the sys.profile's store_password is used.
	 */
	public KeyStore getKeyStore() {
		KeyStore store = keyStore;
		if (store == null) {
			String _keystore = getEngineProfile("key_store");
			String _storepass = getEngineProfile("store_password");
			if (StringUtil.isNull(_storepass))
				_storepass = getEntironment(Constants.STOREPASS);
			try {
				store = KeyStore.getInstance("jks");
				store.load(PermissionUtils
						.getFileInputStream(new File(_keystore)), _storepass
						.toCharArray());
				keyStore = store;

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return store;
	}

	public Certificate getCertificate(String alias) {
		Certificate cert = null;
		KeyStore keyStore = getKeyStore();
		try{
			cert  = keyStore.getCertificate(alias);
		}catch(KeyStoreException ke){
			cert = null;
		}
		return cert;
	}

	/**
	 * Kept once it is built; a failure is printed and null returned. The same key store serves as
	 * both key material and trust material, and store_password is also used as the key password.
	 * The null third argument makes the context use the default SecureRandom.
	 */
	public SSLContext getSSLContext() {
		if (sslContext == null) {
			try {
				KeyStore keyStore = getKeyStore();
				String storePassword = getEngineProfile("store_password");
				if (StringUtil.isNull(storePassword))
					storePassword = getEntironment(Constants.STOREPASS);
				sslContext = SSLContext.getInstance("TLS");
				KeyManagerFactory keymanager = KeyManagerFactory
						.getInstance("SunX509");
				TrustManagerFactory trustmanager = TrustManagerFactory
						.getInstance("SunX509");
				keymanager.init(keyStore, storePassword.toCharArray());
				trustmanager.init(keyStore);
				sslContext.init(keymanager.getKeyManagers(),
						trustmanager.getTrustManagers(), null);
			} catch (Exception e) {
				e.printStackTrace();
				sslContext = null;
			}
		}
		return sslContext;
	}

	/**
	 * Leaves loggers and loggerHandlers null, so this context must not be used after close.
	 */
	public void close() {
		classPath.clear();
		if (loggerHandlers != null)
			loggerHandlers.clear();
		loggerHandlers = null;
		loggers.clear();
		loggers = null;
	}

	public Logger getMerLogger() {
		return getLogger(engineName);
	}

	public String getResource(String key, String[] tmp) {
		return entironment.getResource(key, tmp);
	}

	public String getMerchantSignKey() {
		return getEngineProfile("sign_key");
	}

}
