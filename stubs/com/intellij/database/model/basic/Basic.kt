// Stand-in for the IDE's database model core.
package com.intellij.database.model.basic

import com.intellij.database.model.DataType

interface BasicElement { val name: String }
interface BasicModElement : BasicElement
interface BasicTable : BasicModElement
interface BasicTrigger : BasicElement
interface BasicTypedElement : BasicElement { val dataType: DataType }
