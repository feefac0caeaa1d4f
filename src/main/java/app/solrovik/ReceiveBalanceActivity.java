package app.solrovik;

/**
 * Shows the receivebalance page on the balance transfer screen's layout and menus.
 */
public class ReceiveBalanceActivity extends BalanceTransferActivity {

	public ReceiveBalanceActivity() {
		Layout = R.layout.activity_receive_balance;
		PageName = "receivebalance";
	}
}
