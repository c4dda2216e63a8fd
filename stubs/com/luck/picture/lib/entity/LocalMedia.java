// Stand-in for PictureSelector's LocalMedia (served only as an AAR): a picked image and its path.
package com.luck.picture.lib.entity;

public class LocalMedia {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
