// Stand-in for the photo editor SDK's TextStickerConfig (not served by any registry here): the text of a text layer.
package ly.img.android.pesdk.backend.model.config

class TextStickerConfig(var text: String = "")
