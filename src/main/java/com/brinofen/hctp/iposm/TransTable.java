/*
 * Holds the transaction names passed to the engine's createTransction; IPOSClient uses them to
 * choose which configured transaction to build, grouped by business area.
 */
package com.brinofen.hctp.iposm;

public class TransTable {
	//0.api内部交易
	public static final String APIPAY  = "APIPay";
	public static final String ORDERQUERY = "OrderQuery";
	//1.B2C
	public static final String PREACCEPT = "PREAccept";	
	public static final String PRECANCEL = "PRECancel";
	public static final String REFUND = "Refund";
	public static final String B2C_DOGUARANTEE = "B2C-DOGUARANTEE";
	
	//2.C2C
	public static final String C2C_DOGUARANTEE = "C2C-DOGUARANTEE";
	public static final String DOAHTORIZATION = "DOAHTORIZATION";
	
	//3.快速支付
	public static final String TOKENPAY= "TokenPay";
	public static final String AGREEMENT = "Agreement";
	
	//4.奖金发放
	public static final String BONUSCHARGE = "DoTransfer";
    /**
     * The engine is asked for DoTransfer and DoTransferFile here, not for names spelled like the
     * constants.
     */
    public static final String BONUSCHARGEFILE = "DoTransferFile";

}
