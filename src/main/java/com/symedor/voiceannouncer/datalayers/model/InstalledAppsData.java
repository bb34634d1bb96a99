/*
 * Plain mutable holder for one installed app. Each getter returns the value its setter stored,
 * unchecked, and the id can be set here but has no getter.
 */
package com.symedor.voiceannouncer.datalayers.model;

/**
 * One installed application row: its name, icon bytes, package name and a 0/1 selection flag.
 */
public class InstalledAppsData {

    private int id;
    private String appName;
    private byte[] appIcon;
    private String appPackageName;
    private int isSelected;

    public void setId(int id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * The array object given to setAppIcon is stored and returned as is, not copied, so a change
     * to its bytes by any holder shows through every reader.
     */
    public byte[] getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(byte[] appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }
}
