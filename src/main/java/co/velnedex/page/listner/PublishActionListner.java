package co.velnedex.page.listner;

/**
 * Answer to a request for Facebook publish permission.
 */
public interface PublishActionListner {

	void onPermissionGranted(String accessToken);

	void onCancel(String error);
}
