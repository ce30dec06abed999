package cn.cyvinex.sing.video_util_interface.model

/**
 * What a work is recorded as: MTV is video with sound, SONG is sound alone. The code is the work's
 * mediaType (Constants.MediaType: "1" video, "0" audio).
 */
enum class RecordType(val code: Int) {
    SONG(0),
    MTV(1);

    companion object {
        /**
         * An unknown code gives SONG.
         */
        fun findByCode(code: Int): RecordType {
            return values().firstOrNull { it.code == code } ?: SONG
        }
    }
}
