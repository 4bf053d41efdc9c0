package co.velnedex.page.listner;

/**
 * The two buttons of the network error dialog.
 */
public interface NetworkErrorDialogListner {

	void onRetry();

	void onBack();
}
