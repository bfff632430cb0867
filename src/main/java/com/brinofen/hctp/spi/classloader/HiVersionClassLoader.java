/*
 * Class loader that maps class names to jar: URLs of .class entries and defines those classes
 * itself before deferring to its parent. init scans the work_dir jars as HiClassPath's inner
 * loader does: it reads each TRANS-INF, keeps the highest version of each transaction name in a
 * new map, registers every class entry through addClass, and then swaps the map into trans_table
 * under lock. Attribute values are used as written, with no ${...} substitution. addClass,
 * removeClass and exist edit or query libTable under the loader's monitor, which loadClass also
 * holds.
 */
package com.brinofen.hctp.spi.classloader;

import com.brinofen.hctp.api.Logger;
import com.brinofen.hctp.api.TransVersion;
import com.brinofen.hctp.spi.HiEngineContext;
import com.brinofen.hctp.spi.entironment.HiTransDescription;
import com.brinofen.hctp.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public class HiVersionClassLoader extends ClassLoader {

	private File[] libs = null;
	private Logger logger = null;
	private String EXTENSION = ".class";

	private Object lock = new Object();

	private boolean update;

	/**
	 * Name to description map, replaced as a whole by init.
	 */
	private HashMap trans_table;

	/**
	 * The no-argument ClassLoader constructor makes the system class loader the parent.
	 */
	public HiVersionClassLoader(HiEngineContext context) {
		logger = context.getLogger(getClass().getName());
	}

	/**
	 * Throws IllegalStateException when work_dir yields no jar, and RuntimeException when any jar
	 * cannot be read or its descriptor cannot be parsed.
	 */
	public void init(HiEngineContext context) {
		String _workDir = context.getEngineProfile("work_dir");
		File[] jars = null;
		logger.debug(new StringBuffer("work dir:").append(_workDir).toString());
		File workDir = new File(_workDir);
		System.out.println(workDir.getAbsolutePath());
		if (workDir == null) {
			String s = context.getResource("1013", new String[] { _workDir });
			logger.error(s);
			throw new IllegalStateException(s);
		}
		// A directory contributes its .jar files; any other path is opened as a single jar.
		if (workDir.isDirectory()) {
			jars = workDir.listFiles(new FilenameFilter() {

				public boolean accept(File path, String name) {
					// listFiles passes this same File object as path, so the identity check holds.
					if (path != workDir) {
						return false;
					}
					// Compares the text after the last dot, so "app.jar" and "app.v2.jar" are
					// accepted.
					if (name.substring(name.lastIndexOf(".")+1).equals("jar")) {
						return true;
					} else {
						return false;
					}
				}
			});
		} else {
			jars = new File[] { workDir };
		}
		if (jars == null || jars.length == 0) {
			String s = context.getResource("1013", new String[] { _workDir });
			logger.error(s);
			throw new IllegalStateException(s);
		}
		File tranFile = null;
		HashMap newTrans = new HashMap();
		List jarURLList = new ArrayList();
		for (int i = 0; i < jars.length; i++) {
			tranFile = jars[i];
			logger.debug(new StringBuffer("tranFile:").append(tranFile)
					.toString());
			JarFile jFile = null;
			try {
				jFile = new JarFile(tranFile);
				// TRANS-INF is optional, as in HiClassPath.
				InputStream is = jFile.getEntry("TRANS-INF") == null ? null : jFile
						.getInputStream(jFile.getEntry("TRANS-INF"));
				if (is != null) {
					SAXReader reader = new SAXReader();
					Document document = reader.read(is);
					Element transRoot = document.getRootElement();
					Node engineNode = transRoot
							.selectSingleNode("/brinofen_api/engine");
					// No engine element skips the whole jar, so its classes are not registered
					// either.
					if (engineNode == null) {
						logger.info(context.getResource("1003", new String[] {
								tranFile.toString()
						}));
						jFile.close();
						continue;
					}
					String engineName = ((Element) engineNode)
							.attributeValue("node");
					// An empty node attribute only logs a warning; the jar's classes are still
					// registered below.
					if (!StringUtil.isNull(engineName)) {
						// 将TRANS-INF中的交易描述转换为交易说明描述文件td
						List trans = transRoot
								.selectNodes("/brinofen_api/engine/transaction");
						for (Iterator j = trans.iterator(); j.hasNext();) {
							Element tran = (Element) j.next();
							String tranName = tran.attributeValue("name");
							String _tranName[] = {
								tranName
							};
							if (StringUtil.isNull(tranName)) {
								logger.debug(context.getResource("2020", _tranName));
								continue;
							}
							String tranClass = tran.attributeValue("class");
							if (StringUtil.isNull(tranClass)) {
								logger.debug(context.getResource("2021", _tranName));
								continue;
							}
							String tranType = tran.attributeValue("type");
							if (StringUtil.isNull(tranType)) {
								logger.warn(context.getResource("2022", _tranName));
								continue;
							}
							// 获取版本号
							TransVersion version = null;
							String tranVersion = tran.attributeValue("version");
							String responseClass = tran.attributeValue("response");
							// A missing or unparsable version falls back to emptyVersion.
							if (StringUtil.isNull(tranVersion)) {
								version = TransVersion.emptyVersion;
							} else {
								try {
									version = TransVersion.parseVersion(tranVersion);
								} catch (Exception es) {
									version = TransVersion.emptyVersion;
								}
							}
							String tranUrl = tran.attributeValue("url");
							HiTransDescription td = new HiTransDescription();
							td.setType(tranType);
							td.setTransName(tranName);
							td.setTranClassName(tranClass);
							td.setTranVersion(version);
							td.setUrl(tranUrl);
							
							if (!StringUtil.isNull(responseClass)) {
								td.setResponseClassName(responseClass);
							}
							// 依据版本号保留最高版本的交易
							HiTransDescription oldtd = (HiTransDescription) newTrans
									.get(tranName);
							if (oldtd == null) {
								logger.info(context.getResource("1005", new String[] {
										tranFile.toString(), tranName, tranVersion,
										tranClass
								}));
								newTrans.put(tranName, td);
							} else if (td.getTranVersion().compareTo(
									oldtd.getTranVersion()) > 0) {
								// Reached only for a strictly higher version; an equal or lower
								// one keeps the earlier jar's description.
								newTrans.remove(tranName);
								logger.debug(context.getResource("2023",
										new String[] {
												tranName, td.getTranVersion().toString(),
												oldtd.getTranVersion().toString()
										}));
								logger.info(context.getResource("1005", new String[] {
										tranFile.toString(), tranName, tranVersion,
										tranClass
								}));
								newTrans.put(tranName, td);
							}
						}
					} else {
						logger.warn(context.getResource("1004", new String[] {
								tranFile.toString()
						}));
					}

				}
				Enumeration enumeration = jFile.entries();
				while (enumeration.hasMoreElements()){
					JarEntry entry = (JarEntry) enumeration.nextElement();
					String entryName = entry.getName();
					if (entryName.endsWith(EXTENSION)) {
						// "com/x/A.class" becomes key "com.x.A", and a later jar overwrites an
						// earlier entry with the same name.
						addClass(entryName.replace('/', '.').substring(0,
								entryName.lastIndexOf('.')),
								new URL(new StringBuffer("jar:").append(
										tranFile.toURL()).append("!/").append(
										entryName).toString()));
					}
				}
				jFile.close();

			} catch (IOException e) {
				logger.fatal(context.getResource("1006"), e);
				throw new RuntimeException(e);
			} catch (DocumentException e) {
				logger.fatal(context.getResource("1006"), e);
				throw new RuntimeException(e);
			}
		}
		URL u[] = new URL[jarURLList.size()];
		jarURLList.toArray(u);
		URLClassLoader.newInstance(u);
		// The new map is assigned under lock and any thread waiting on lock is woken.
		synchronized (lock) {
			update = true;
			trans_table = newTrans;
			update = false;
			lock.notifyAll();
		}
	}

	/**
	 * Binary class name to URL, filled by init through addClass and read by loadClass.
	 */
	public HashMap libTable = new HashMap();

	/**
	 * The given parent receives every name that has no URL in libTable.
	 */
	public HiVersionClassLoader(ClassLoader parent) {
		super(parent);
	}

	public synchronized void addClass(String classname, URL classurl) {
		libTable.put(classname, classurl);
	}

	public synchronized void removeClass(String classname) {
		libTable.remove(classname);
	}

	public synchronized boolean exist(String classname) {
		return libTable.containsKey(classname);
	}

	/**
	 * Overrides the two-argument form, so a plain loadClass(name) also checks libTable first. A
	 * class this loader has already defined comes back from findLoadedClass, and a name with no
	 * URL goes to the parent.
	 */
	protected synchronized Class loadClass(String name, boolean resolve)
			throws ClassNotFoundException {
		System.out.println(new StringBuffer("Load:").append(name).toString());
		Class clazz = findLoadedClass(name);
		if (clazz != null) {
			return clazz;
		}
		URL url = (URL) libTable.get(name);
		System.out.println(new StringBuffer("Load from url:").append(url)
				.toString());
		try {
			if (url != null) {
				InputStream is = url.openStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int i = -1;
				// Reads the whole entry into memory, as defineClass needs the complete bytes.
				while ((i = is.read()) != -1) {
					bos.write(i);
				}
				clazz = defineClass(name, bos.toByteArray(), 0, bos.size());
				try {
					if (clazz != null) {
						return clazz;
					}
				} finally {
					try {
						if (bos != null) {
							bos.close();
							bos = null;
						}
						if (is != null) {
							is.close();
							is = null;
						}
					} catch (IOException e) {
					}
				}
			}
			return super.loadClass(name, resolve);
		} catch (IOException e) {
			// A read failure surfaces as ClassNotFoundException with the IOException as its cause.
			throw new ClassNotFoundException(name, e);
		}

	}

}
