// Stand-in for the IDE's database version type.
package com.intellij.database.util

class Version(val major: Int) {
  companion object { fun of(major: Int) = Version(major) }
}
