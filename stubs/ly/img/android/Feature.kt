// Stand-in for the photo editor SDK's Feature (not served by any registry here): the features a licence can hold.
package ly.img.android

enum class Feature {
  COMPOSITION, AUDIO, ADJUSTMENTS, BRUSH, FILTER, FOCUS, FRAME, OVERLAY, STICKER, TEXT, TEXT_DESIGN, TRANSFORM, TRIM
}
