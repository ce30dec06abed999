/*
 * Contract for applying a built-in filter by name and listing filters.
 */
package cn.cyvinex.sing.ui.recorder

import cn.cyvinex.sing.models.ZmFilter

interface VideoFilterApplyableInterface {
  fun applyFilter(name: String?)
  fun getBuildInFilters(): List<ZmFilter>
}
