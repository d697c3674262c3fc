// Stand-in for the photo editor SDK's DataSourceArrayList (not served by any registry here): only the members this app calls.
package ly.img.android.pesdk.utils

/**
 * An ArrayList that, when [linked], keeps each [ListInfo] item's nextItem/prevItem set to its
 * neighbours; an item that leaves the list has both cleared.
 */
class DataSourceArrayList<T>(private val linked: Boolean = false) : ArrayList<T>() {

  interface ListInfo<T> {
    var nextItem: T?
    var prevItem: T?
  }

  override fun add(element: T): Boolean {
    super.add(element)
    relink()
    return true
  }

  override fun add(index: Int, element: T) {
    super.add(index, element)
    relink()
  }

  override fun remove(element: T): Boolean {
    val removed = super.remove(element)
    if (removed) {
      unlink(element)
      relink()
    }
    return removed
  }

  override fun clear() {
    forEach { unlink(it) }
    super.clear()
  }

  fun swap(i: Int, j: Int) {
    val first = this[i]
    super.set(i, this[j])
    super.set(j, first)
    relink()
  }

  @Suppress("UNCHECKED_CAST")
  private fun relink() {
    if (!linked) return
    forEachIndexed { index, item ->
      (item as? ListInfo<T>)?.apply {
        prevItem = getOrNull(index - 1)
        nextItem = getOrNull(index + 1)
      }
    }
  }

  @Suppress("UNCHECKED_CAST")
  private fun unlink(item: T) {
    if (!linked) return
    (item as? ListInfo<T>)?.apply {
      prevItem = null
      nextItem = null
    }
  }
}
