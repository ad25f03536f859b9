// Stand-in for the image picker library's ImagePicker: keeps the settings (the stand-in crops nothing).
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

public class ImagePicker {
    /** Result code and extra (ArrayList of ImageItem) of a choice made in ImageGridActivity. */
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private static final ImagePicker instance = new ImagePicker();

    /**
     * These settings are only stored, since there are no getters and no picker here reads them.
     * The library's ImagePicker uses them for loading, multi-select, camera and cropping.
     */
    private ImageLoader imageLoader;
    private boolean multiMode;
    private boolean showCamera;
    private boolean crop;
    private boolean saveRectangle;
    private CropImageView.Style style;
    private int focusWidth;
    private int focusHeight;
    private int outPutX;
    private int outPutY;

    public static ImagePicker getInstance() {
        return instance;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }
}
