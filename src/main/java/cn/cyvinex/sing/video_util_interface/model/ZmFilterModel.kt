/*
 * Immutable pair of a filter name and path, with data-class equality.
 */
package cn.cyvinex.sing.video_util_interface.model

data class ZmFilterModel(
    val name:String,
    val path:String
)
