// Stand-in for the photo editor SDK's VideoSource (not served by any registry here): only the members this app calls.
package ly.img.android.pesdk.backend.decoder

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.PESDK

/** A video by its uri; two sources are equal when their uris are. */
class VideoSource private constructor(val sourceAsUri: Uri?) : Parcelable {

  enum class SOURCE_TYPE { EMPTY, URI }

  val sourceType: SOURCE_TYPE
    get() = if (sourceAsUri == null) SOURCE_TYPE.EMPTY else SOURCE_TYPE.URI

  /** Read once with MediaMetadataRetriever (through PESDK's application context); 0 when unknown. */
  val durationInNanoseconds: Long by lazy {
    val uri = sourceAsUri ?: return@lazy 0L
    val retriever = MediaMetadataRetriever()
    try {
      retriever.setDataSource(PESDK.getAppContext(), uri)
      (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L) * 1_000_000
    } finally {
      retriever.release()
    }
  }

  override fun equals(other: Any?): Boolean = other is VideoSource && other.sourceAsUri == sourceAsUri

  override fun hashCode(): Int = sourceAsUri.hashCode()

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeParcelable(sourceAsUri, flags)
  }

  override fun describeContents(): Int = 0

  companion object {
    @JvmStatic
    fun create(uri: Uri): VideoSource = VideoSource(uri)

    /** A new source of the same video. */
    @JvmStatic
    fun create(source: VideoSource): VideoSource = VideoSource(source.sourceAsUri)

    @JvmField
    val CREATOR: Parcelable.Creator<VideoSource> = object : Parcelable.Creator<VideoSource> {
      override fun createFromParcel(source: Parcel): VideoSource =
        VideoSource(source.readParcelable(Uri::class.java.classLoader))
      override fun newArray(size: Int): Array<VideoSource?> = arrayOfNulls(size)
    }
  }
}
