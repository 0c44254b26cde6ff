/*
 * Lets any ViewGroup inflate a layout into itself, attached only when asked.
 */
package com.galrerio.dclleaderboards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}
