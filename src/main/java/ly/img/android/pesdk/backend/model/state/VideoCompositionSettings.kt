package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock
import kotlin.concurrent.write
import ly.img.android.Feature
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.kotlin_extension.weak
import ly.img.android.pesdk.utils.DataSourceArrayList
import ly.img.android.pesdk.utils.floorMod

/**
 * Video composition settings keeps all videos.
 *
 * Also if the [video composition feature][Feature.COMPOSITION] is not active. This
 * settings will not get the UI nor decoders, so any thing you added might not be applied.
 *
 */
class VideoCompositionSettings(
  parcel: Parcel? = null
) : ImglySettings(parcel) {

  private val videoState: VideoState by stateHandlerResolve()
  private val trimSettings: TrimSettings by stateHandlerResolve()

  private var videosValue: DataSourceArrayList<CompositionPart> by ValueImp(
    DataSourceArrayList<CompositionPart>(true),
    DataSourceArrayList::class.java,
    RevertStrategy.NONE)

  /**
   * A fair lock grants waiting threads in arrival order. It guards the part list and the neighbour
   * links that the parts read through it.
   */
  private val videoLock = ReentrantReadWriteLock(true)

  /**
   * The list of this settings file draw in order of this list.
   */
  val videos: List<CompositionPart>
    get() = videosValue

  /**
   * Settings for current active Part.
   * Returns null if nothing is selected.
   */
  var selectedVideo: CompositionPart? = null
    set(value) {
      field = value
      dispatchEvent(Event.VIDEO_SELECTED)
    }

  /**
   * Duration of the video composition.
   */
  val durationInNanoseconds: Long
    get() {
      // With no parts both ends fall back to 0, so the duration is 0. The first part's start is
      // always 0, because it has no previous part.
      val last = videos.lastOrNull()?.globalEndInNanoseconds ?: 0
      val first = videos.firstOrNull()?.globalStartInNanoseconds ?: 0
      return last - first
    }

  /**
   * Stop position for all video parts.
   */
  val stopInNanoseconds: Long
    get() {
      // With an empty list this returns 1, not 0.
      return videos.lastOrNull()?.globalEndInNanoseconds ?: 1
    }

  override fun isAllowedWithLicensed(): Boolean {
    return hasFeature(Feature.COMPOSITION)
  }

  /**
   * Returns the index of the current part by time
   */
  fun getPartIndexAtNanoTime(
    atTimeInNanoseconds: Long, offset: Int = 0, loop: Boolean = false): Int {
    videoLock.readLock().withLock {
      return internalIndexAtNanoTime(atTimeInNanoseconds, offset, loop)
    }
  }

  /**
   * Returns the part at the time
   */
  fun getPartAtNanoTime(atTimeInNanoseconds: Long, offset: Int = 0,
                        loop: Boolean = false): CompositionPart? {
    videoLock.readLock().withLock {
      val index = internalIndexAtNanoTime(atTimeInNanoseconds, offset, loop)
      return videos.getOrNull(index)
    }
  }

  /**
   * Loop mode wraps the time into the trim window [start, end) with a remainder, then maps the
   * part index into the parts that overlap that window. Example: start 2s, end 10s, time 13s gives
   * (13-2)%8+2 = 5s. Without loop, any time outside [start, end] returns -1.
   */
  private fun internalIndexAtNanoTime(atTimeInNanoseconds: Long, offset: Int = 0,
                                      loop: Boolean = false): Int {
    videoLock.readLock().withLock {
      val startTimeInNanoseconds = trimSettings.startTimeInNanoseconds
      // A negative trim end means no trim end was set, so the full composition duration is used as
      // the window end.
      val endTimeInNanoseconds = trimSettings.endTimeInNanoseconds.takeIf { it >= 0 }
        ?: durationInNanoseconds

      val timeInLoop: Long = when {
        loop -> {
          (atTimeInNanoseconds - startTimeInNanoseconds) %
            // The window length is kept at least 1 so the remainder never divides by zero when
            // start equals end.
            butMin(endTimeInNanoseconds - startTimeInNanoseconds, 1) + startTimeInNanoseconds
        }
        startTimeInNanoseconds <= atTimeInNanoseconds &&
          endTimeInNanoseconds >= atTimeInNanoseconds -> {
          atTimeInNanoseconds
        }
        else -> {
          return -1
        }
      }

      var lastIndexBeforeTime = -1
      var firstIndexAtTime = -1
      var lastIndexAtTime = -1

      // Parts are walked in list order. Their global times rise with the index, so the first match
      // and the last match bound a contiguous range of parts.
      videos.forEachIndexed { index, compositionPart ->
        val start = compositionPart.globalStartInNanoseconds
        val end = compositionPart.globalEndInNanoseconds
        if (end >= startTimeInNanoseconds && firstIndexAtTime == -1) {
          // If the part is higher or equals than clip start, the part is the first available loop
          // part
          firstIndexAtTime = index
        }
        if (start <= endTimeInNanoseconds) {
          // If the part is lower than the loop end, the part is the last available loop part
          lastIndexAtTime = index
        }
        if (start <= timeInLoop) {
          // If the start of the part is lower than the time, the index is the current part
          lastIndexBeforeTime = index
        }
      }
      if (lastIndexBeforeTime < 0) {
        return -1
      }

      val index = if (loop) {
        // Example: parts 1..3 are inside the window, the time lies in part 3 and the offset is 1.
        // floorMod(3+1-1, 3) = 0, so the index wraps back to part 1. floorMod keeps negative
        // offsets inside the range as well.
        val maxIndexCount = butMin(lastIndexAtTime - firstIndexAtTime + 1, 1)
        // If we loop, the offset might go out of bounce of the part count.
        // We only want to loop in the length of the timed parts.
        val offsetIndex = floorMod(lastIndexBeforeTime + offset - firstIndexAtTime, maxIndexCount)
        // Add the index to the firstIndex to we get the index of the correct part
        firstIndexAtTime + offsetIndex
      } else {
        lastIndexBeforeTime + offset
      }

      // A non-looping offset can step past the parts inside the window. Such an index is reported
      // as -1 and is not clamped.
      if (firstIndexAtTime > index || lastIndexAtTime < index) {
        return -1
      }
      return index
    }
  }

  override fun onCreate() {
    super.onCreate()
    val loadState: LoadState = getStateModel(LoadState::class.java)

    val videoSource = loadState.videoSource
    // A loaded non-empty source becomes the only part, but only when no parts came back from the
    // parcel. This keeps a restored list from getting a duplicate first part.
    if (videoSource != null && videoSource.sourceType != VideoSource.SOURCE_TYPE.EMPTY
      && videosValue.size == 0) {
      videosValue.add(CompositionPart(VideoPart(videoSource)))
    }
    // Parts restored from a parcel have no owner yet. Setting it here enables the neighbour links
    // and time updates.
    videosValue.forEach { it.settings = this }

    videoState.durationInNanoseconds = videos.lastOrNull()?.globalEndInNanoseconds ?: -1
  }

  /**
   * Add a part to the composition.
   */
  fun addCompositionPart(videoPart: VideoPart) {
    // The first part added fills in the load source when none is set. This happens even when the
    // composition feature is not licensed and the part itself is then not added.
    if (videosValue.isEmpty()) {
      val loadSettings: LoadSettings = getStateModel(LoadSettings::class)
      if (loadSettings.source == null) {
        loadSettings.source = videoPart.videoSource.sourceAsUri
      }
    }

    if (!isAllowedWithLicensed()) {
      return
    }
    videoLock.write {
      videosValue.add(CompositionPart(videoPart).also { it.settings = this })
    }
    dispatchEvent(Event.VIDEO_ADDED)
    dispatchEvent(Event.VIDEO_LIST_CHANGED)
    onUpdateVideoTime()
    // Adding a part resets the trim end to -1, so the trim window spans the whole new duration.
    trimSettings.endTimeInNanoseconds = -1
  }


  /**
   * Swap two parts in the composition list.
   */
  fun swapCompositionParts(part: CompositionPart, with: CompositionPart) {
    videoLock.write {

      val indexOne = videos.indexOf(part)
      val indexTwo = videos.indexOf(with)

      if (indexOne >= 0 && indexTwo >= 0 && indexOne != indexTwo) {
        videosValue.swap(indexOne, indexTwo)
      }

      // The change event is sent while the write lock is still held, even when nothing was
      // swapped.
      dispatchEvent(Event.VIDEO_LIST_CHANGED)
    }
  }

  /**
   * Move a part in the composition list to a position.
   */
  fun moveCompositionParts(part: CompositionPart, toPos: Int) {
    videoLock.write {
      // If part is not in the list, the removal does nothing and the part is still inserted, so it
      // ends up in the list. toPos must be within 0..size, taken after the removal.
      videosValue.remove(part)
      videosValue.add(toPos, part)
      dispatchEvent(Event.VIDEO_LIST_CHANGED)
    }
  }

  /**
   * Swap two parts in the composition list by index.
   */
  fun swapCompositionParts(partOneIndex: Int, partTwoIndex: Int) {
    videoLock.write {
      // Only negatives and equal indices are skipped here. An index past the end is passed on to
      // swap unchecked.
      if (partOneIndex >= 0 && partTwoIndex >= 0 && partOneIndex != partTwoIndex) {
        videosValue.swap(partOneIndex, partTwoIndex)
      }

      dispatchEvent(Event.VIDEO_LIST_CHANGED)
    }
  }

  /**
   * Use this method to read from the parts list in a safe context on a different thread
   */
  inline fun <T> readVideoList(action: () -> T): T {
    // The read lock is released in finally, so it is freed even when action throws. The same
    // thread must not take the write lock inside action, because a ReentrantReadWriteLock cannot
    // upgrade a read lock to a write lock.
    acquirePartListReadLock()
    try {
      return action()
    } finally {
      releasePartListReadLock()
    }
  }

  /**
   * Acquires the read lock of the video part list.
   */
  fun acquirePartListReadLock() {
    videoLock.readLock().lock()
  }

  /**
   * Releases the read lock of the video part list.
   */
  fun releasePartListReadLock() {
    videoLock.readLock().unlock()
  }

  /**
   * Acquires the write lock of the video part list.
   */
  private fun acquirePartListWriteLock() {
    videoLock.writeLock().lock()
  }

  /**
   * Releases the write lock of the video part list.
   */
  private fun releasePartListWriteLock() {
    videoLock.writeLock().unlock()
  }


  /**
   * Remove a part from the composition.
   */
  fun removeCompositionPart(videoPart: CompositionPart?) {
    videoPart ?: return
    videoLock.write {
      videosValue.remove(videoPart)
    }
    dispatchEvent(Event.VIDEO_REMOVED)
    dispatchEvent(Event.VIDEO_LIST_CHANGED)
    onUpdateVideoTime()
  }

  /**
   * Deletes all video parts.
   */
  fun deleteAllVideos() {
    videoLock.write {
      videosValue.clear()
    }
    dispatchEvent(Event.VIDEO_REMOVED)
    dispatchEvent(Event.VIDEO_LIST_CHANGED)
    onUpdateVideoTime()
  }

  private fun onUpdateVideoTime() {
    // The duration is the last part's global end, or -1 for an empty list, as in onCreate and
    // onUpdateList.
    videoState.durationInNanoseconds = videos.lastOrNull()?.globalEndInNanoseconds ?: -1
    dispatchEvent(Event.VIDEO_TIME_CHANGED)
  }

  override fun hasNonDefaults(): Boolean {
    val loadState: LoadState = getStateModel(LoadState::class.java)

    val single = videos.firstOrNull()
    // A composition counts as changed when it has more than one part, when its one part uses a
    // source other than the loaded one, or when that part is trimmed.
    if (videos.size > 1) {
      return true
    } else if (single != null && (single.videoSource != loadState.videoSource ||
       single.isTrimmed)) {
      return true
    }

    return false
  }

  private fun onUpdateList() {
    videoState.durationInNanoseconds = videos.lastOrNull()?.globalEndInNanoseconds ?: -1
    dispatchEvent(Event.VIDEO_LIST_CHANGED)
  }


  /**
   * Part of the list.
   * Each part can be trimmed and will start or stop at some position relative to the place where
   * it is inside the list.
   */
  class VideoPart : Parcelable {
    var videoSource: VideoSource
    var trimStartInNanoseconds: Long
    var trimEndInNanoseconds: Long

    /**
     * New video part.
     */
    constructor(videoSource: VideoSource,
                trimStartInNanoseconds: Long = 0,
                trimEndInNanoseconds: Long = -1) {
      this.videoSource = videoSource
      this.trimStartInNanoseconds = trimStartInNanoseconds
      this.trimEndInNanoseconds = trimEndInNanoseconds
    }

    /**
     * Create video part by uri.
     */
    constructor(uri: Uri, trimStartInNanoseconds: Long = 0, trimEndInNanoseconds: Long = -1)
      : this(VideoSource.create(uri), trimStartInNanoseconds, trimEndInNanoseconds)

    constructor(parcel: Parcel) : this(
      parcel.readParcelable<VideoSource>(VideoSource::class.java.classLoader)!!,
      parcel.readLong(),
      parcel.readLong())

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeParcelable(videoSource, flags)
      dest.writeLong(trimStartInNanoseconds)
      dest.writeLong(trimEndInNanoseconds)
    }

    override fun describeContents(): Int = 0

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<VideoPart> = object : Parcelable.Creator<VideoPart> {
        override fun createFromParcel(source: Parcel): VideoPart = VideoPart(source)
        override fun newArray(size: Int): Array<VideoPart?> = arrayOfNulls(size)
      }
    }
  }

  /**
   * Parcelable container to any part of the settings list.
   */
  class CompositionPart(private val videoPart: VideoPart)
    : DataSourceArrayList.ListInfo<CompositionPart>, Parcelable {

    constructor(parcel: Parcel) : this(
      parcel.readParcelable<VideoPart>(VideoPart::class.java.classLoader)!!)

    /**
     * Reads take the owning settings' read lock. Once the weak settings reference is gone, this
     * always gives null, so the part then acts as first, last and alone.
     */
    override var nextItem: CompositionPart? = null
      get() {
        val settings = settings
        return if (settings != null) {
          settings.videoLock.readLock().withLock { field }
        } else {
          null
        }
      }
    override var prevItem: CompositionPart? = null
      get() {
        val settings = settings
        return if (settings != null) {
          settings.videoLock.readLock().withLock { field }
        } else {
          null
        }
      }

    /**
     * The part builds its own VideoSource from the stored one. Parceling writes the original
     * videoPart, so trim changes made on this object are not written.
     */
    val videoSource: VideoSource = VideoSource.create(videoPart.videoSource)

    var trimStartInNanoseconds = videoPart.trimStartInNanoseconds
      set(value) {
        field = value
        onChanged()
      }

    fun onChanged() = settings?.onUpdateVideoTime()

    /**
     * A stored trim end of zero or less means no trim, so the source duration is used. isTrimmed
     * compares against this same rule, so the two must change together.
     */
    var trimEndInNanoseconds = if (videoPart.trimEndInNanoseconds > 0) videoPart.trimEndInNanoseconds
      else videoSource.durationInNanoseconds
      set(value) {
        field = value
        onChanged()
      }

    val isLast: Boolean
      get() = nextItem == null

    val isTrimmed: Boolean
      get() = trimStartInNanoseconds != 0L ||
        trimEndInNanoseconds != if (videoPart.trimEndInNanoseconds > 0) videoPart.trimEndInNanoseconds
        else videoSource.durationInNanoseconds

    var settings: VideoCompositionSettings? by weak()

    /**
     * The start is computed again on each read by walking back through prevItem, so cost grows
     * with the position in the list. Reordering the list moves every later part with no extra
     * update.
     */
    val globalStartInNanoseconds: Long
      get() {
        return prevItem?.globalEndInNanoseconds ?: 0L
      }

    /**
     * A trim end of zero or less falls back to the full source length. Trim start is then ignored
     * for the end position.
     */
    val globalEndInNanoseconds: Long
      get() {
        return globalStartInNanoseconds + if (trimEndInNanoseconds > 0) {
          trimLengthInNanoseconds
        } else {
          lengthInNanoseconds
        }
      }

    val trimLengthInNanoseconds: Long
      get() {
        return trimEndInNanoseconds - trimStartInNanoseconds
      }

    val lengthInNanoseconds: Long
      get() {
        return videoSource.durationInNanoseconds
      }

    fun getInternalPresentationTimeInNano(globalPresentationTimeInNano: Long): Long {
      // Maps composition time to source time. Example: the part starts globally at 4s and is
      // trimmed from 1s, so global 5s becomes source 2s. getGlobalPresentationTimeInNano is the
      // exact inverse.
      return globalPresentationTimeInNano - globalStartInNanoseconds + trimStartInNanoseconds
    }

    fun getGlobalPresentationTimeInNano(internalPresentationTimeInNano: Long): Long {
      return internalPresentationTimeInNano + globalStartInNanoseconds - trimStartInNanoseconds
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeParcelable(videoPart, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<CompositionPart> = object : Parcelable.Creator<CompositionPart> {
        override fun createFromParcel(source: Parcel): CompositionPart = CompositionPart(source)
        override fun newArray(size: Int): Array<CompositionPart?> = arrayOfNulls(size)
      }
    }
  }

  object Event {
    private const val CLASS = "VideoComposition"
    /**
     * Video composition video list is changed (also used for add / removed)
     */
    const val VIDEO_LIST_CHANGED = "$CLASS.VIDEO_LIST_CHANGED"
    /**
     * New video added to composition
     */
    const val VIDEO_ADDED = "$CLASS.VIDEO_ADDED"
    /**
     * Video removed from composition
     */
    const val VIDEO_REMOVED = "$CLASS.VIDEO_REMOVED"

    /**
     * Time of a video changed.
     */
    const val VIDEO_TIME_CHANGED = "$CLASS.VIDEO_START_TIME"

    /**
     * Selected video changed.
     */
    const val VIDEO_SELECTED = "$CLASS.VIDEO_SELECTED"

    /**
     * State reverted.
     */
    const val STATE_REVERTED = "$CLASS.STATE_REVERTED"
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<VideoCompositionSettings> = object : Parcelable.Creator<VideoCompositionSettings> {
      override fun createFromParcel(source: Parcel): VideoCompositionSettings = VideoCompositionSettings(source)
      override fun newArray(size: Int): Array<VideoCompositionSettings?> = arrayOfNulls(size)
    }
  }

}
