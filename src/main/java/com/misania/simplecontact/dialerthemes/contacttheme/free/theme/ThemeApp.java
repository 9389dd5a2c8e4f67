/*
 * Holds a theme entry's name, package name and image path as plain mutable strings, along with an
 * instal flag that only setInstal changes.
 */
package com.misania.simplecontact.dialerthemes.contacttheme.free.theme;

public class ThemeApp {

    private String name;
    private String packageName;
    private String pathImage;
    /**
     * Starts false with either constructor, so callers must call setInstal after construction to
     * change it.
     */
    private boolean instal = false;

    /**
     * Leaves all three strings null, so their getters return null until the matching setters run.
     */
    public ThemeApp(){

    }
    public ThemeApp(String name, String packageName, String pathImage) {
        this.name = name;
        this.packageName = packageName;
        this.pathImage = pathImage;
    }

    public boolean isInstal() {
        return instal;
    }

    public void setInstal(boolean instal) {
        this.instal = instal;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPathImage() {
        return pathImage;
    }

    public void setPathImage(String pathImage) {
        this.pathImage = pathImage;
    }

}
