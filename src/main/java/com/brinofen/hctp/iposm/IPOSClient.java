/*
 * Gives callers typed transaction objects built by one transaction engine loaded from a
 * configuration file. init must run first: it loads the engine and sets the flag that check tests,
 * so every getter throws IllegalStateException until then and again after close. Each getter asks
 * the engine to create a transaction by its registered name, mostly taken from TransTable. It
 * casts the result to the expected concrete type and attaches the same engine before returning it.
 * close shuts the engine down and clears both the engine and the flag.
 */
package com.brinofen.hctp.iposm;

import com.brinofen.hctp.api.TransactionEngine;
import com.brinofen.hctp.api.TransactionNotFoundException;
import com.brinofen.hctp.spi.HiTransactionEngine;
import com.brinofen.hctp.spi.profile.ConfigureProfileException;

import java.io.File;

public class IPOSClient  {

	/**
	 * Null until init and again after close; getEngine returns it as is, so callers may see null.
	 */
	private TransactionEngine engine = null;
	
	private boolean inited;

	public IPOSClient(){}
	/**
	 * A second call while an engine is loaded does nothing, even with a different file; after
	 * close the engine is null, so the next call loads a fresh one.
	 */
	public	void init(File configFile) throws ConfigureProfileException {
		if(engine!=null) return;
		engine = HiTransactionEngine.getEngine(configFile);
		inited = true;
	}

	public	TransactionEngine getEngine(){
		return engine;
	}
	
	/**
	 * Guards every getter; inited is set only by init and cleared only by close.
	 */
	public void check(){
		if(!inited) throw new IllegalStateException("client not init!!");
	}
		
	/**
	 * The name equals TransTable.B2C_DOGUARANTEE; the cast throws ClassCastException if the engine
	 * registers a class under that name that is not a HiAPIPayTransaction.
	 */
	public HiAPIPayTransaction getB2CDoguaranteeTransaction() throws TransactionNotFoundException{
		check();
		HiAPIPayTransaction t = (HiAPIPayTransaction)this.getEngine().createTransction("B2C-DOGUARANTEE");
		t.setEngine(this.getEngine());
		
		return t;
	}

	public HiAPIPayTransaction getC2CDoguaranteeTransaction() throws TransactionNotFoundException{
		check();
		HiAPIPayTransaction t = (HiAPIPayTransaction)this.getEngine().createTransction("C2C-DOGUARANTEE");
		t.setEngine(this.getEngine());
		
		return t;
	}

	public HiAPIPayTransaction getDoahtorizationTransaction() throws TransactionNotFoundException{
		check();
		HiAPIPayTransaction t = (HiAPIPayTransaction)this.getEngine().createTransction("DOAHTORIZATION");
		t.setEngine(this.getEngine());
		
		return t;
	}	
	
	public HiAPIPayTransaction getAPIPayTransaction() throws TransactionNotFoundException{
	    
		check();
		HiAPIPayTransaction t = (HiAPIPayTransaction)this.getEngine().createTransction(TransTable.APIPAY);
		t.setEngine(this.getEngine());
		
		return t;
	}
	
	public HiTokenPayTransaction getTokenPayTransaction() throws TransactionNotFoundException{
	    
		check();
		HiTokenPayTransaction t = (HiTokenPayTransaction)this.getEngine().createTransction(TransTable.TOKENPAY);
		t.setEngine(this.getEngine());
		
		return t;
	}	
		
	public HiOrderQueryTransaction getOrderQueryTransaction() throws TransactionNotFoundException{
		check();
		HiOrderQueryTransaction t = (HiOrderQueryTransaction)this.getEngine().createTransction(TransTable.ORDERQUERY);
		t.setEngine(this.getEngine());
		
		return t;
	}
	public HiPreAcceptTransaction getPreAcceptTransaction() throws TransactionNotFoundException{
		check();
		HiPreAcceptTransaction t = (HiPreAcceptTransaction)this.getEngine().createTransction(TransTable.PREACCEPT);
		t.setEngine(this.getEngine());
		return t ;
	}
	
	public HiPreCancelTransaction getPreCancelTransaction() throws TransactionNotFoundException{
		check();
		HiPreCancelTransaction t = (HiPreCancelTransaction)this.getEngine().createTransction(TransTable.PRECANCEL);
		t.setEngine(this.getEngine());
		return t;
	}

	public HiRefundTransaction getRefundTransaction() throws TransactionNotFoundException{
		check();
		HiRefundTransaction t = (HiRefundTransaction )this.getEngine().createTransction(TransTable.REFUND);
		t.setEngine(this.getEngine());
		return t;
	}
		
	public HiTokenAgreementTransaction getTokenAgreementTransaction() 
			throws TransactionNotFoundException{
		check();
		HiTokenAgreementTransaction t = (HiTokenAgreementTransaction )this.getEngine().
				createTransction(TransTable.AGREEMENT);
		t.setEngine(this.getEngine());
		return t;
	}
	
	public HiBonusTransaction getBonusTransaction() 
			throws TransactionNotFoundException{
		check();
		HiBonusTransaction t = (HiBonusTransaction)this.getEngine().createTransction(TransTable.BONUSCHARGE);
		t.setEngine(this.getEngine());
		
		return t;
	}
	
	public HiBonusFileTransaction getBonusFileTransaction() 
			throws TransactionNotFoundException{
	    check();
	    HiBonusFileTransaction t = (HiBonusFileTransaction)this.getEngine().createTransction(TransTable.BONUSCHARGEFILE);
	    t.setEngine(this.getEngine());
	    return t;
	}
	
	public void close(){
		inited = false;
		// The engine is closed before the reference is dropped, so a repeated close skips it.
		if (engine != null)
			this.getEngine().close();
		engine =null;
	}
}
