/*
 * Applies each frame's animatedValue, read as a Float, to a view; the type that target must have
 * depends on kind, so the animator must produce Float values and target must match its kind, or
 * the cast fails on the first update.
 */
package app.daldaria.android

import android.animation.ValueAnimator
import android.view.View

// kind 0 scales the target view; any other kind fades the target's view.
class AnimatorUpdateDispatcher(val kind: Int, val target: Any) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                val view = target as View
                // Both axes get the same value, so the scaling stays uniform.
                view.scaleX = animation.animatedValue as Float
                view.scaleY = animation.animatedValue as Float
            }
            else -> {
                val instance = target as FadeAnimationHost
                instance.fadingView.alpha = animation.animatedValue as Float
            }
        }
    }
}
