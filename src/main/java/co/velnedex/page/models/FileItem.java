package co.velnedex.page.models;

/**
 * One row of the backup file browser: a folder, the parent entry or a backup file. data is the
 * row's detail text (an item count or a size) and date its last-modified text.
 */
public class FileItem implements Comparable<FileItem> {

	private String name;
	private String data;
	private String date;
	private String path;
	private PlatformEnum.FileItemType type;

	public FileItem(String name, String data, String date, String path, PlatformEnum.FileItemType type) {
		this.name = name;
		this.data = data;
		this.date = date;
		this.path = path;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getData() {
		return data;
	}

	public String getDate() {
		return date;
	}

	public String getPath() {
		return path;
	}

	public PlatformEnum.FileItemType getType() {
		return type;
	}

	/**
	 * By name, ignoring case. The browsers sort folders and files in separate lists.
	 */
	@Override
	public int compareTo(FileItem another) {
		return name.compareToIgnoreCase(another.name);
	}
}
