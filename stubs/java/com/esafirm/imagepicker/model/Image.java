// Stand-in for the esafirm image picker (com.esafirm.imagepicker.model), which no registry here
// serves: one picked image, by its path on the device. Serializable, as the app passes lists of
// them through Intent extras.
package com.esafirm.imagepicker.model;

import java.io.Serializable;

public class Image implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long id;
    private final String name;
    private final String path;
    private boolean isSelected;

    public Image(long id, String name, String path, boolean isSelected) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.isSelected = isSelected;
    }

    public String getPath() {
        return path;
    }
}
