/*
 * A row of dots that pulse in a wave. init adds dotCount image views and one endlessly repeating
 * scale animator per dot, played together with staggered start delays. All fields must be set
 * before init, which reads them only once.
 */
package app.daldaria.android.view

import android.animation.*
import android.content.Context
import android.view.Gravity
import android.widget.*
import app.daldaria.android.AnimatorUpdateDispatcher

class DotProgressBar(context: Context) : LinearLayout(context) {
    @JvmField var animationDuration = 0f
    @JvmField var pauseLength = 0f
    @JvmField var dotCount = 0
    @JvmField var animationDelay = 0L
    @JvmField var dotSize = 0
    @JvmField var dotsMargin = 0
    @JvmField var animator: Animator? = null
    @JvmField var drawable = 0

    fun init() {
        gravity = Gravity.CENTER
        animator = AnimatorSet().apply {
            // With dotCount 0 the set is empty and no dots are added.
            playTogether((0 until dotCount).map { i ->
                val dot = ImageView(context)
                dot.setImageResource(drawable)
                // Each side gets half the margin, so neighbouring dots sit dotsMargin apart. An
                // odd margin loses a pixel to integer division.
                addView(dot, LayoutParams(dotSize, dotSize).apply { marginStart = dotsMargin / 2; marginEnd = dotsMargin / 2 })
                ValueAnimator.ofFloat(1f, 1.8f, 1f).apply {
                    duration = (animationDuration * 1000).toLong()
                    // animationDuration and pauseLength are in seconds, while animationDelay is
                    // already in milliseconds. With a duration of 0.6 and a pause of 0.2, each
                    // pulse lasts 600 ms and dot 2 starts 400 ms after animationDelay.
                    startDelay = animationDelay + (i * pauseLength * 1000).toLong()
                    repeatCount = ValueAnimator.INFINITE
                    addUpdateListener(AnimatorUpdateDispatcher(0, dot))
                }
            })
        }
    }

    companion object {
        /**
         * Scales dp by screen density and truncates: 8 dp at density 2.75 gives 22 px.
         */
        fun dpToPx(dp: Int, context: Context) = (dp * context.resources.displayMetrics.density).toInt()
    }
}
