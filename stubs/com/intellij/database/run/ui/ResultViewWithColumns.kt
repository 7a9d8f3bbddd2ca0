// Stand-in for the IDE's result view.
package com.intellij.database.run.ui

import com.intellij.database.datagrid.ModelIndex
import com.intellij.database.datagrid.ResultViewColumn

class ResultViewWithColumns(private val columns: List<ResultViewColumn>) {
  fun getLayoutColumn(index: ModelIndex<*>) = columns.getOrNull(index.value)
}
