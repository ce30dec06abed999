/*
 * Wraps a list of filters, which is empty when none is supplied.
 */
package cn.cyvinex.sing.models

data class ZmFilterModels(val filters: List<ZmFilter> = emptyList())
