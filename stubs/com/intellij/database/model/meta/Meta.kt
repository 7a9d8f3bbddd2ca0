// Stand-in for the IDE's database model core.
package com.intellij.database.model.meta

class BasicMetaField<E>(val name: String)

class BasicMetaObject<E>(private val kind: Class<E>) {
  fun kindOf(clazz: Class<*>) = clazz.isAssignableFrom(kind)
}
