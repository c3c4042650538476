/*
 * Plain mutable holder that TextStickerView reads in setTextInfo and updates with its position in
 * getTextInfo. Only x and y are written back by the view. All other fields keep whatever the
 * caller set.
 */
package com.ixlarel.textmodule;

/**
 * The settings of a text sticker. textAlpha is a percent (100 is opaque), bgAlpha is 0-255.
 */
public class TextInfo {
    /**
     * x and y are the view's position within its parent, in pixels, as passed to View.setX and
     * setY.
     */
    private float x;
    private float y;
    /**
     * width and height become the sticker's layout params, so they are pixels, or RelativeLayout's
     * MATCH_PARENT and WRAP_CONTENT values.
     */
    private int width;
    private int height;
    private String text;
    /**
     * Must not be null, because the sticker calls isEmpty on it. An empty name selects
     * Typeface.DEFAULT.
     */
    private String fontName;
    private int textColor;
    /**
     * Scales textColor's own alpha. For example, alpha 255 with textAlpha 40 gives 255*40/100 =
     * 102.
     */
    private int textAlpha;
    private int shadowColor;
    /**
     * Used as the shadow radius, so 0 removes the shadow layer.
     */
    private int shadowProgress;
    private int bgColor;
    private String bgDrawable;
    /**
     * Scales bgColor's own alpha. For example, alpha 200 with bgAlpha 128 gives 25600/255, which
     * truncates to 100.
     */
    private int bgAlpha;
    /**
     * Degrees, as passed to View.setRotation.
     */
    private float rotation;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowProgress() {
        return shadowProgress;
    }

    public void setShadowProgress(int shadowProgress) {
        this.shadowProgress = shadowProgress;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public String getBgDrawable() {
        return bgDrawable;
    }

    public void setBgDrawable(String bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }
}
