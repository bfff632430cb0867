/*
 * Collects the string keys and flag values shared across the engine: profile and environment entry
 * names, configuration file and XML node names, XPath locations and request header names.
 * HiDefaultWarpper reads merchant and notification settings from the engine profile under the
 * request-head keys. It derives its signing service name from SECURITY_LEVEL. It passes WITH_KEY
 * or WITHOUT_KEY as the first argument to a signing service. Several constants share a value, such
 * as the two field names, the two name keys and the two type keys, so lookups through either hit
 * the same entry.
 */
package com.brinofen.hctp.spi;

public class Constants {

	public static final String	CA				= "CA";
	public static final String	CERTINFO		= "CERTINFO";
	public static final String	ROOT_PATH		= "root_path";

	/**
	 * Map keys under which the plain text, the received signature and the server certificate are
	 * handed to the RSA verifying service.
	 */
	public static final String	ORIMSG			= "oriMsg";
	public static final String	CRYPYTMSG		= "cryptMsg";

	public static final String	CERTPASS		= "cert_pass";
	public static final String	MERCHANT_LOGER	= "MERLOGER";
	public static final String	LOG_HANDLERS	= "log_handlers";

	// file & node
	public static final String	SYSPROFILE_FILE	= "sys.profile";
	public static final String	RESOURCE_FILE	= "resource/resource";
	public static final String	SERVICE_FILE	= "service.table";
	public static final String	SIGN_TYPE		= "type";
	public static final String	SIGN_NODE		= "sign";
	public static final String	TRANS_FILE		= "./transtable";
	public static final String	SIGN_FIELD		= "field";
	public static final String	UNSIGN_NODE		= "unsign";
	public static final String	WORK_DIR		= "work_dir";
	public static final String	UNSIGN_FIELD	= "field";
	public static final String	PKG_PREFIX		= "pkg_prefix";
	public static final String	SIGN_KEY		= "sign_key";
	public static final String	SYS				= "SYS";
	public static final String	MERCHANT_LOG	= "merchant.log";
	public static final String	CERTPATH		= "cert_path";
	public static final String	TRANS_HANDLER	= "tran_handler";
	public static final String	TRANS_INF		= "TRANS-INF";
	public static final String	MD5				= "MD5";
	public static final String	RSA				= "RSA";
	/**
	 * HiDefaultWarpper looks this up in the engine profile and, suffixed with _1 for MD5 or _2 for
	 * RSA, in the environment to name the signing service.
	 */
	public static final String	SECURITY_LEVEL	= "security_level";

	public static final String	LOG_DIR			= "log_dir";

	public static final String	TRAN_RESPONSE	= "response";

	public static final String	SERVICE_XPATH	= "/brinofen_api/service";
	public static final String	NAME_NODE		= "name";
	public static final String	CLASS_NODE		= "class";
	public static final String	MODE_NODE		= "mode";
	public static final String	DESCRIPTION_NODE	= "description";
	public static final String	VERSION_NODE	= "verion";
	public static final String	LAZY			= "lazy";

	public static final String	PARAM_NODE		= "param";
	public static final String	PARAM_NAME_NODE	= "param_name";
	public static final String	PARAM_VALUE_NODE	= "param_value";

	public static final String	ENGINE_NODE_XPATH	= "/brinofen_api/engine";
	public static final String	TRANS_XPATH		= "/brinofen_api/engine/transaction";
	public static final String	TRACEFILE_DIR	= "trc";
	public static final String	LOGFILE_DIR		= "log";
	public static final String	LOG_LEVEL		= "log_level";

	public static final String	ENGINE_NODE_NODE	= "node";
	public static final String	TRAN_NAME		= "name";
	public static final String	TRAN_CLASSNAME	= "class";
	public static final String	TRAN_URL		= "url";
	public static final String	TRAN_VERSION	= "version";

	public static final String	ENGINE_NAME_NODE	= "engine";
	/**
	 * Same value as SECURITY_LEVEL, so both name the same entry.
	 */
	public static final String	SECURITY_LEVEL_NODE	= SECURITY_LEVEL;
	public static final String	ENGINE_URL		= "engine_url";
	public static final String	KEYSTORE		= "key_store";

	public static final String	STOREPASS			= "store_password";
	public static final	String	DEFAULT_STOREPASS 	= "CHANGE_ME";
	
	public static final String  AUTO_UPDATE		= "auto_update";

	public static final String	MERCHANT_CERT	= "merchant";

	/**
	 * Signing mode passed to a service's doCommend: WITH_KEY when signing an outgoing request,
	 * WITHOUT_KEY when checking a response signature.
	 */
	public static final int		WITH_KEY		= 0;
	public static final int		WITHOUT_KEY		= 1;
	// param name
	//transaction request head
	public static final String  TRAN_TYPE = "type";
	public static final String  CALLBACKURL = "callbackUrl";
	public static final String  IPADDRESS = "ipAddress";
	/**
	 * Profile keys use underscores, unlike the camel-case header names HiDefaultWarpper writes,
	 * such as notifyUrl.
	 */
	public static final String  NOTIFY_URL = "notify_url";
	public static final String  NOTIFY_EMIAL = "notify_email";
	public static final String	NOTIFY_MOBILE = "notify_mobile";
	public static final String  MERCHANTID = "merchantId";
	
	public static final String  PRO_ENGINE = "engine";
	
}
