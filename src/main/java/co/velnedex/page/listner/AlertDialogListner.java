package co.velnedex.page.listner;

/**
 * The two buttons of a confirm dialog.
 */
public interface AlertDialogListner {

	void onSubmit();

	void onCancel();
}
