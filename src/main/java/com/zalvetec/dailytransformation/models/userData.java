/*
 * Carries a user's identity details (uid, display name, email, provider id, photo link) as public
 * String fields, with plain getters and setters that store and return values unchanged. Unlike the
 * snapshot model it does not implement Serializable, and @Keep on each member asks code shrinking
 * not to remove or rename it.
 */
package com.zalvetec.dailytransformation.models;

import android.support.annotation.Keep;

@Keep
public class userData {
    public String uid;
    public String displayName;
    public String email;
    public String providerId;
    public String photoUrl;

    /**
     * The no-argument constructor leaves all five fields null, while the other constructor fills
     * them in parameter order.
     */
    @Keep
    public userData() {
    }

    @Keep
    public userData(String uid, String displayName, String email, String providerId, String photoUrl) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.providerId = providerId;
        this.photoUrl = photoUrl;
    }

    @Keep
    public String getDisplayName() {
        return displayName;
    }

    @Keep
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Keep
    public String getEmail() {
        return email;
    }

    @Keep
    public void setEmail(String email) {
        this.email = email;
    }

    @Keep
    public String getPhotoUrl() {
        return photoUrl;
    }

    @Keep
    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    @Keep
    public String getProviderId() {
        return providerId;
    }

    @Keep
    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    @Keep
    public String getUid() {
        return uid;
    }

    @Keep
    public void setUid(String uid) {
        this.uid = uid;
    }
}
