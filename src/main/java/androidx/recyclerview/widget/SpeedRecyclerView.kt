package androidx.recyclerview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Interpolator

/**
 * A RecyclerView whose smooth scroll takes a set duration, for the spin of an opening case.
 */
class SpeedRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    /**
     * Scrolls by dx, dy over duration tenths of a second with the given interpolator, starting
     * after delay milliseconds (0: at once). The scroll state turns idle when it ends.
     */
    fun smoothScrollBy(dx: Int, dy: Int, duration: Int, delay: Long, interpolator: Interpolator) {
        // The duration overload takes milliseconds, so a duration of 30 tenths becomes 3000 ms.
        val scroll = Runnable { smoothScrollBy(dx, dy, interpolator, duration * 100) }
        // A delay of zero or less runs the scroll on the calling thread at once.
        if (delay > 0) postDelayed(scroll, delay) else scroll.run()
    }
}
