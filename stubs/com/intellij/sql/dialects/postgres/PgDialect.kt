// Stand-in for the IDE's SQL plugin.
package com.intellij.sql.dialects.postgres

object PgDialect
