/*
 * Three reset steps, declared in order: request, confirm, done.
 */
package com.ixterex.ui.viewmodel

enum class ResetStep { REQUEST, CONFIRM, DONE }
