// Stand-in for the IDE platform's cached values.
package com.intellij.psi.util

import com.intellij.openapi.util.UserDataHolder

fun interface CachedValueProvider<T> {
  fun compute(): Result<T>
  class Result<T>(val value: T, vararg dependencies: Any)
}

class CachedValuesManager {
  /**
   * Values never expire in this stub, while the platform recomputes a cached value after a listed
   * dependency changes.
   */
  @Suppress("UNCHECKED_CAST")
  fun <T> getCachedValue(holder: UserDataHolder, provider: CachedValueProvider<T>) =
    holder.userData.getOrPut(provider.javaClass) { provider.compute().value } as T
  companion object { fun getManager(project: Any) = CachedValuesManager() }
}
