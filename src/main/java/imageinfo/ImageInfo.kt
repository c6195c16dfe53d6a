package imageinfo

/** Size of an image as stored and its orientation in degrees (90 and 270 mean it is shown rotated). */
class ImageInfo(val orientation: Int, val width: Int, val height: Int)
