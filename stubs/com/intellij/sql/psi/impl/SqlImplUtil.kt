// Stand-in for the IDE's SQL plugin; its re-parsing of type text is not rebuilt.
package com.intellij.sql.psi.impl

import com.intellij.database.model.PsiObject
import com.intellij.database.types.DasUnresolvedTypeReference

object SqlImplUtil {
  fun rebuildDasType(type: DasUnresolvedTypeReference, dialect: Any, context: PsiObject) = type
}
