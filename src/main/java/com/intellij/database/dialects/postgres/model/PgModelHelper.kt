/*
 * Supplies PostgreSQL-specific behaviour on top of the shared Postgres/Greenplum model helper. It
 * names system columns, builds tree-node and documentation text about table inheritance, and
 * decides JDBC types and default values for columns. It also pairs columns with their sequences
 * for DDL preview, resolves data types for grid completion and orders properties in editors. Most
 * methods first check the element's concrete Pg type and otherwise return null, do nothing or
 * defer to the superclass. Grid completion takes the superclass type, rebuilds it against the
 * grid's database table, and caches the result per layout column.
 */
package com.intellij.database.dialects.postgres.model

import com.intellij.database.datagrid.CoreGrid
import com.intellij.database.datagrid.DataGridUtilCore
import com.intellij.database.datagrid.GridColumn
import com.intellij.database.datagrid.GridRow
import com.intellij.database.datagrid.ModelIndex
import com.intellij.database.datagrid.ResultViewColumn
import com.intellij.database.dialects.postgresbase.model.properties.PgDataTypeSubKind
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseModelHelper
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseSequence
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTable
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseUtil
import com.intellij.database.dialects.postgresgreenplumbase.model.getAncestors
import com.intellij.database.dialects.postgresgreenplumbase.model.getSuccessors
import com.intellij.database.model.DataType
import com.intellij.database.model.ElementDelta
import com.intellij.database.model.ModelFun
import com.intellij.database.model.ModelHelper
import com.intellij.database.model.PsiObject
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicTable
import com.intellij.database.model.basic.BasicTrigger
import com.intellij.database.model.basic.BasicTypedElement
import com.intellij.database.model.meta.BasicMetaField
import com.intellij.database.model.meta.BasicMetaObject
import com.intellij.database.model.properties.references.BasicNameReference
import com.intellij.database.psi.DbPresentationCore
import com.intellij.database.psi.DbPsiFacade
import com.intellij.database.run.ui.ResultViewWithColumns
import com.intellij.database.types.DasUnresolvedTypeReference
import com.intellij.database.types.unwrap
import com.intellij.database.util.Version
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.sql.dialects.postgres.PgDialect
import com.intellij.sql.psi.impl.SqlImplUtil
import java.sql.Types

object PgModelHelper : PgGPlumBaseModelHelper() {

  /**
   * Negative positions -1 to -6 map to system column names, so -3 yields "cmin". Zero, positive
   * values and anything below -6 fall through to the superclass.
   */
  override fun getSyntheticColumnNameByPosition(position: Short): String? {
    return when (position) {
      (-1).toShort() -> "ctid"
      (-2).toShort() -> "xmin"
      (-3).toShort() -> "cmin"
      (-4).toShort() -> "xmax"
      (-5).toShort() -> "cmax"
      (-6).toShort() -> "tableoid"
      else -> super.getSyntheticColumnNameByPosition(position)
    }
  }

  /**
   * The suffix is a space, the presentation arrow, a space and the routine the trigger calls.
   * Triggers that are not PgTrigger get null, so callers add no suffix.
   */
  fun nodeTriggerSuffix(o: BasicTrigger): String? {
    if (o is PgTrigger) {
      val routineName = PgGPlumBaseUtil.getCallRoutineName(o)
      return " " + DbPresentationCore.arrow() + " " + routineName
    }
    return null
  }

  /**
   * A partition never reports ancestors, and only a non-partitioned local table reports
   * successors. With both, the text reads " based on (a) and the base for {b}", and the return
   * prepends one more space. With neither, the result is null.
   */
  fun nodeTableSuffix(delegate: BasicTable): String? {
    if (delegate is PgTable) {
      val hasAncestors = !delegate.isPartition && delegate.getAncestorIds().isNotEmpty()
      val hasSuccessors = delegate is PgLocalTable && !delegate.isPartitioned && delegate.getSuccessorIds().isNotEmpty()
      var s = ""
      if (hasAncestors) {
        s += " based on (" + ModelFun.namesAsString(getAncestors(delegate)) + ")"
      }
      if (hasAncestors && hasSuccessors) {
        s += " and"
      }
      if (hasSuccessors) {
        s += " the base for {" + ModelFun.namesAsString(getSuccessors(delegate)) + "}"
      }
      if (hasAncestors || hasSuccessors) {
        return " $s"
      }
    }
    return null
  }

