package com.ixterex.ui.screens

object ModerationQueueNullKey : Function1<Any?, Nothing?> {
  /**
   * Always returns null, so every item shares the same content type.
   */
  override operator fun invoke(it: Any?): Nothing? = null
}
