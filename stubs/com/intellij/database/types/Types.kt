// Stand-in for the IDE's database type system.
package com.intellij.database.types

import com.intellij.database.model.DataType
import com.intellij.database.model.PsiObject

class DasUnresolvedTypeReference(private val dataType: DataType) {
  fun toDataType() = dataType
  companion object { fun of(dataType: DataType) = DasUnresolvedTypeReference(dataType) }
}

fun unwrap(type: DasUnresolvedTypeReference, deep: Boolean, context: PsiObject): DasUnresolvedTypeReference =
  context.findBaseType(type.toDataType())?.let { DasUnresolvedTypeReference.of(it) }?.let { if (deep) unwrap(it, true, context) else it } ?: type