  override fun gridColumnHasDefaultValue(column: BasicElement): Boolean {
    if (column is PgTableColumn) {
      // For Pg columns, only a default expression on the column's type counts here. A null type
      // gives false.
      return column.type?.defaultExpression != null
    }
    return super.gridColumnHasDefaultValue(column)
  }

  override fun getJdbcType(element: BasicTypedElement): Int {
    if (element is PgTableColumn) {
      val kind = element.type?.subKind
      // Enum-typed columns are reported as VARCHAR; every other subkind and element kind defers to
      // the superclass.
      if (kind == PgDataTypeSubKind.ENUM) {
        return Types.VARCHAR
      }
    }
    return super.getJdbcType(element)
  }

  /**
   * This applies when either side of the delta is a local column. It adds one sequence delta
   * pairing both sides' sequences, as long as some side has a sequence on a non-identity column.
   * For example, a dropped serial column with sequence s adds the pair (s, null). If both columns
   * are identity columns, nothing is added.
   */
  fun ddlPreviewProcessCorrespondence(correspondence: MutableCollection<ElementDelta<*>>, delta: ElementDelta<out BasicElement>) {
    if (delta.getSourceElement() is PgLocalTableColumn || delta.getTargetElement() is PgLocalTableColumn) {
      val c1 = delta.getSourceElement() as PgLocalTableColumn?
      val c2 = delta.getTargetElement() as PgLocalTableColumn?
      val s1 = if (c1 == null) null else c1.getSequence()
      val s2 = if (c2 == null) null else c2.getSequence()
      if ((s1 != null && c1 != null && !c1.isIdentityColumn) || (s2 != null && c2 != null && !c2.isIdentityColumn)) {
        correspondence.add(ElementDelta.create(s1, s2))
      }
    }
  }

  val sequenceTypeSince: Version = Version.of(10)

  /**
   * Each non-empty relation becomes its own HTML line. Ancestors are filtered down to PgTable,
   * while successors are passed on as they are.
   */
  fun docAppendInfo(delegate: BasicElement, sb: StringBuilder) {
    if (delegate is PgTable) {
      if (delegate.getAncestorIds().isNotEmpty()) {
        val ancestors = getAncestors(delegate).filterIsInstance<PgTable>()
        appendPgInheritanceTables(sb, ancestors, "Inherits ")
      }
      if (delegate.getSuccessorIds().isNotEmpty()) {
        val successors = getSuccessors(delegate)
        appendPgInheritanceTables(sb, successors, "Base for ")
      }
    }
  }

  override fun getDataTypeForGridCompletion(grid: CoreGrid<GridRow?, GridColumn?>,
                                            column: ModelIndex<GridColumn?>): DataType? {
    val dataType: DataType? = super.getDataTypeForGridCompletion(grid, column)
    // A null from the superclass ends the work here, with no unwrapping and no caching.
    if (dataType == null) return null
    val resultView = grid.getResultView()
    if (resultView is ResultViewWithColumns) {
      val layoutColumn: ResultViewColumn? = resultView.getLayoutColumn(column)
      if (layoutColumn != null) {
        val project = grid.getProject()
        // The value is cached on the layout column with the DbPsiFacade instance as its
        // dependency. That ties invalidation to changes tracked by that object.
        return CachedValuesManager.getManager(project).getCachedValue(layoutColumn, CachedValueProvider {
          CachedValueProvider.Result(unwrapDataType(dataType, grid), DbPsiFacade.getInstance(project))
        })
      }
    }
    return unwrapDataType(dataType, grid)
  }

