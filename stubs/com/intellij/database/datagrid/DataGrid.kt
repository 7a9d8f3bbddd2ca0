// Stand-in for the IDE's data grid.
package com.intellij.database.datagrid

import com.intellij.database.model.DataType
import com.intellij.database.model.basic.BasicTable
import com.intellij.openapi.util.UserDataHolder

class GridRow

class GridColumn(val dataType: DataType)

class ModelIndex<T>(val value: Int)

class ResultViewColumn : UserDataHolder { override val userData = mutableMapOf<Any, Any?>() }

class CoreGrid<R, C>(private val project: Any, private val resultView: Any, val table: BasicTable?, val columns: List<GridColumn>) {
  fun getProject() = project
  fun getResultView() = resultView
}

object DataGridUtilCore { fun getDatabaseTable(grid: CoreGrid<*, *>) = grid.table }
