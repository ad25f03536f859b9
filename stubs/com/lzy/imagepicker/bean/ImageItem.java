// Stand-in for the image picker library's ImageItem: a chosen image file.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
