// Small working replacement for the cropper library: only holds the crop shape enum.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum CropShape { RECTANGLE, OVAL }
}
