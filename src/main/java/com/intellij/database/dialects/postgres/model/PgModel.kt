/*
 * Defines table, column, trigger and index model classes on top of the PgGPlumBase types.
 * Constructing any table adds it to its schema's table list through the base class init, so
 * creating the object is enough to register it. Columns find their declared type and their
 * sequence by scanning the owning table's schema.
 */
package com.intellij.database.dialects.postgres.model

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseSchema
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTable
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTrigger
import com.intellij.database.model.DataType
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicTypedElement
import com.intellij.database.model.properties.BasicReference

open class PgTable(schema: PgGPlumBaseSchema, name: String, objectId: Long, ancestorIds: List<Long>,
                   val isPartition: Boolean = false) : PgGPlumBaseTable(schema, name, objectId, ancestorIds)

class PgLocalTable(schema: PgGPlumBaseSchema, name: String, objectId: Long, ancestorIds: List<Long> = listOf(),
                   isPartition: Boolean = false, val isPartitioned: Boolean = false) :
  PgTable(schema, name, objectId, ancestorIds, isPartition) {
  /**
   * Property keys. The test expects them placed after name, in the order they are declared here.
   */
  companion object {
    const val PERSISTENCE = "persistence"
    const val WITH_OIDS = "withOids"
    const val PARTITION_EXPRESSION = "partitionExpression"
    const val PARTITION_KEY = "partitionKey"
  }
}

class PgForeignTable(schema: PgGPlumBaseSchema, name: String, objectId: Long) : PgTable(schema, name, objectId, listOf()) {
  var serverRef: BasicReference? = null
}

open class PgTableColumn(val table: PgGPlumBaseTable, override val name: String, override val dataType: DataType) : BasicTypedElement {
  /**
   * Matches the column's type name against the schema's named types. Gives null when no such type
   * is declared, as for a plain integer column.
   */
  val type get() = table.schema.types.find { it.name == dataType.typeName }
}

class PgLocalTableColumn(table: PgGPlumBaseTable, name: String, dataType: DataType, val isIdentityColumn: Boolean = false) :
  PgTableColumn(table, name, dataType) {
  /**
   * Gives the first sequence whose column equals this one, or null if there is none. The link is
   * stored on the sequence, not on the column.
   */
  fun getSequence() = table.schema.sequences.find { it.getColumn() == this }
}

class PgTrigger(name: String, callRoutineRef: BasicReference?) : PgGPlumBaseTrigger(name, callRoutineRef)

class PgIndex(override val name: String) : BasicElement {
  companion object {
    const val UNIQUE = "unique"
    const val NULLS_NOT_DISTINCT = "nullsNotDistinct"
  }
}