  /**
   * The type reference is rebuilt in the Postgres dialect against the grid's table, then unwrapped
   * to a concrete data type. If there is no PsiObject table, or unwrapping gives null, the input
   * type is returned unchanged.
   */
  private fun unwrapDataType(dataType: DataType, grid: CoreGrid<GridRow?, GridColumn?>): DataType {
    val databaseTable = DataGridUtilCore.getDatabaseTable(grid)
    if (databaseTable is PsiObject) {
      val unwrappedDasType = SqlImplUtil.rebuildDasType(DasUnresolvedTypeReference.of(dataType), PgDialect, databaseTable)
      val newDataType = unwrap(unwrappedDasType, true, databaseTable).toDataType()
      if (newDataType != null) return newDataType
    }
    return dataType
  }

  /**
   * With aliases "Inherits " and two tables, the output is "<br>Inherits  tables:
   * <b><tt>a</tt></b>, <b><tt>b</tt></b><br>". One table, or an empty collection, uses "table: ".
   * The flag keeps the separator off the first name.
   */
  private fun appendPgInheritanceTables(b: StringBuilder, tables: Collection<PgGPlumBaseTable>, tablesAlias: String) {
    b.append("<br>").append(tablesAlias).append(' ')
    b.append(if (tables.size >= 2) "tables: " else "table: ")
    var first = true
    for (table in tables) {
      if (first) {
        first = false
      }
      else {
        b.append(',').append(' ')
      }
      b.append("<b><tt>").append(table.name).append("</tt></b>")
    }
    b.append("<br>")
  }

  override fun hasDefaultType(sequence: PgGPlumBaseSequence): Boolean {
    val column = sequence.getColumn()
    // A sequence backing an identity local column counts as default-typed; in every other case the
    // superclass decides.
    return (column is PgLocalTableColumn && column.isIdentityColumn) || super.hasDefaultType(sequence)
  }

  /**
   * This returns the parent only when the table is a partition and has exactly one ancestor, and
   * that ancestor is a partitioned local table; otherwise it returns null.
   */
  fun getPartitionedAncestor(table: PgTable): PgLocalTable? {
    if (!table.isPartition) return null
    val ancestors = getAncestors(table)
    val ancestor = ancestors.singleOrNull() as? PgLocalTable ?: return null
    return if (ancestor.isPartitioned) ancestor else null
  }

  override fun fillPropertiesWithExamples(e: BasicModElement, variant: ObjectKindVariant, vars: MutableMap<String, String>,
                                          modifyParent: Boolean) {
    super.fillPropertiesWithExamples(e, variant, vars, modifyParent)

    // After the base fill, a foreign table gets a server reference named foreign_server. The same
    // name goes under "server" in vars, so example text and the model agree.
    if (e is PgForeignTable) {
      e.serverRef = BasicNameReference.create("foreign_server")
      vars["server"] = "foreign_server"
    }
  }

  override fun <E : BasicElement> reorderProperties(meta: BasicMetaObject<E>, fields: MutableList<BasicMetaField<E>>) {
    super.reorderProperties(meta, fields)
    // For local tables, WITH_OIDS, PARTITION_EXPRESSION and PARTITION_KEY are placed right after
    // PERSISTENCE. For indexes, NULLS_NOT_DISTINCT follows UNIQUE.
    if (meta.kindOf(PgLocalTable::class.java)) {
      val i = ModelHelper.indexOf(fields, PgLocalTable.PERSISTENCE)
      ModelHelper.moveTo(fields, i + 1, PgLocalTable.WITH_OIDS, PgLocalTable.PARTITION_EXPRESSION, PgLocalTable.PARTITION_KEY)
    }
    else if (meta.kindOf(PgIndex::class.java)) {
      ModelHelper.moveTo(fields, ModelHelper.indexOf(fields, PgIndex.UNIQUE) + 1, PgIndex.NULLS_NOT_DISTINCT)
    }
  }
}
