/*
 * Replacement for the ImagePicker library (com.lzy.imagepicker), which is not served here: one
 * chosen image.
 */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
