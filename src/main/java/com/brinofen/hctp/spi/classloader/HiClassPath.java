/*
 * Maps transaction names to descriptions read from the TRANS-INF entries of jars in the configured
 * work_dir, and builds transaction and response objects from classes loaded out of those jars. The
 * constructor creates the inner loader, whose init scans the jars, keeps one description per name
 * and publishes that map into trans_table under lock. getTransaction checks the instance cache,
 * falls back to the description, loads the named class through the inner loader and caches the
 * first instance it builds. getTransactionResponse does the same lookup for the response class but
 * caches nothing, and clear drops the cache and the loader's class table.
 */
package com.brinofen.hctp.spi.classloader;

import com.brinofen.hctp.api.Logger;
import com.brinofen.hctp.api.TransVersion;
import com.brinofen.hctp.api.Transaction;
import com.brinofen.hctp.api.TransactionNotFoundException;
import com.brinofen.hctp.spi.HiEngineContext;
import com.brinofen.hctp.spi.entironment.HiTransDescription;
import com.brinofen.hctp.spi.transaction.HiGenericTransactionResponse;
import com.brinofen.hctp.spi.transaction.HiTransactionResponse;
import com.brinofen.hctp.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import lombok.SneakyThrows;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public class HiClassPath {
	/**
	 * Created in the constructor; its init has filled trans_table before the constructor returns.
	 */
	private HiTransactionClassLoader classLoader = null;
	/**
	 * Name to HiTransDescription, replaced as a whole map by init rather than edited entry by
	 * entry.
	 */
	private HashMap trans_table;
	private Logger logger = null;
	private HiEngineContext context = null;
	/**
	 * Name to Transaction instance; every read and write of it is synchronized on the map itself.
	 */
	private HashMap cache_trans = null;

	/**
	 * Together with update, this lets a reader that sees update set wait here until init calls
	 * notifyAll.
	 */
	private final Object lock = new Object();
	private boolean update = false;

	/**
	 * Releases the class table and the cached instances; trans_table is left as it is.
	 */
	public void clear() {
		classLoader.clear();
		if (cache_trans != null)
			cache_trans.clear();
		cache_trans = null;
	}

	/**
	 * Every instance returned has had setInUse called. Throws TransactionNotFoundException when
	 * the name has no description, when the class cannot be loaded or built, or when the wait for
	 * init is interrupted.
	 */
	public Transaction getTransaction(String tranname)
			throws TransactionNotFoundException {
		String[] tmp = new String[] { tranname };
		// 查找对象缓存
		logger.debug(context.getResource("2011", tmp)); //$NON-NLS-0$
		Object t = null;
		// Set on any cache hit, BUSY or not, and later used to skip the cache put.
		boolean found = false;
		synchronized (cache_trans) {
			t = cache_trans.get(tranname);
		}
		if (t != null) {
			found = true;
			// 缓存中存在对象
			Transaction hiTrans = (Transaction) t;
			// A cached instance is reused only while it is not BUSY. Otherwise a new one is
			// built from the description. Checked and set under the cache monitor, so only one
			// thread takes it.
			synchronized (cache_trans) {
				if (hiTrans.getState() != Transaction.BUSY) {
					logger.debug(context.getResource("2017", tmp)); //$NON-NLS-0$
					hiTrans.setInUse();
					return hiTrans;
				}
			}
		}
		logger.info(context.getResource("2013", tmp));
		// While init is publishing a table, waits on lock for its notifyAll, so the lookup below
		// reads the new map.
		if (update) {
			try {
				synchronized (lock) {
					lock.wait();
				}
			} catch (InterruptedException e) {
				logger.fatal(context.getResource("2018", tmp), e); //$NON-NLS-0$
				throw new TransactionNotFoundException(e.getMessage(), e);
			}
		}
		HiTransDescription td = getTransDescription(tranname);
		if (td == null) {
			logger.fatal(context.getResource("2015", tmp)); //$NON-NLS-0$
			throw new TransactionNotFoundException(context.getResource("2015",
					tmp)); //$NON-NLS-0$
		}
		logger.info(context.getResource("2014", new String[] { td.toString() }));
		// 动态加载对象
		Transaction hiTrans = null;
		Class clazz = null;
		try {
			// Loads through the jar loader, so a class listed in a jar is defined from that jar
			// before the parent is asked.
			clazz = classLoader.loadClass(td.getTranClassName());
			// A public constructor whose single parameter is the description's runtime class is
			// tried first, with td passed in.
			hiTrans = (Transaction) clazz.getConstructor(new Class[] { td
					.getClass() }).newInstance(new Object[] { td });
			// The cache is filled only when no instance was cached. When the cached one was
			// BUSY, a fresh instance is returned but the cache keeps the old one.
			if (!found) {
				synchronized (cache_trans) {
					logger.debug(context.getResource("2016",
							new String[] { td.toString() }));
					hiTrans.setInUse();
					cache_trans.put(tranname, hiTrans);
				}
			}
		} catch (NoSuchMethodException nme) {
			// Without that constructor the no-argument one is used, and this instance is returned
			// but never put in the cache.
			try {
				hiTrans = (Transaction) clazz.newInstance();
			} catch (Exception e) {
				logger.fatal(context.getResource("2018", tmp), e); //$NON-NLS-0$
				throw new TransactionNotFoundException(e.getMessage(), e);
			}
		}

		catch (Exception e) {
			logger.fatal(context.getResource("2018", tmp), e); //$NON-NLS-0$
			throw new TransactionNotFoundException(e.getMessage(), e);
		}
		// handed out, so in use until closed
		hiTrans.setInUse();
		return hiTrans;
	}

	/**
	 * Returns a generic response when the name has no description or names no response class, and
	 * a new instance of the named class otherwise. Load, instantiation and interrupt failures are
	 * logged rather than thrown, and the method then returns null.
	 */
	public HiTransactionResponse getTransactionResponse(String tranname) {
		HiTransDescription td = getTransDescription(tranname);
		if (td == null) {
			return new HiGenericTransactionResponse();
		}
		String responseClass = td.getResponseClassName();
		if (StringUtil.isNull(responseClass)) {
			logger.info(context.getResource("2019", new String[] { tranname }));
			return new HiGenericTransactionResponse();
		}
		try {
			// Same wait for a running init as in getTransaction.
			if (update) {
				synchronized (lock) {
					lock.wait();
				}
			}
			HiTransactionResponse response = (HiTransactionResponse) classLoader
					.loadClass(responseClass).newInstance();
			return response;
		} catch (ClassNotFoundException e) {
			logger.fatal(context.getResource("2018",
					new String[] { tranname }), e); //$NON-NLS-0$
		} catch (InstantiationException e) {
			logger.fatal(context.getResource("2018",
					new String[] { tranname }), e); //$NON-NLS-0$
		} catch (IllegalAccessException e) {
			logger.fatal(context.getResource("2018",
					new String[] { tranname }), e); //$NON-NLS-0$
		} catch (InterruptedException e) {
			logger.fatal(context.getResource("2018",
					new String[] { tranname }), e); //$NON-NLS-0$
		}
		return null;
	}

	/**
	 * Lets the ClassNotFoundException declared by the loader's constructor escape without a throws
	 * clause.
	 */
	@SneakyThrows
	public HiClassPath(HiEngineContext context) {
		this.context = context;
		cache_trans = new HashMap();
		logger = context.getLogger(getClass().getName());
		// Created last because its constructor runs init, which reads logger and context through
		// this object.
		classLoader = new HiTransactionClassLoader(this, context);
	}

	// 加载工作目录下的jar包，合并相同交易名，取最高版本交易，保存到HashMap
	static class HiTransactionClassLoader extends ClassLoader {
		private String EXTENSION = ".class";
		/**
		 * Binary class name to the jar: URL of its .class entry. A later jar overwrites an earlier
		 * one for the same class name.
		 */
		private HashMap libTable = null;

		final HiClassPath classPath;

		public HiTransactionClassLoader(HiClassPath path, HiEngineContext ctx)
				throws ClassNotFoundException {
			// The loader of HiClassPath is the parent that receives names absent from libTable.
			super(HiClassPath.class.getClassLoader());
			this.classPath = path;
			libTable = new HashMap();
			init(ctx);
		}

		public void clear() {
			if (libTable != null) {
				libTable.clear();
				libTable = null;
			}
		}

		/**
		 * Classes listed in libTable are defined here before the parent is asked, so jar classes
		 * take precedence. findLoadedClass comes first because defining the same name twice in one
		 * loader throws LinkageError; the loader monitor keeps two threads from doing so.
		 */
		public synchronized Class loadClass(String name) throws ClassNotFoundException {
			Class clazz = findLoadedClass(name);
			if (clazz != null) {
				return clazz;
			}
			URL url = (URL) libTable.get(name);
			if (url == null) {
				classPath.logger.debug(new StringBuffer("Load class [")
						.append(name).append("] from super loader").toString());
				return super.loadClass(name);
			}
			classPath.logger.debug(new StringBuffer("Load class from：").append(
					url).toString());
			try {
				// Reads the whole entry into memory one byte at a time, since defineClass needs
				// the complete class bytes.
				InputStream is = url.openStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int i = -1;
				while ((i = is.read()) != -1) {
					bos.write(i);
				}
				clazz = defineClass(name, bos.toByteArray(), 0, bos.size());
				try {
					if (clazz == null) {
						throw new ClassNotFoundException(name);
					}
					return clazz;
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
			} catch (IOException e) {
				// An unreadable entry surfaces as ClassNotFoundException with the IOException as
				// its cause.
				throw new ClassNotFoundException(name, e);
			}
		}

		/**
		 * Only the first ${...} is looked at, and a resolved value is put in its place:
		 * "pre${app}.X" becomes "pre" + the value of app + ".X". Lookup order is engine profile,
		 * then environment, then resource. An unresolved key returns s unchanged.
		 */
		private String replaceDepend(String s) {
			if (StringUtil.isNull(s)) {
				return s;
			}
			int index = s.indexOf("${");
			if (index == -1) {
				return s;
			}
			int end = s.indexOf("}", index);
			if (end == -1 || end <= index) {
				return s;
			}
			// For "pre${app}.X", index is 3 and end is 8, so keyword is "app" and the tail kept
			// after it is ".X".
			String keyword = s.substring(index + 2, end);
			String temp = classPath.context.getEngineProfile(keyword);
			if (!StringUtil.isNull(temp)) {
				return s.substring(0, index) + temp + s.substring(end + 1);
			}
			temp = classPath.context.getEntironment(keyword);
			if (!StringUtil.isNull(temp)) {
				return s.substring(0, index) + temp + s.substring(end + 1);
			}
			temp = classPath.context.getResource(keyword);
			if (!StringUtil.isNull(temp)) {
				return s.substring(0, index) + temp + s.substring(end + 1);
			}
			return s;
		}

		/**
		 * Fills libTable from every .class entry of the scanned jars and builds a fresh
		 * name-to-description map, then swaps that map into classPath.trans_table. Any IOException
		 * or DocumentException stops the scan with a RuntimeException.
		 */
		public void init(HiEngineContext context) {
			String _workDir = context.getEngineProfile("work_dir");
			File[] jars = null;
			classPath.logger.debug(new StringBuffer("work dir:").append(
					_workDir).toString());
			final File workDir = new File(_workDir);
			if (workDir == null) {
				String s = context.getResource("1013", new String[] { _workDir });
				classPath.logger.error(s);
				throw new IllegalStateException(s);
			}
			// A directory contributes its .jar files; any other path is opened directly as a
			// single jar.
			if (workDir.isDirectory()) {
				jars = workDir.listFiles(new FilenameFilter() {

					public boolean accept(File path, String name) {
						// listFiles passes this same File object as path, so the identity check
						// holds for its entries.
						if (path != workDir) {
							return false;
						}
						// Only the text after the last dot is compared, so "a.b.jar" is accepted;
						// a name with no dot is compared whole.
						if (name.substring(name.lastIndexOf(".") + 1).equals(
								"jar")) {
							return true;
						} else {
							return false;
						}
					}
				});
			} else {
				jars = new File[] { workDir };
			}
			// listFiles returns null when the directory cannot be read, so both that case and a
			// directory with no jars throw here.
			if (jars == null || jars.length == 0) {
				String s = context.getResource("1013", new String[] { _workDir });
				classPath.logger.error(s);
				throw new IllegalStateException(s);
			}
			File tranFile = null;
			HashMap newTrans = new HashMap();
			for (int i = 0; i < jars.length; i++) {
				tranFile = jars[i];
				classPath.logger.debug(new StringBuffer("tranFile:").append(
						tranFile).toString());
				JarFile jFile = null;
				try {
					jFile = new JarFile(tranFile);
					JarEntry trans_info = (JarEntry) jFile.getEntry("TRANS-INF");
					InputStream is = null;
					// TRANS-INF is optional; a jar without it still has its classes registered
					// below.
					if (trans_info != null) {
						is = jFile.getInputStream(jFile.getEntry("TRANS-INF"));
					}
					if (is != null) {
						SAXReader reader = new SAXReader();
						Document document = reader.read(is);
						Element transRoot = document.getRootElement();
						Node engineNode = transRoot
								.selectSingleNode("/brinofen_api/engine");
						// A descriptor with no engine element skips the whole jar, its classes
						// included.
						if (engineNode == null) {
							classPath.logger
									.info(context.getResource(
											"1003", new String[] { tranFile //$NON-NLS-0$
													.toString() }));
							jFile.close();
							continue;
						}
						String engineName = ((Element) engineNode)
								.attributeValue("node");
						// Transactions are read only when node is non-empty; otherwise a warning
						// is logged, but the jar's classes are still registered.
						if (!StringUtil.isNull(engineName)) {
							// ：获取传入的实体jar包中的TRAN-INF描述符转换为交易说明描述文件td，并获取版本号
							List trans = transRoot
									.selectNodes("/brinofen_api/engine/transaction");
							for (Iterator j = trans.iterator(); j.hasNext();) {
								Element tran = (Element) j.next();
								String tranName = tran.attributeValue("name");
								String[] _tranName = { tranName };
								if (StringUtil.isNull(tranName)) {
									classPath.logger.debug(context.getResource(
											"2020", _tranName)); //$NON-NLS-0$
									continue;
								}
								String tranClass = tran.attributeValue("class");
								// class, type and url go through replaceDepend, while name,
								// version and response are used as written.
								tranClass = replaceDepend(tranClass);
								if (StringUtil.isNull(tranClass)) {
									classPath.logger.debug(context.getResource(
											"2021", _tranName)); //$NON-NLS-0$
									continue;
								}

								String tranType = tran.attributeValue("type");
								tranType = replaceDepend(tranType);
								if (StringUtil.isNull(tranType)) {
									classPath.logger.warn(context.getResource(
											"2022", _tranName)); //$NON-NLS-0$
									continue;
								}
								// 获取版本号
								TransVersion version = null;
								String tranVersion = tran.attributeValue("version");
								String responseClass = tran
										.attributeValue("response");
								// A missing or unparsable version becomes emptyVersion and loses
								// to any version that compares higher.
								if (StringUtil.isNull(tranVersion)) {
									version = TransVersion.emptyVersion;
								} else {
									try {
										version = TransVersion
												.parseVersion(tranVersion);
									} catch (Exception es) {
										version = TransVersion.emptyVersion;
									}
								}
								String tranUrl = tran.attributeValue("url");
								tranUrl = replaceDepend(tranUrl);
								// 将TRAN-INF描述符封装成交易说明描述文件td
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
									// 以前没有保存过，缓存其描述文件
									classPath.logger.info(context.getResource(
											"1005", new String[] {
													tranFile.toString(), tranName,
													tranVersion, tranClass }));
									newTrans.put(tranName, td);
								} else {
									// Only a strictly higher version replaces the entry: when two
									// jars both declare 1.2, the first jar's description stays.
									if (td.getTranVersion().compareTo(
											oldtd.getTranVersion()) > 0) {
										// 新的版本较高，更新原有配置
										newTrans.remove(tranName);
										classPath.logger.debug(context
												.getResource(
														"2023", new String[] { //$NON-NLS-0$
																tranName,
																td.getTranVersion()
																		.toString(),
																oldtd
																		.getTranVersion()
																		.toString() }));
										classPath.logger.info(context.getResource(
												"1005", new String[] {
														tranFile.toString(),
														tranName, tranVersion,
														tranClass }));
										newTrans.put(tranName, td);
									}
								}
							}
						} else {
							classPath.logger
									.warn(context.getResource(
											"1004", new String[] { tranFile //$NON-NLS-0$
													.toString() }));
						}
					}
					Enumeration enumeration = jFile.entries();
					while (enumeration.hasMoreElements()) {
						JarEntry entry = (JarEntry) enumeration.nextElement();
						String entryName = entry.getName();
						if (entryName.endsWith(EXTENSION)) {
							// For entry "com/x/A.class" the key is "com.x.A", cut at the last dot,
							// which keeps its index after the slash replace. The value is "jar:" +
							// the file URL + "!/com/x/A.class".
							libTable.put(
									entryName.replace('/', '.').substring(0,
											entryName.lastIndexOf('.')),
									new URL(new StringBuffer("jar:").append(
											tranFile.toURL()).append("!/")
											.append(entryName).toString()));
						}
					}
				} catch (IOException e) {
					classPath.logger.fatal(context.getResource("1006"),
							e); //$NON-NLS-0$
					throw new RuntimeException(e);
				} catch (DocumentException e) {
					classPath.logger.fatal(context.getResource("1006"),
							e); //$NON-NLS-0$
					throw new RuntimeException(e);
				}
				try {
					jFile.close();
					jFile = null;
				} catch (IOException e) {
				}
			}
			// The new map is assigned under lock and all waiters are woken, so a reader blocked in
			// getTransaction resumes once the table is in place.
			synchronized (classPath.lock) {
				classPath.update = true;
				classPath.trans_table = newTrans;
				classPath.update = false;
				classPath.lock.notifyAll();
			}
		}
	}

	/**
	 * Returns null for an unknown name; getTransaction turns that into an exception and
	 * getTransactionResponse into a generic response.
	 */
	private HiTransDescription getTransDescription(String transname) {
		return (HiTransDescription) trans_table.get(transname);
	}

}
