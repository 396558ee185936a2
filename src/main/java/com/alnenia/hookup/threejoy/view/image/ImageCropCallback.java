package com.alnenia.hookup.threejoy.view.image;

/**
 * Base of the screens' ImagePicker2 callbacks. With cropping on, onImageSelected receives the
 * cropped image.
 */
public abstract class ImageCropCallback implements ImagePicker2.PickCallback {
}
