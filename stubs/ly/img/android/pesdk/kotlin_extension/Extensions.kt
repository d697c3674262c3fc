// Stand-in for the photo editor SDK's Kotlin extensions (not served by any registry here): only the members this app calls.
package ly.img.android.pesdk.kotlin_extension

import java.lang.ref.WeakReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** [value], but at least [min]. */
fun butMin(value: Int, min: Int): Int = Math.max(value, min)

fun butMin(value: Long, min: Long): Long = Math.max(value, min)

/** A property that holds its value through a WeakReference. */
fun <T> weak(): ReadWriteProperty<Any?, T?> = object : ReadWriteProperty<Any?, T?> {
  private var reference = WeakReference<T?>(null)

  override fun getValue(thisRef: Any?, property: KProperty<*>): T? = reference.get()

  override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
    reference = WeakReference(value)
  }
}
