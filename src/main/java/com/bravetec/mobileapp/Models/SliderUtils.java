/*
 * Holds a single slider image URL string, read and replaced through one getter and one setter.
 */
package com.bravetec.mobileapp.Models;

public class SliderUtils {
    private String sliderImageUrl;

    public String getSliderImageUrl() {
        return sliderImageUrl;
    }

    public void setSliderImageUrl(String sliderImageUrl) {
        this.sliderImageUrl = sliderImageUrl;
    }
}
