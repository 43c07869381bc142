package com.privenex.polarisoffice5.ppt;

import android.graphics.Bitmap;

/**
 * Per-slide list data holding the thumbnail, a flag saying whether that thumbnail is present, and
 * the slide's hidden state.
 */
public class SlideDragNDropListItem {

    /**
     * The flag is kept on its own and is not derived from mImage, so the two can disagree.
     */
    private boolean mbExistImage = false;    // 이미지 유무
    private Bitmap mImage = null;            // 이미지

    /**
     * Hidden flag only; it has no effect on the stored thumbnail.
     */
    private boolean mbSlideHide = false;    // 슬라이드 보임/감춤

    /**
     * SlideDragNDropListItem 생성자
     * 
     * @param bExistImage
     * @param image
     */
    public SlideDragNDropListItem(boolean bExistImage, Bitmap image) {

        mbExistImage = bExistImage;
        mImage = image;
    }

    /**
     * Get image view bitmap info
     * 
     * @return the current image view bitmap info
     */
    public Bitmap getImage() {

        return mImage;
    }

    /**
     * Set bitmap to image view
     * 
     * @param image
     */
    public void setImage(Bitmap image) {

        mImage = image;
    }

    /**
     * Get exist image info
     * 
     * @return the current exist image info
     */
    public boolean getExistImage() {

        return mbExistImage;
    }

    /**
     * Set exist image info
     * 
     * @param bExistImage
     */
    public void setExistImage(boolean bExistImage) {

        mbExistImage = bExistImage;
    }

    public void setSlideHideInfo(boolean bSlideHide) {
        mbSlideHide = bSlideHide;
    }
    
    public boolean isHideSlide() {
    	return mbSlideHide;
    }
}
