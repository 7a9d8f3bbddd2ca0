/*
 * Builds a schema with tables cities and capitals, where capitals lists cities' id 1 as its
 * ancestor, then prints each table's name, node suffix and documentation text.
 */
import com.intellij.database.dialects.postgres.model.PgLocalTable
import com.intellij.database.dialects.postgres.model.PgModelHelper
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseSchema

fun main() {
  val schema = PgGPlumBaseSchema()
  PgLocalTable(schema, "cities", 1)
  PgLocalTable(schema, "capitals", 2, listOf(1))
  for (table in schema.tables) println("${table.name}:${PgModelHelper.nodeTableSuffix(table)} | " + StringBuilder().also { PgModelHelper.docAppendInfo(table, it) })
}
