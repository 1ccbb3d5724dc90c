package com.solteria.okaycam.imageView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class ImagePagerAdapter(
    activity: AppCompatActivity,
    private val imageList: List<String>,
    private val cropped: Boolean,
    private var more: Boolean = false,
    private var lastPic: Boolean = false
) : FragmentStateAdapter(activity) {

    // One page per pair of image paths, at least one page
    override fun getItemCount(): Int {
        return if (imageList.size > 1) imageList.size / 2 else 1
    }

    /**
     * Page i shows imageList[i]. more is true only when the list holds at least four paths.
     */
    override fun createFragment(position: Int): Fragment {
        more = false
        if (imageList.size / 2 > 1) {
            more = true
        }

        // lastPic is true only for the fragment of the last page.
        lastPic = false
        if (position == imageList.size / 2 - 1) {
            lastPic = true
        }

        return ImageViewFragment.newInstance(imageList[position], !cropped, more, lastPic)
    }
}
