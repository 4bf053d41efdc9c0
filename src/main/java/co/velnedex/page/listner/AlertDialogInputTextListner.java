package co.velnedex.page.listner;

/**
 * The two buttons of a dialog with a text field; onSubmit gets the typed text.
 */
public interface AlertDialogInputTextListner {

	void onSubmit(String text);

	void onCancel();
}
