/*
 * Runs one order through the client: it loads merchant settings from a file, submits a payment,
 * queries the same order and then refunds it in full, printing each reply. All three transactions
 * share one order id, so the query and the refund act on the payment just made.
 */
import com.brinofen.hctp.api.TransactionResponse;
import com.brinofen.hctp.iposm.HiAPIPayTransaction;
import com.brinofen.hctp.iposm.HiOrderQueryTransaction;
import com.brinofen.hctp.iposm.HiRefundTransaction;
import com.brinofen.hctp.iposm.IPOSClient;

import java.io.File;

/**
 * What a merchant application does: an order, a query of it and a refund of it.
 */
public class HiExample {

	public static void main(String[] args) throws Exception {
		IPOSClient client = new IPOSClient();
		// The first argument, if given, replaces the default settings path.
		client.init(new File(args.length > 0 ? args[0] : "example/merchant.xml"));
		// An "E" prefix plus the current millisecond count gives each run a new order id.
		String orderId = "E" + System.currentTimeMillis();

		HiAPIPayTransaction pay = client.getAPIPayTransaction();
		pay.setOrderId(orderId);
		pay.setAmount("12.50");
		pay.setProductName("book");
		print("APIPay", pay.submit(), "payNo amount orderId status");

		HiOrderQueryTransaction query = client.getOrderQueryTransaction();
		query.setOrderId(orderId);
		print("OrderQuery", query.submit(), "payNo amount orderId status payDate");

		HiRefundTransaction refund = client.getRefundTransaction();
		refund.setOrderId(orderId);
		refund.setAmount("12.50");
		// The refund amount equals the paid amount, so this refunds the whole order.
		print("Refund", refund.submit(), "orderId status");
		client.close();
	}

	private static void print(String name, TransactionResponse r, String fields) {
		StringBuffer sb = new StringBuffer(name).append(": returnCode=").append(r.getReturnCode())
				.append(" message=").append(r.getErrorMessage());
		// Names are split on single spaces, so "orderId status" gives two lookups, printed as "
		// orderId=... status=...".
		String[] names = fields.split(" ");
		for (int i = 0; i < names.length; i++)
			sb.append(' ').append(names[i]).append('=').append(r.getValueAt(names[i]));
		System.out.println(sb);
	}
}
