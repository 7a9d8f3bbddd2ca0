// Stand-in for the IDE's database model core.
package com.intellij.database.model

import com.intellij.database.datagrid.CoreGrid
import com.intellij.database.datagrid.GridColumn
import com.intellij.database.datagrid.GridRow
import com.intellij.database.datagrid.ModelIndex
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicTypedElement
import com.intellij.database.model.meta.BasicMetaField
import com.intellij.database.model.meta.BasicMetaObject
import java.sql.JDBCType
import java.sql.Types

data class DataType(val typeName: String)

interface PsiObject { fun findBaseType(type: DataType): DataType? }

class ElementDelta<E : BasicElement>(private val source: E?, private val target: E?) {
  fun getSourceElement() = source
  fun getTargetElement() = target
  companion object { fun <E : BasicElement> create(source: E?, target: E?) = ElementDelta(source, target) }
}

object ModelFun {
  fun namesAsString(elements: Iterable<BasicElement>) = elements.joinToString { it.name }
}

open class ModelHelper {
  class ObjectKindVariant

  open fun getSyntheticColumnNameByPosition(position: Short): String? = null

  open fun gridColumnHasDefaultValue(column: BasicElement) = false

  open fun getJdbcType(element: BasicTypedElement) =
    runCatching { JDBCType.valueOf(element.dataType.typeName.uppercase()).vendorTypeNumber }.getOrDefault(Types.OTHER)

  open fun getDataTypeForGridCompletion(grid: CoreGrid<GridRow?, GridColumn?>, column: ModelIndex<GridColumn?>): DataType? =
    grid.columns.getOrNull(column.value)?.dataType

  open fun fillPropertiesWithExamples(e: BasicModElement, variant: ObjectKindVariant, vars: MutableMap<String, String>,
                                      modifyParent: Boolean) { vars["name"] = e.name }

  open fun <E : BasicElement> reorderProperties(meta: BasicMetaObject<E>, fields: MutableList<BasicMetaField<E>>) {}

  companion object {
    fun <E> indexOf(fields: List<BasicMetaField<E>>, name: String) = fields.indexOfFirst { it.name == name }

    fun <E> moveTo(fields: MutableList<BasicMetaField<E>>, index: Int, vararg names: String) {
      val moved = names.mapNotNull { name -> fields.find { it.name == name } }
      val at = index - fields.take(index).count { it in moved }
      fields.removeAll(moved)
      fields.addAll(at, moved)
    }
  }
}
