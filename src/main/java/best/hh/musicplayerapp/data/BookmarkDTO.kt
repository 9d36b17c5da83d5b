package best.hh.musicplayerapp.data

// A bookmarked song: made with videoItem, read as songvideo, one value under both names.
class BookmarkDTO(val type: String, videoItem: ContentData.Item) {
    val songvideo: ContentData.Item = videoItem
}
