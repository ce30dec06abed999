package cn.cyvinex.sing.ui.songs

/**
 * What a SongsListActivity lists: one singer's songs or one tag's songs.
 */
enum class SongCategory(val code: Int) {
    SINGER(0),
    CATEGORY(1)
}
