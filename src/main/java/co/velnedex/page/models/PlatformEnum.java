package co.velnedex.page.models;

/**
 * The app's shared enums.
 */
public class PlatformEnum {

	/**
	 * NONE means no error was recorded.
	 */
	public enum ExceptionType {
		NONE, NETWORK, JSON, UNKNOWN, FILE_NOT_FOUND
	}

	/**
	 * FRESH starts a feed again, NEXT pages to older items and PREVIOUS to newer ones.
	 */
	public enum FbFeedLoadType {
		FRESH, NEXT, PREVIOUS
	}

	/**
	 * The Graph post "type" values, spelled as Graph sends them.
	 */
	public enum FacebookPostType {
		status, photo, link, video, event, offer, note;

		/**
		 * Any value not listed, null included, is read as a status post.
		 */
		public static FacebookPostType getType(String type) {
			for (FacebookPostType postType : values()) {
				if (postType.name().equals(type)) {
					return postType;
				}
			}
			return status;
		}
	}

	public enum FileItemType {
		FOLDER, PARENT_FOLDER, FILE
	}

	public enum FileOperationType {
		READ, WRITE
	}

	public enum MediaType {
		IMAGE, VIDEO
	}

	public enum DrawerMenuType {
		BOOKMARKS, SETTINGS, BACKUP, RESTORE, ABOUT, LOGINOROUT
	}
}
