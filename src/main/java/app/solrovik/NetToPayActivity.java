package app.solrovik;

/**
 * Shows the nettopay page on the balance transfer screen's layout and menus.
 */
public class NetToPayActivity extends BalanceTransferActivity {

	public NetToPayActivity() {
		Layout = R.layout.activity_net_to_pay;
		PageName = "nettopay";
	}
}
