package com.brinofen.hctp.api;

/**
 * Profile Interface
 * loading information of configuration file
 */
public interface Profile {
	/**
	 * Looks up one entry of the loaded configuration by its id.
	 */
	public String getProfile(String id);
	public long getLastModified();
}
