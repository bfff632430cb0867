/*
 * Interface that holds only the ENCRYPT code constant and declares no methods.
 */
package com.brinofen.hctp.spi.service;

public abstract interface HiSecurityService {

	public static final int ENCRYPT = 0;

}
