// Stand-in for GalleryFinal's PhotoInfo (cn.finalteam.galleryfinal.model), an outside library no
// registry serves: the file path of one picked photo.
package cn.finalteam.galleryfinal.model;

public class PhotoInfo {

    private final String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
