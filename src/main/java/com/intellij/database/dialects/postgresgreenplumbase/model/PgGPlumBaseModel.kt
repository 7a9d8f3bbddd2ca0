/*
 * Keeps an in-memory schema, where each table, sequence and named type appends itself to its
 * schema's list in its init block. Inheritance is stored only as each table's list of ancestor
 * object ids. Both directions are found by filtering the schema's tables, so an id with no
 * matching table is simply skipped.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model

import com.intellij.database.dialects.postgresbase.model.properties.PgDataTypeSubKind
import com.intellij.database.model.DataType
import com.intellij.database.model.ModelHelper
import com.intellij.database.model.PsiObject
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicTable
import com.intellij.database.model.basic.BasicTrigger
import com.intellij.database.model.properties.BasicReference

class PgGPlumBaseSchema {
  val tables = mutableListOf<PgGPlumBaseTable>()
  val sequences = mutableListOf<PgGPlumBaseSequence>()
  val types = mutableListOf<PgGPlumBaseDefType>()
}

class PgGPlumBaseDefType(schema: PgGPlumBaseSchema, val name: String, val subKind: PgDataTypeSubKind,
                         val baseType: DataType? = null, val defaultExpression: String? = null) {
  init { schema.types += this }
}

class PgGPlumBaseSequence(schema: PgGPlumBaseSchema, override val name: String, private val column: BasicElement?,
                          val dataType: DataType? = null) : BasicElement {
  init { schema.sequences += this }
  fun getColumn() = column
}

open class PgGPlumBaseTable(val schema: PgGPlumBaseSchema, override val name: String, val objectId: Long,
                            private val ancestorIds: List<Long>) : BasicTable, PsiObject {
  init { schema.tables += this }
  fun getAncestorIds() = ancestorIds
  fun getSuccessorIds() = getSuccessors(this).map { it.objectId }
  /**
   * Resolves one step only: email gives str, not text. Gives null when the name is not declared or
   * the type has no base type.
   */
  override fun findBaseType(type: DataType) = schema.types.find { it.name == type.typeName }?.baseType
}

fun getAncestors(table: PgGPlumBaseTable) = table.schema.tables.filter { it.objectId in table.getAncestorIds() }

/**
 * Returns the tables that list this table's id, so b (id 2) yields c and d.
 */
fun getSuccessors(table: PgGPlumBaseTable) = table.schema.tables.filter { table.objectId in it.getAncestorIds() }

open class PgGPlumBaseTrigger(override val name: String, val callRoutineRef: BasicReference?) : BasicTrigger

object PgGPlumBaseUtil {
  fun getCallRoutineName(trigger: PgGPlumBaseTrigger) = trigger.callRoutineRef?.name
}

open class PgGPlumBaseModelHelper : ModelHelper() {
  /**
   * A missing data type counts as bigint, so only a bigint sequence or one with no type gives
   * true.
   */
  open fun hasDefaultType(sequence: PgGPlumBaseSequence) = (sequence.dataType?.typeName ?: "bigint") == "bigint"
}
