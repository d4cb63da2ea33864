/*
 * Plain data holder for one post: its text, hospital details, the poster's name, age, image and
 * blood type, a time value and a number, exposed through getters and setters with no validation.
 */
package com.ixlanex.bloodgroupdonation.Models;

public class Post {

    /**
     * All fields start as null, and a getter returns null for any value not set by a constructor
     * or setter.
     */
    private String text_post, hospital_name, hospital_address, poster_name, poster_age, poster_image, poster_type_blood;
    /**
     * These are boxed Long rather than long, so an absent time or number stays null instead of
     * becoming zero; callers that unbox them must check for null first.
     */
    private Long time_post_ago, numeroPost;

    /**
     * Leaves every field null, so an instance can be created empty and then filled through the
     * setters.
     */
    public Post() {
    }

    /**
     * Sets only the text; every other field stays null.
     */
    public Post(String text_post) {
        this.text_post = text_post;

    }

    public Post(String text_post, String hospital_name, String hospital_address, String poster_name, String poster_age, String poster_image, String poster_type_blood, Long time_post_ago, Long numeroPost) {
        this.text_post = text_post;
        this.hospital_name = hospital_name;
        this.hospital_address = hospital_address;
        this.poster_name = poster_name;
        this.poster_age = poster_age;
        this.poster_image = poster_image;
        this.poster_type_blood = poster_type_blood;
        this.time_post_ago = time_post_ago;
        this.numeroPost = numeroPost;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public Long getNumeroPost() {
        return numeroPost;
    }

    public String getPoster_age() {
        return poster_age;
    }

    public String getPoster_image() {
        return poster_image;
    }

    public String getPoster_name() {
        return poster_name;
    }

    public String getPoster_type_blood() {
        return poster_type_blood;
    }

    public String getText_post() {
        return text_post;
    }

    public Long getTime_post_ago() {
        return time_post_ago;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public void setNumeroPost(Long numeroPost) {
        this.numeroPost = numeroPost;
    }

    public void setPoster_age(String poster_age) {
        this.poster_age = poster_age;
    }

    public void setPoster_image(String poster_image) {
        this.poster_image = poster_image;
    }

    public void setPoster_name(String poster_name) {
        this.poster_name = poster_name;
    }

    public void setPoster_type_blood(String poster_type_blood) {
        this.poster_type_blood = poster_type_blood;
    }

    public void setText_post(String text_post) {
        this.text_post = text_post;
    }

    public void setTime_post_ago(Long time_post_ago) {
        this.time_post_ago = time_post_ago;
    }
}
