// Stand-in for the photo editor SDK's math utils (not served by any registry here): only the members this app calls.
package ly.img.android.pesdk.utils

/** The remainder with the sign of [divisor], e.g. floorMod(-1, 3) = 2. */
fun floorMod(value: Int, divisor: Int): Int = Math.floorMod(value, divisor)

/** [this] limited to min..max. */
fun Double.clamp(min: Double, max: Double): Double = MathUtils.clamp(this, min, max)

object MathUtils {
  @JvmStatic
  fun clamp(value: Double, min: Double, max: Double): Double = Math.max(min, Math.min(max, value))
}
