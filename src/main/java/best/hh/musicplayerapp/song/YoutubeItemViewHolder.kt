/*
 * Shows one video entry as a RecyclerView row and reflects its bookmark state. The row's widgets
 * are looked up once, when the holder is created, and reused each time bind runs for another item.
 * bind fills the title, thumbnail, view count, checkbox visibility and background, then calls
 * checkBookmark. checkBookmark writes isBookmarked back onto the item before it picks the icon.
 */
package best.hh.musicplayerapp.song

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import best.hh.musicplayerapp.R
import best.hh.musicplayerapp.data.BookmarkDTO
import best.hh.musicplayerapp.data.ContentData
import best.hh.musicplayerapp.extensions.html
import best.hh.musicplayerapp.util.SharedHelper

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import it.emperor.animatedcheckbox.AnimatedCheckBox

/**
 * Word boundaries make "null" match only as a whole word, so a value like "nullable" still counts
 * as present.
 */
private val NULL_WORD = Regex("\\bnull\\b")

class YoutubeItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var thumnailsImageView: ImageView = itemView.findViewById(R.id.thumbnails)
    var videoBookmarkImageView: ImageView = itemView.findViewById(R.id.videoBookmarkImageView)
    var viewCountTextView: TextView = itemView.findViewById(R.id.viewCountTextView)
    var title: TextView = itemView.findViewById(R.id.titleTxt)
    var content_layout: LinearLayout = itemView.findViewById(R.id.content_layout)
    var item_layout: LinearLayout = itemView.findViewById(R.id.item_layout)

    @SuppressLint("SetTextI18n")
    public fun bind(index: Int, data: ContentData.Item, isShowCheckBox: Boolean) {
        val requestOptions = RequestOptions()
            .transforms(CenterCrop(), RoundedCorners(10))
            .error(R.drawable.error)

        // Example: singer "A" and title "B" give "A - B". If either one is missing, the video name
        // is used instead, and if that is missing too the title is blank.
        val titleData: String = if (!isNullOrEmpty(data.title) && !isNullOrEmpty(data.singer)) {
            data.singer + " - " + data.title
        } else if (!isNullOrEmpty(data.getVideoName() ) ) {
            data.getVideoName()
        } else {
            ""
        }
        title.html(titleData)
        Glide.with(itemView.context).load(data.thumbnails)
            .apply(requestOptions).into(thumnailsImageView)

        viewCountTextView.text = "Views " + data.view
        // Both cases are set on every bind, so a reused row never keeps the previous item's
        // checkbox visibility or highlight.
        checkBox.visibility = if (isShowCheckBox) View.VISIBLE else View.GONE
        item_layout.setBackgroundColor(if (data.isSelected) ContextCompat.getColor(itemView.context, R.color.eeeeee) else ContextCompat.getColor(itemView.context, R.color.white));
        checkBookmark(data)
    }

    fun isNullOrEmpty(value: String?): Boolean {
        if (value == null) {
            return true
        }
        // A value that contains the word "null" (such as "null - B") also counts as missing, not
        // just a null or empty string.
        return value.isEmpty() || NULL_WORD.containsMatchIn(value)
    }

    public val checkBox: AnimatedCheckBox = itemView.findViewById(R.id.animatedCheckbox)

    fun bookmarkVideo(videoItem: ContentData.Item) {
        SharedHelper.bookmarkSongDTO(videoItem)
    }

    fun removeBookmarkVideo(videoItem: ContentData.Item) {
        SharedHelper.removeSongDTO(BookmarkDTO("video", videoItem = videoItem))
    }

    fun checkBookmark(videoItem: ContentData.Item) {
        // The bookmarks are looked up by videoId, and an entry that isn't found means the video is
        // not bookmarked.
        videoItem.isBookmarked = SharedHelper.getBookmarkDTO().get(videoItem.videoId) != null

        videoBookmarkImageView.setImageResource(
            if (videoItem.isBookmarked) R.drawable.icon_bookmarked else R.drawable.icon_bookmark
        )
    }
}
