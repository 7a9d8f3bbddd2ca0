// Stand-in for the IDE's database model core.
package com.intellij.database.model.properties

interface BasicReference { val name: String }
