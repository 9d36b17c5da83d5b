package best.hh.musicplayerapp.musicplayer

class MusicPlayerActivity {
    companion object {
        // Where the playing queue came from.
        enum class FROM { SELECTED_SONG, BOOKMARK, SELECTED_CHECKBOX }
    }
}
