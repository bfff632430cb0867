/*
 * Contract for engine services: start receives the service parameters, and doCommend runs a
 * command on an object using the engine context.
 */
package com.brinofen.hctp.spi.service;

import com.brinofen.hctp.spi.HiEngineContext;

public abstract interface HiService {

	public abstract void start(HiServiceParam serviceParam);

	public abstract Object doCommend(int commandId,
			HiEngineContext engineContext, Object object) throws Exception;

	public abstract Object doCommend(HiEngineContext engineContext,
			Object object) throws Exception;
}
