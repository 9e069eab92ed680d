/*
 * Serializable record of one sticker's placement: position, rotation, scale, size, alpha, pivot
 * point, image path and stacking order. Every field is public, and each getter or setter reads or
 * writes it directly with no checks, so values are stored exactly as given.
 */
package com.veltatix.chat.datamodels;

import java.io.Serializable;

public class SelfieStickerDetails implements Serializable
{
    /**
     * Floats default to zero until set, so a fresh instance has scale and alpha of zero.
     */
    public float positionX, positionY;
    public float rotation;
    public float scale;
    public float width, height;
    public float alpha;
    public float pivotX, pivotY;
    public String imagePath;
    /**
     * Stacking order kept as a plain int; nothing here sorts or compares it.
     */
    public int zIndex;

    public void setPositionX(float posX)
    {
        positionX = posX;
    }

    public float getPositionX()
    {
        return positionX;
    }

    public void setPositionY(float posY)
    {
        positionY = posY;
    }

    public float getPositionY()
    {
        return positionY;
    }

    public void setRotation(float rotation)
    {
        this.rotation = rotation;
    }

    public float getRotation()
    {
        return rotation;
    }

    public void setScale(float scale)
    {
        this.scale = scale;
    }

    public float getScale()
    {
        return scale;
    }

    public void setWidth(float width)
    {
        this.width = width;
    }

    public float getWidth()
    {
        return width;
    }

    public void setHeight(float height)
    {
        this.height = height;
    }

    public float getHeight()
    {
        return height;
    }

    public void setAlpha(float alpha)
    {
        this.alpha = alpha;
    }

    public float getAlpha()
    {
        return alpha;
    }

    public void setPivotX(float pivotX)
    {
        this.pivotX = pivotX;
    }

    public float getPivotX()
    {
        return pivotX;
    }

    public void setPivotY(float pivotY)
    {
        this.pivotY = pivotY;
    }

    public float getPivotY()
    {
        return pivotY;
    }

    public String getImagePath()
    {
        return imagePath;
    }

    public void setImagePath(String imagePath)
    {
        this.imagePath = imagePath;
    }

    public int getZIndex()
    {
        return zIndex;
    }

    public void setZIndex(int index)
    {
        zIndex = index;
    }
}
