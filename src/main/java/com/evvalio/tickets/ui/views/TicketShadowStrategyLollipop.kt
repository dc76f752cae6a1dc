/*
 * Gives a view a rectangular outline, from which the system casts the view's elevation shadow. The
 * outline covers either the view's padded area minus a bottom strip or just that strip.
 * applyOutline stores the settings in one provider shared by every view this strategy is applied
 * to, then installs that provider on the view.
 */
package com.evvalio.tickets.ui.views

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class TicketShadowStrategyLollipop : OutlineStrategy {

    private val outlineProvider = TicketEdgeOutlineProvider()

    override fun getOutlineProvider(): ViewOutlineProvider {
        return outlineProvider
    }

    override fun applyOutline(
        surface: View, cornerRadius: Int,
        shadowHeight: Int, top: Boolean
    ) {
        outlineProvider.setShadowHeight(cornerRadius, shadowHeight)
        outlineProvider.setShadowAtTop(top)
        surface.outlineProvider = outlineProvider
        // The outline shapes only the shadow; clipping is off so content outside the rectangle
        // still draws.
        surface.clipToOutline = false
    }

    private class TicketEdgeOutlineProvider : ViewOutlineProvider() {

        private var shadowHeight = 0

        private var shadowAtTop = false

        fun setShadowHeight(cornerRadius: Int, shadowHeight: Int) {
            this.shadowHeight = shadowHeight
        }

        /**
         * For a view of height 200 with no padding and shadowHeight 20, top mode covers y 0..190
         * and bottom mode covers only the 10-pixel strip at y 190..200.
         */
        override fun getOutline(view: View, outline: Outline) {

            if (shadowAtTop) {
                outline.setRect(
                    view.paddingLeft, view.paddingTop,
                    view.width - view.paddingRight,
                    view.height - view.paddingBottom - shadowHeight / 2
                )
            } else {
                outline.setRect(
                    view.paddingLeft,
                    view.height - view.paddingBottom - shadowHeight / 2,
                    view.width - view.paddingRight,
                    view.height - view.paddingBottom
                )
            }
        }

        fun setShadowAtTop(shadowAtTop: Boolean) {
            this.shadowAtTop = shadowAtTop
        }
    }

}
