package ru.cyvodex.casesimulator

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import org.junit.After
import org.junit.Before
import org.junit.Assert.fail
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Runs the app as it starts: CaseApplication with the shipped settings.json, then MainActivity.
 * The activity is destroyed after each test, so it leaves nothing registered on the EventBus.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    var controller: ActivityController<MainActivity>? = null
        private set

    val activity: MainActivity get() = controller!!.get()

    /** lifecycle's view model factory keeps the first test's Application in a static; each test has its own. */
    @Before
    fun forgetEarlierApplications() {
        // The field is found by its private name, so a renamed field fails every test here.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    fun start(): MainActivity {
        // setup runs create, start and resume, as a real launch does.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Idling runs the fragment transactions committed in onCreate.
        idle()
        return activity
    }

    fun restart(): MainActivity {
        // The activity ends as on a real close, so the bus and the music are released before the
        // next activity starts.
        controller!!.pause().stop().destroy()
        return start()
    }

    @After
    fun stop() {
        // Null-safe for tests that never start the activity.
        controller?.pause()?.stop()?.destroy()
        idle()
        // Glide keeps a singleton, so each test builds its own.
        Glide.tearDown()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the background work (Room, Glide) and the main looper run until the condition holds. */
    fun waitFor(condition: () -> Boolean) {
        // 250 tries with a 20 ms sleep give about 5 seconds before failing.
        repeat(250) {
            idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("condition not reached")
    }

    val screen: Fragment get() = activity.supportFragmentManager.findFragmentById(R.id.contentContainer)!!

    fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    fun text(id: Int): String = activity.findViewById<TextView>(id).text.toString()

    val money: Double get() = ViewModelProviders.of(activity).get(MoneyViewModel::class.java).money.value!!

    /** The rows a list shows, laid out. */
    fun rows(id: Int): List<View> {
        val list = activity.findViewById<RecyclerView>(id)
        // Nothing lays views out in tests, so the list is measured and laid out at 1080 x 4000 to
        // bind its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /**
     * A hidden view, or any view inside a hidden group, contributes no text.
     */
    fun View.texts(): List<String> = when (this) {
        is TextView -> if (visibility == View.VISIBLE) listOf(text.toString()) else emptyList()
        is ViewGroup -> if (visibility == View.VISIBLE) (0 until childCount).flatMap { getChildAt(it).texts() } else emptyList()
        else -> emptyList()
    }
}
