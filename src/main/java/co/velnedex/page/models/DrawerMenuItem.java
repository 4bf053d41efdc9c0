package co.velnedex.page.models;

import android.graphics.drawable.Drawable;

/**
 * One row of the old drawer menu. The type, not the name, tells which action a tap runs.
 */
public class DrawerMenuItem {

	private String strName;
	private Drawable icon;
	private PlatformEnum.DrawerMenuType type;

	public DrawerMenuItem(String strName, Drawable icon, PlatformEnum.DrawerMenuType type) {
		this.strName = strName;
		this.icon = icon;
		this.type = type;
	}

	public String getStrName() {
		return strName;
	}

	public void setStrName(String strName) {
		this.strName = strName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public PlatformEnum.DrawerMenuType getType() {
		return type;
	}
}
