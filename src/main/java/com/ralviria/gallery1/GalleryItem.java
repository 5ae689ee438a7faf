/*
 * Holds one folder's path, name and thumbnail path, plus a picture count. The count starts at 0,
 * has no setter and grows only by one per increment call.
 */
package com.ralviria.gallery1;

public class GalleryItem {
    private String folderPath,folderName,thumbnailPath;
    private int count=0;

    public void increment(){
        count++;
    }

    public void setThumbnailPath(String thumbnailPath){
        this.thumbnailPath=thumbnailPath;
    }

    public String getThumbnailPath(){
        return thumbnailPath;
    }

    public void setFolderName(String folderName){
        this.folderName=folderName;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderPath(String folderPath){
        this.folderPath=folderPath;
    }

    public int getCount() {
        return count;
    }

    public String getFolderPath() {
        return folderPath;
    }
}
