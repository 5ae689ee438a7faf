package com.ralviria.gallery1;

/**
 * Album entry. Text fields stay null until set, and count only changes through increment, starting
 * at 0.
 */
public class GalleryItem {
    private String title,path,description;
    private int count=0;

    public void increment(){
        count++;
    }

    public void setDescription(String desc){
        description=desc;
    }

    public String getDescription(){
        return description;
    }

    public void setPath(String path){
        this.path=path;
    }

    public String getPath() {
        return path;
    }

    public void setTitle(String title){
        this.title=title;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }
}
