/*
 * Plain holder for one picture's path, name and size text plus a selection flag that the
 * constructor sets to false, so getSelected starts non-null.
 */
package com.ralviria.gallery1;

public class PictureItem {
    private String path;
    private String name;
    private String size;

    public Boolean getSelected() {
        return selected;
    }

    private Boolean selected;

    public PictureItem() {
        this.selected = false;
    }

    public String getName() {
        return name;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
    // Getter and Setter for size
    public long getSize() {
        // Parses on each call; a null or non-numeric size throws NumberFormatException, while
        // "2048" returns 2048.
        return Long.parseLong(size);
    }
    public void setSize(String size) {
        this.size = size;
    }
}
