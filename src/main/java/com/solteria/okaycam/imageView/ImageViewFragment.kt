/*
 * Displays one captured image as a page of the image pager and shows a forward or back arrow
 * depending on the page's position. newInstance packs the path and page flags into the arguments
 * bundle. onCreateView inflates the page layout, and onViewCreated then loads the path with Glide
 * and sets the arrows from the flags.
 */
package com.solteria.okaycam.imageView

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.solteria.okaycam.R

class ImageViewFragment : Fragment() {

    /**
     * Both flags are overwritten from the arguments in onViewCreated; these defaults apply only
     * when no arguments exist.
     */
    private var more = false
    private lateinit var imageView: ImageView
    private var lastPic = true

    companion object {
        fun newInstance(
            path: String,
            fullScreenImage: Boolean,
            isMore: Boolean,
            isLastPicParse: Boolean
        ) = ImageViewFragment().apply {
            arguments = Bundle().apply {
                putString("EXTRA_PATH", path)
                putBoolean("EXTRA_FULL_SCREEN", fullScreenImage)
                putBoolean("EXTRA_MORE",isMore)
                putBoolean("EXTRA_LAST_PIC", isLastPicParse)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val backBtn = view.findViewById<ImageView>(R.id.imgBack)
        val frwBtn = view.findViewById<ImageView>(R.id.imgForward)
        imageView = view.findViewById(R.id.imgView)

        if (arguments != null) {
            requireArguments().getString("EXTRA_PATH")?.let {
                val img = Glide.with(this).load(it)
                img.into(imageView)
            }

            val onFullScreen = requireArguments().getBoolean("EXTRA_FULL_SCREEN")
            more = requireArguments().getBoolean("EXTRA_MORE")
            lastPic = requireArguments().getBoolean("EXTRA_LAST_PIC")

            // In a multi-page pager, every page except the last shows the forward arrow and the
            // last page shows the back arrow. With a single page, both arrows stay hidden.
            if (more && !lastPic){
                frwBtn?.visibility = View.VISIBLE
            } else frwBtn?.visibility = View.GONE

            if (more && lastPic){
                backBtn?.visibility = View.VISIBLE
            } else backBtn?.visibility = View.GONE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frag_img_view, container, false)
    }
}
