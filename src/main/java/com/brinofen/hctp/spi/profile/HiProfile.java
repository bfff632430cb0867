/*
 * Loads profile settings from an XML document into a map from name to text, then runs the
 * subclass's validate. Each child element of /brinofen_api/profile adds its element name and
 * trimmed text. A later element with the same name replaces an earlier one, and the map is never
 * cleared, so entries from earlier parse calls remain. parse(File) also records the file and its
 * modification time, which subclasses use to resolve relative paths; parse(InputStream) leaves
 * both unchanged.
 */
package com.brinofen.hctp.spi.profile;

import com.brinofen.hctp.api.Profile;
import com.brinofen.hctp.util.PermissionUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public abstract class HiProfile implements Profile {

	private static final String PROFILE_XPATH = "/brinofen_api/profile/*";

	private HashMap profile = null;

	/**
	 * Stays -1 unless parse(File) sets it.
	 */
	private long lastModified = -1;
  protected Document document = null;
	protected File confFile=null;

	public HiProfile() {
		profile = new HashMap();
	}

  protected File  getConfFile(){
   	return confFile;
  }
  
  protected Document getProfileDocument() {
  	return document;
	}

	public long getLastModified() {
		return lastModified;
	}

	public abstract boolean validate() throws ConfigureProfileException;

	// Keeps the parser from resolving external entities and DTDs
	private static void disableExternalEntities(SAXReader reader) {
		// If the parser rejects a feature, the exception is swallowed and reading continues.
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
		}
	}

	public void parse(InputStream is) throws ConfigureProfileException {
		try {
			SAXReader reader = new SAXReader();
			disableExternalEntities(reader);
			document = reader.read(is);

			Element root = document.getRootElement();
			List elementList = root.selectNodes(PROFILE_XPATH);
			for (int i = 0; i < elementList.size(); i++) {
				Element e = (Element) elementList.get(i);
				profile.put(e.getName(), e.getTextTrim());
			}
			try {
				// Close failures are ignored because the document has already been read.
				is.close();
			} catch (IOException e) {
			}
		} catch (DocumentException e) {
			throw new ConfigureProfileException(e.getMessage());
		}
		// validate runs only after the map is filled, so it can read entries and rewrite them; its
		// exception reaches the caller.
		validate();
	}

	public void parse(File file) throws ConfigureProfileException {
		try {
			if (!PermissionUtils.fileIsExist(file))
				throw new ConfigureProfileException(file + "not exist");
			// These are set before the XML is read, so they keep their values even if reading then
			// fails.
			this.confFile = file;
			this.lastModified = PermissionUtils.getFileLastModified(file);
			SAXReader reader = new SAXReader();
			disableExternalEntities(reader);
			document = reader.read(file);
			Element root = document.getRootElement();
			List elementList = root.selectNodes(PROFILE_XPATH);
			for (int i = 0; i < elementList.size(); i++) {
				Element e = (Element) elementList.get(i);
				profile.put(e.getName(), e.getTextTrim());
			}
		} catch (DocumentException e) {
			throw new ConfigureProfileException(e.getMessage());
		}
		validate();
	}

	/**
	 * Returns null for a name that no element supplied.
	 */
	public String getProfile(String name) {
		return (String) profile.get(name);
	}

	protected void setProfile(String name, String value) {
		profile.put(name, value);
	}
}
