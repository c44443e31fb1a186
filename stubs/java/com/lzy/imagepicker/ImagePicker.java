// Stand-in for ImagePicker (com.lzy.imagepicker), written from the app's callers: the app only
// declares a field of this type, so it has no members.
package com.lzy.imagepicker;

public class ImagePicker {
}
