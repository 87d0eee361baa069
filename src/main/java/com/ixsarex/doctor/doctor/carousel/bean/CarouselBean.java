/*
 * Holds one carousel page: an image address for the image loader and an optional caption, which
 * CarouselView hides when empty.
 */
package com.ixsarex.doctor.doctor.carousel.bean;

/**
 * 轮播图的一页：图片地址和说明文字
 */
public class CarouselBean {

    private String imgUrl;
    private String content;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
