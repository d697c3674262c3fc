// Stand-in for the photo editor SDK's RevertStrategy (not served by any registry here): how a value is reverted.
package ly.img.android.pesdk.backend.model.constant

enum class RevertStrategy { PRIMITIVE, CLONE_REVERT, NONE }
