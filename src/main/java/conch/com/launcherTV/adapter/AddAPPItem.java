/*
 * Holds one app entry for the launcher's lists: display title, package name, icon and a system-app
 * flag, exposed as public fields, with getters and setters for the first three.
 */
package conch.com.launcherTV.adapter;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class AddAPPItem implements Serializable {

    private static final long serialVersionUID = -4222982377628769383L;

    public String title;
    public String packageName;
    public Drawable icon;
    /**
     * isSys stays 0 when the three-argument constructor is used.
     */
    public int isSys;

    public AddAPPItem(String title, String packageName, Drawable icon, int isSys) {
        this.title = title;
        this.packageName = packageName;
        this.icon = icon;
        this.isSys = isSys;
    }

    public AddAPPItem(String packageName, Drawable icon, String title) {
        this.title = title;
        this.packageName = packageName;
        this.icon = icon;
    }

    @Override
    public boolean equals(Object o) {
        if (null == o) {
            return false;
        }
        String p = ((AddAPPItem) o).packageName;
        return (p != null) && p.equals(this.packageName);
    }

    @Override
    public String toString() {
        return ("title = " + title + " package = " + packageName + " isSys = " + isSys);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
