// Stand-in for the photo editor SDK's IMGLYProduct (not served by any registry here): photo or video editor.
package ly.img.android

enum class IMGLYProduct { PESDK, VESDK }
