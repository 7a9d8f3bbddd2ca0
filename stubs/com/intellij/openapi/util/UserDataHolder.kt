// Stand-in for the IDE platform.
package com.intellij.openapi.util

interface UserDataHolder { val userData: MutableMap<Any, Any?> }
