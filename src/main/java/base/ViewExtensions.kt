/*
 * Shorthand that sets a view's click listener, callable from Java as ViewExtensions.onClick.
 */
@file:JvmName("ViewExtensions")

package base

import android.view.View

fun View.onClick(listener: View.OnClickListener) = setOnClickListener(listener)
