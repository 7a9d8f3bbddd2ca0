// Stand-in for the IDE's database PSI.
package com.intellij.database.psi

object DbPresentationCore { fun arrow() = "→" }

object DbPsiFacade { fun getInstance(project: Any) = this }
