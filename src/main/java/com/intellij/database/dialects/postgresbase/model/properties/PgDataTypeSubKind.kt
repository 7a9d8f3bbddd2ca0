/*
 * Tells whether a PgGPlumBaseDefType is a domain or an enum.
 */
package com.intellij.database.dialects.postgresbase.model.properties

enum class PgDataTypeSubKind { DOMAIN, ENUM }
