/*
 * Describes a single photo as a mutable, Serializable holder with a setter and getter per field
 * and no validation. Text fields default to null, and praise and click default to 0, until set. No
 * serialVersionUID is declared, so Java derives one from the class shape, and adding or renaming
 * fields changes it.
 */
package com.peltaren.greatgame.bean;

import java.io.Serializable;

public class PhotoBean implements Serializable {

    /**
     * "photo_id": "367",
     * "title": "pic2",
     * "edit_time": "1497456959",
     * "praise": 0,
     * "miaoshu": "222"
     */

    private String photo_id;
    private String title;
    private String thumb;
    private String image;
    private String edit_time;
    /**
     * praise and click are ints, while edit_time stays text even though the sample shows digits,
     * so ordering photos by it means parsing first.
     */
    private int praise;
    private String miaoshu;
    private int click;

    public void setClick(int click) {
        this.click = click;
    }

    public int getClick() {
        return click;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public void setMiaoshu(String miaoshu) {
        this.miaoshu = miaoshu;
    }

    public void setEdit_time(String edit_time) {
        this.edit_time = edit_time;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getImage() {
        return image;
    }

    public int getPraise() {
        return praise;
    }

    public String getMiaoshu() {
        return miaoshu;
    }

    public String getEdit_time() {
        return edit_time;
    }
}
