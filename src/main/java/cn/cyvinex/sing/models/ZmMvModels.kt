/*
 * Holds a list of MV effects and has no default value.
 */
package cn.cyvinex.sing.models

data class ZmMvModels(val MVs: List<MvModel>)
