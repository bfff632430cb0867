/*
 * Profile that accepts any loaded settings: validate always returns true.
 */
package com.brinofen.hctp.spi.profile;

public class SysProfile extends HiProfile {

	public boolean validate() throws ConfigureProfileException {
		return true;
	}

}
