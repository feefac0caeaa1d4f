package app.solrovik;

/**
 * Shows the canceltransfer page on the balance transfer screen's layout and menus.
 */
public class CancelTransferActivity extends BalanceTransferActivity {

	public CancelTransferActivity() {
		Layout = R.layout.activity_cancel_transfer;
		PageName = "canceltransfer";
	}
}
