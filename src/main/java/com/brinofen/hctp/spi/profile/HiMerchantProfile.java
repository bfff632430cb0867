/*
 * Checks a merchant profile's settings after HiProfile has loaded them, and rewrites relative
 * paths against the configuration file's directory. validate checks keys in a fixed order and
 * throws ConfigureProfileException at the first failure. Relative values of key_store, work_dir,
 * log_dir, cert_path and root_path are resolved and written back with setProfile, so later
 * getProfile calls return the resolved paths. confDir is cached once a non-null directory is
 * found.
 */
package com.brinofen.hctp.spi.profile;

import com.brinofen.hctp.util.PermissionUtils;
import com.brinofen.hctp.util.StringUtil;

import java.io.File;

public class HiMerchantProfile extends HiProfile {

	private String confDir = null;

	/**
	 * If the configuration path is a regular file, its parent directory is used; otherwise the
	 * path itself is used, for example when it names a directory. Returns null and caches nothing
	 * when the profile was read from a stream.
	 */
	protected String getConfDir() {
		if (confDir != null)
			return confDir;
		File file = getConfFile();
		if (file != null) {
			if (file.isFile())
				confDir = file.getParent();
			else
				confDir = file.getPath();
			return confDir;
		}else return null;
	}

	/**
	 * Only the "./" and "../" prefixes count, and only when the profile came from a file. For
	 * example "keys/a.jks" is not treated as relative and is left as given.
	 */
	private boolean isRelativePath(String path) {
		if (getConfFile() != null
				&& (path.startsWith("../") || path.startsWith("./")))
			return true;
		else
			return false;
	}

	/**
	 * getAbsolutePath does not normalise the path: with dir "/opt/conf", the value "../keys/a.jks"
	 * becomes "/opt/conf/../keys/a.jks".
	 */
	private String getRealFilePath(String path) {
		String dir = getConfDir();
		if (StringUtil.isNull(dir)) {
			return path;
		} else {
			return new File(dir, path).getAbsolutePath();
		}
	}

	public boolean validate() throws ConfigureProfileException {
		String value = getProfile("engine");
		if (StringUtil.isNull(value))
			throw new ConfigureProfileException("配置文件节点：engine不能为空");

		// The comparison is case-sensitive, so "ipos" is rejected.
		if (!value.equals("IPOS"))
			throw new ConfigureProfileException("配置文件节点:engine必需为 IPOS");

		value = getProfile("engine_url");
		if (StringUtil.isNull(value))
			throw new ConfigureProfileException("配置文件节点engine_url不能为空");

		if (!(value.startsWith("http://") || value.startsWith("HTTP://")
				|| value.startsWith("HTTPS://") || value.startsWith("https://")))
			throw new ConfigureProfileException("配置文件节点engine_url无效："
					+ value);

		if (value.toUpperCase().startsWith("HTTPS://")) {
			String keyStore = getProfile("key_store");
			if (StringUtil.isNull(keyStore))
				throw new ConfigureProfileException("HTTPS连接必需配置文件节点key_store");
			if (isRelativePath(keyStore)) {
				keyStore = getRealFilePath(keyStore);
				this.setProfile("key_store", keyStore);
			}
			File tmpFile = new File(keyStore);
			if (!PermissionUtils.fileIsExist(tmpFile))
				throw new ConfigureProfileException("文件" + keyStore
						+ "不存在或是无效的");
		}
		// merchantId is only checked for presence, not format.
		value = getProfile("merchantId");
		if (StringUtil.isNull(value))
			throw new ConfigureProfileException("配置文件节点merchantId不存在");

		value = getProfile("work_dir");
		if (StringUtil.isNull(value)) {
			throw new ConfigureProfileException("配置文件节点work_dir不存在");
		} else {
			if (isRelativePath(value)) {
				value = getRealFilePath(value);
				this.setProfile("work_dir", value);
			}
			File workDir = new File(value);
			if (!workDir.isDirectory())
				throw new ConfigureProfileException("工作目录"
						+ value
						+ "不存在或是无效的");
		}

		// log_dir is optional, and its directory is not checked for existence.
		value = getProfile("log_dir");
		if (!StringUtil.isNull(value))
			if (isRelativePath(value)) {
				value = getRealFilePath(value);
				this.setProfile("log_dir", value);
			}

		// A missing level defaults to MD5. Any value other than RSA (compared case-insensitively)
		// also takes the MD5 branch and is overwritten with "MD5".
		value = getProfile("security_level");
		if (StringUtil.isNull(value))
			value = "MD5";

		if (value.toUpperCase().equals("RSA")) {
			String certPath = getProfile("cert_path");
			String certPass = getProfile("cert_pass");
			String rootPath = getProfile("root_path");
			if (StringUtil.isNull(certPath)
					|| StringUtil.isNull(certPass)
					|| StringUtil.isNull(rootPath))
				throw new ConfigureProfileException("安全级别为RSA时，节点cert_path,cert_pass,root_path必需设置");

			boolean certExists = false;
			if (isRelativePath(certPath)) {
				certPath = getRealFilePath(certPath);
				this.setProfile("cert_path", certPath);
			}
			certExists = PermissionUtils.fileIsExist(new File(certPath));
			if (!certExists)
				throw new ConfigureProfileException("文件"
						+ certPath
						+ "不存在或是无效的");

			if (isRelativePath(rootPath)) {
				rootPath = getRealFilePath(rootPath);
				this.setProfile("root_path", rootPath);
			}
			certExists = PermissionUtils.fileIsExist(new File(rootPath));
			if (!certExists)
				throw new ConfigureProfileException("文件"
						+ rootPath
						+ "不存在或是无效的");
		} else {
			// sign_key is checked for presence only; HiMD5SignService later reads the merchant key
			// through the engine context.
			String signKey = getProfile("sign_key");
			if (StringUtil.isNull(signKey))
				throw new ConfigureProfileException("安全级别为MD5时，节点sign_key不存在");
			this.setProfile("security_level", "MD5");
		}
		return true;
	}
}
