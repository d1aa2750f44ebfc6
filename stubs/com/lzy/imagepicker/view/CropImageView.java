/* Stand-in for the lzy imagepicker library: only the crop frame styles of its crop view. */
package com.lzy.imagepicker.view;

public class CropImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }
}
