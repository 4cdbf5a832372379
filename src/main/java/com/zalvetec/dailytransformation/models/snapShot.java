/*
 * Holds one progress snapshot record as plain text fields (weight, date, image link, shot type,
 * caption, visibility), with public fields plus getters and setters that read and write those
 * fields directly, without checks or conversion. Implementing Serializable lets instances go
 * through Java object serialization, and @Keep asks code shrinking to leave the class and its
 * members in place.
 */
package com.zalvetec.dailytransformation.models;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class snapShot implements Serializable {
    public String id;
    public String weight;
    public String date;
    public String imageUrl;
    public String shotType;
    public String caption;
    /**
     * Visibility is kept as a String, not a boolean, so whatever text is set is exactly what
     * getisPublic returns.
     */
    public String isPublic;


    /**
     * The no-argument constructor leaves every field null until it is assigned or set.
     */
    @Keep
    public snapShot() {
    }

    @Keep
    public snapShot(String id, String weight, String date, String imageUrl, String shotType, String caption,String isPublic) {
        this.id = id;
        this.weight = weight;
        this.date = date;
        this.imageUrl = imageUrl;
        this.shotType = shotType;
        this.caption = caption;
        this.isPublic = isPublic;

    }

    @Keep
    public String getCaption() {
        return caption;
    }

    @Keep
    public void setCaption(String caption) {
        this.caption = caption;
    }

    @Keep
    public String getDate() {
        return date;
    }

    @Keep
    public void setDate(String date) {
        this.date = date;
    }

    @Keep
    public String getId() {
        return id;
    }

    @Keep
    public void setId(String id) {
        this.id = id;
    }

    @Keep
    public String getImageUrl() {
        return imageUrl;
    }

    @Keep
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Keep
    public String getShotType() {
        return shotType;
    }

    @Keep
    public void setShotType(String shotType) {
        this.shotType = shotType;
    }

    @Keep
    public String getWeight() {
        return weight;
    }

    @Keep
    public void setWeight(String weight) {
        this.weight = weight;
    }


    @Keep
    public String getisPublic() {
        return isPublic;
    }

    @Keep
    public void setisPublic(String isPublic) {
        this.isPublic = isPublic;
    }
}
