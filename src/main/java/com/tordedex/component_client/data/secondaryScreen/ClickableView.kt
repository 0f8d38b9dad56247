/*
 * Pairs a View with the ClickableArea assigned to it.
 */
package com.tordedex.component_client.data.secondaryScreen

import android.view.View

data class ClickableView(val child: View, val clickArea: ClickableArea)
