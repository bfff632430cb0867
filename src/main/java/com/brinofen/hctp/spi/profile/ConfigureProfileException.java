/*
 * Checked exception that carries a message when a profile fails to load or validate.
 */
package com.brinofen.hctp.spi.profile;

public class ConfigureProfileException extends Exception {

	private static final long serialVersionUID = -1065473331754011167L;

	public ConfigureProfileException(String msg){
		super(msg);
	}
}
