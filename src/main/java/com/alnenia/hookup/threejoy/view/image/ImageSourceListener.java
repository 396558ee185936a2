/*
 * Callback interface with two no-argument methods, one per image source.
 */
package com.alnenia.hookup.threejoy.view.image;

public interface ImageSourceListener {
	void takePhoto();
	void pickFromGallery();
}
