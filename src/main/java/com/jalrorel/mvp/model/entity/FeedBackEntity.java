/*
 * Holds one feedback submission: message text, the user's id and mobile number, a product label,
 * and image and video path strings. Each value is stored and read through its own accessor with no
 * validation.
 */
package com.jalrorel.mvp.model.entity;

public class FeedBackEntity {

    private String feedbackContent;
    /**
     * This is one String rather than a list, and videoPaths is the same. Any format for several
     * paths is up to whoever sets it; nothing here splits or checks it.
     */
    private String imgPaths;
    private String product;
    private String userId;
    private String userMobile;
    private String videoPaths;

    public String getFeedbackContent() {
        return feedbackContent;
    }

    public void setFeedbackContent(String feedbackContent) {
        this.feedbackContent = feedbackContent;
    }

    public String getImgPaths() {
        return imgPaths;
    }

    public void setImgPaths(String imgPaths) {
        this.imgPaths = imgPaths;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getVideoPaths() {
        return videoPaths;
    }

    public void setVideoPaths(String videoPaths) {
        this.videoPaths = videoPaths;
    }

}
