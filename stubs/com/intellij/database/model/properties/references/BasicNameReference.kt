// Stand-in for the IDE's database model core.
package com.intellij.database.model.properties.references

import com.intellij.database.model.properties.BasicReference

class BasicNameReference(override val name: String) : BasicReference {
  companion object { fun create(name: String) = BasicNameReference(name) }
}
