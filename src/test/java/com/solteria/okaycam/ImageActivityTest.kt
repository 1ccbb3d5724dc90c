/*
 * Launches ImageActivity with a list of image paths and the cropped flag, then checks what it
 * shows and what it returns. With a cropped and original pair, the pager holds one
 * ImageViewFragment for the first path. Pressing select finishes the activity with result code 104
 * and the same list. With no list, the activity finishes at once and shows a toast.
 */
package com.solteria.okaycam

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.solteria.okaycam.imageView.ImageActivity
import com.solteria.okaycam.imageView.ImageViewFragment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ImageActivityTest {

    /**
     * The list is nullable so the missing-images case can pass null, and every launch here sets
     * the cropped flag.
     */
    private fun intent(images: ArrayList<String>?) =
        Intent(RuntimeEnvironment.getApplication(), ImageActivity::class.java)
            .putStringArrayListExtra(ImageActivity.EXTRA_IMG_LIST, images)
            .putExtra(ImageActivity.EXTRA_CROPPED, true)

    @Test
    fun showsTheCapturedPairAndConfirmsItWithBothPaths() {
        // a document capture hands over the cropped image and the original: one page
        val dir = RuntimeEnvironment.getApplication().filesDir
        // The files are never created; only their paths travel through the intents.
        val images = arrayListOf(File(dir, "cropped.jpg").path, File(dir, "original.jpg").path)
        val activity = Robolectric.buildActivity(ImageActivity::class.java, intent(images)).setup().get()
        // Idling lets the pager attach its fragment before the fragment manager is searched.
        shadowOf(Looper.getMainLooper()).idle()

        // Two paths with the cropped flag make one page, not two.
        assertEquals(1, activity.findViewById<ViewPager2>(R.id.viewPager).adapter!!.itemCount)
        val page = activity.supportFragmentManager.fragments.filterIsInstance<ImageViewFragment>().single()
        // The page is given the first, cropped path under EXTRA_PATH.
        assertEquals(images[0], page.requireArguments().getString("EXTRA_PATH"))

        activity.findViewById<View>(R.id.fabSelect).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(104, shadowOf(activity).resultCode)
        // The whole list comes back, with the original path as well as the shown one.
        assertEquals(images, shadowOf(activity).resultIntent.getStringArrayListExtra(ImageActivity.EXTRA_IMG_LIST))
    }

    @Test
    fun closesWhenNoImagesAreGiven() {
        val activity = Robolectric.buildActivity(ImageActivity::class.java, intent(null)).setup().get()
        assertTrue(activity.isFinishing)
        assertEquals("Images not found", ShadowToast.getTextOfLatestToast())
    }
}
