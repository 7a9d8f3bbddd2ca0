/*
 * Checks PgModelHelper against a fixture schema: an inheritance chain a, b, then c and d; a
 * partitioned table p with partition q; and named types. Among the types, email is a domain over
 * str, str is a domain over text, and mood is an enum. Each test calls one helper method and
 * compares the result with fixed expected values.
 */
package com.intellij.database.dialects.postgres.model

import com.intellij.database.datagrid.*
import com.intellij.database.dialects.postgresbase.model.properties.PgDataTypeSubKind.*
import com.intellij.database.dialects.postgresgreenplumbase.model.*
import com.intellij.database.model.*
import com.intellij.database.model.basic.*
import com.intellij.database.model.meta.*
import com.intellij.database.model.properties.references.BasicNameReference
import com.intellij.database.run.ui.ResultViewWithColumns
import java.sql.Types
import kotlin.test.*

class PgModelHelperTest {
  private val h = PgModelHelper
  private val s = PgGPlumBaseSchema()
  private val a = PgLocalTable(s, "a", 1)
  private val b = PgLocalTable(s, "b", 2, listOf(1))
  private val p = PgLocalTable(s, "p", 5, isPartitioned = true)
  private val q = PgLocalTable(s, "q", 6, listOf(5), isPartition = true)
  // Columns are named after their type and belong to table a, so col("email") finds the email
  // domain through the schema.
  private fun col(type: String, identity: Boolean = false) = PgLocalTableColumn(a, type, DataType(type), identity)

  init {
    PgLocalTable(s, "c", 3, listOf(2))
    PgLocalTable(s, "d", 4, listOf(2))
    PgGPlumBaseDefType(s, "email", DOMAIN, DataType("str"), "''")
    PgGPlumBaseDefType(s, "str", DOMAIN, DataType("text"))
    PgGPlumBaseDefType(s, "mood", ENUM)
  }

  @Test fun syntheticColumnNames() {
    assertEquals("ctid", h.getSyntheticColumnNameByPosition(-1))
    assertEquals("tableoid", h.getSyntheticColumnNameByPosition(-6))
    assertNull(h.getSyntheticColumnNameByPosition(1))
  }

  @Test fun triggerNode() = assertEquals(" → f", h.nodeTriggerSuffix(PgTrigger("t", BasicNameReference.create("f"))))

  @Test fun tableNode() {
    // b has both an ancestor and successors, so its suffix names both. p and q are expected to
    // give no suffix despite their links.
    assertEquals("  based on (a) and the base for {c, d}", h.nodeTableSuffix(b))
    assertNull(h.nodeTableSuffix(p))
    assertNull(h.nodeTableSuffix(q))
  }

  @Test fun tableDoc() = assertEquals("<br>Inherits  table: <b><tt>a</tt></b><br><br>Base for  tables: <b><tt>c</tt></b>, <b><tt>d</tt></b><br>",
    StringBuilder().also { h.docAppendInfo(b, it) }.toString())

  @Test fun gridDefault() {
    // email carries a default expression and str has none, although str is email's base type.
    assertTrue(h.gridColumnHasDefaultValue(col("email")))
    assertFalse(h.gridColumnHasDefaultValue(col("str")))
  }

  @Test fun jdbcType() {
    // The mood enum is expected to map to VARCHAR, and integer, which has no declared type, to
    // INTEGER.
    assertEquals(Types.VARCHAR, h.getJdbcType(col("mood")))
    assertEquals(Types.INTEGER, h.getJdbcType(col("integer")))
  }

  @Test fun gridCompletionType() {
    val layout = ResultViewColumn()
    val grid = CoreGrid<GridRow?, GridColumn?>(Any(), ResultViewWithColumns(listOf(layout)), a, listOf(GridColumn(DataType("email"))))
    // email unwraps through str to text, and the result is expected to be cached in the layout
    // column's user data.
    assertEquals(DataType("text"), h.getDataTypeForGridCompletion(grid, ModelIndex(0)))
    assertEquals(DataType("text"), layout.userData.values.single())
  }

  @Test fun ddlPreviewSequences() {
    val serial = col("integer")
    val identity = col("bigint", true)
    val sequence = PgGPlumBaseSequence(s, "a_seq", serial)
    PgGPlumBaseSequence(s, "b_seq", identity)
    val deltas = mutableListOf<ElementDelta<*>>()
    // Only one delta is expected, with a_seq, the serial column's sequence, as its source. The
    // identity column's b_seq is expected to add none.
    h.ddlPreviewProcessCorrespondence(deltas, ElementDelta.create(serial, null))
    h.ddlPreviewProcessCorrespondence(deltas, ElementDelta.create(identity, identity))
    assertSame(sequence, deltas.single().getSourceElement())
  }

  @Test fun sequenceType() {
    // An integer identity sequence is expected to pass, which the base helper's bigint-only rule
    // would reject.
    assertTrue(h.hasDefaultType(PgGPlumBaseSequence(s, "seq", col("integer", true), DataType("integer"))))
    assertEquals(10, h.sequenceTypeSince.major)
  }

  @Test fun partitionedAncestor() {
    assertSame(p, h.getPartitionedAncestor(q))
    // r lists p's id but is not flagged as a partition, so no partitioned ancestor is expected for
    // it.
    assertNull(h.getPartitionedAncestor(PgLocalTable(s, "r", 8, listOf(5))))
  }

  @Test fun foreignTableExample() {
    val vars = mutableMapOf<String, String>()
    h.fillPropertiesWithExamples(PgForeignTable(s, "f", 7), ModelHelper.ObjectKindVariant(), vars, false)
    assertEquals("foreign_server", vars["server"])
  }

  @Test fun propertyOrder() {
    fun <E : BasicElement> order(kind: Class<E>, vararg names: String) =
      names.map { BasicMetaField<E>(it) }.toMutableList().also { h.reorderProperties(BasicMetaObject(kind), it) }.map { it.name }
    assertEquals(listOf("name", "persistence", "withOids", "partitionExpression", "partitionKey"),
      order(PgLocalTable::class.java, "name", "partitionKey", "persistence", "withOids", "partitionExpression"))
    assertEquals(listOf("unique", "nullsNotDistinct", "x"), order(PgIndex::class.java, "unique", "x", "nullsNotDistinct"))
  }
}
