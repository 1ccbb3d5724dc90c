/*
 * Shows the captured images in a swipeable pager and lets the user confirm or retake them.
 * onCreate reads the image paths, flags and optional colour and preview configurations from the
 * launching intent, and styles the buttons. It then fills either the plain pager or, when a
 * preview configuration is given, the document pager next to a reference image and instruction
 * texts. The companion's click handlers close the activity, and only the confirm path sets a
 * result, carrying the paths back with code 103 or 104.
 */
package com.solteria.okaycam.imageView

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.solteria.okaycam.R
import com.solteria.okaycam.config.OkayCamBtnConfig
import com.solteria.okaycam.config.OkayCamPreviewConfig
import com.solteria.okaycam.utils.BitmapUtils
import com.solteria.okaycam.utils.makeStatusBarTransparent
import com.solteria.okaycam.utils.showToast

class ImageActivity : AppCompatActivity() {

    private lateinit var repeatButton: FloatingActionButton
    private lateinit var selectButton: FloatingActionButton
    private lateinit var frameLayout: LinearLayout
    private lateinit var mainImage: ImageView
    private lateinit var backImage: ImageView
    private lateinit var firstInstruction: TextView
    private lateinit var secondInstruction: TextView
    private lateinit var thirdInstruction: TextView
    private lateinit var instructionLayout: LinearLayout
    private lateinit var previewLayout: LinearLayout
    private lateinit var previewTitle: TextView
    private lateinit var previewRefText: TextView
    private lateinit var pager: ViewPager2
    private lateinit var docPager: ViewPager2
    private lateinit var qualityStatusLabel: TextView

    /**
     * Null only when the intent carried no path list; onCreate then finishes before any click
     * listener is attached, so the handlers can rely on it being set.
     */
    private var imageList: ArrayList<String>? = null
    /**
     * Both flags are nullable but are set in onCreate from getBooleanExtra with a false default.
     */
    private var cropped: Boolean? = false
    private var showPreviewInstruction: Boolean? = false
    /**
     * Quality message from the caller; a text longer than five characters blocks confirmation, as
     * the check at the end of onCreate shows.
     */
    private var statusCheck: String = ""

    companion object {

        /**
         * Intent extra keys read in onCreate; EXTRA_IMG_LIST is also the key under which the path
         * list goes back in the result.
         */
        const val EXTRA_IMG_LIST = "EXTRA_IMG_LIST"
        const val EXTRA_SHOW_PREVIEW_INSTRUCTION = "EXTRA_SHOW_PREVIEW_INSTRUCTION"
        const val EXTRA_CROPPED = "EXTRA_CROPPED"
        const val EXTRA_CONFIRM_BTN_CONFIG = "EXTRA_CONFIRM_BTN_CONFIG"
        const val EXTRA_RETAKE_BTN_CONFIG = "EXTRA_RETAKE_BTN_CONFIG"
        const val EXTRA_PREVIEW_CONFIG = "EXTRA_PREVIEW_CONFIG"
        const val EXTRA_STATUS_CHECK = "EXTRA_STATUS_CHECK"


        /**
         * Replaces only the top and bottom padding with the system bar sizes and keeps the
         * horizontal padding. It returns the insets unconsumed, so child views still receive them.
         */
        fun applySystemBarInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(v.paddingLeft, systemBarInsets.top, v.paddingRight, systemBarInsets.bottom)
            return insets
        }

        /**
         * Sends the path list back unchanged and closes the screen. It must run only after
         * onCreate has loaded imageList, since the size check dereferences it.
         */
        fun onSelectClick(act: ImageActivity, view: View?) {
            val data = Intent()
            act.imageList?.let {
                data.putStringArrayListExtra(
                    EXTRA_IMG_LIST,
                    it
                )
            }
            // 104 when two or more images are returned, otherwise 103
            act.setResult(if (act.imageList!!.size >= 2) 104 else 103, data)
            act.finish()
        }

        /**
         * Retake and back both close the activity without calling setResult, so the caller gets
         * Android's default canceled result.
         */
        fun onRepeatClick(act: ImageActivity, view: View?) {
            act.finish()
        }

        fun onBackClick(act: ImageActivity, view: View?) {
            act.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image)
        makeStatusBarTransparent()
        repeatButton = findViewById(R.id.fabRepeat)
        selectButton = findViewById(R.id.fabSelect)
        frameLayout = findViewById(R.id.frame)
        mainImage = findViewById(R.id.image)
        backImage = findViewById(R.id.imgBack)
        firstInstruction = findViewById(R.id.instruction1)
        secondInstruction = findViewById(R.id.instruction2)
        thirdInstruction = findViewById(R.id.instruction3)
        instructionLayout = findViewById(R.id.instructionView)
        previewLayout = findViewById(R.id.previewLayout)
        previewTitle = findViewById(R.id.titlePreview)
        previewRefText = findViewById(R.id.txtPreviewRef)
        pager = findViewById(R.id.viewPager)
        docPager = findViewById(R.id.viewPagerDoc)
        qualityStatusLabel = findViewById(R.id.lblImageQualityStatus)

        // Pads the root frame so content sits between the transparent status bar and the
        // navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(frameLayout) { v: View, insets: WindowInsetsCompat ->
            applySystemBarInsets(v, insets)
        }

        intent?.let {
            imageList = it.getStringArrayListExtra(EXTRA_IMG_LIST)
            showPreviewInstruction = it.getBooleanExtra(EXTRA_SHOW_PREVIEW_INSTRUCTION, false)
            cropped = it.getBooleanExtra(EXTRA_CROPPED, false)
            // A missing extra becomes the four-character text "null" through toString on a null
            // value, and the length check further down treats that as no message.
            statusCheck = (it.getStringExtra(EXTRA_STATUS_CHECK) as String?).toString()
        }
        // Each config is optional; an absent one leaves that button with the layout's default
        // colours.
        val confirmBtnConfig = intent?.getParcelableExtra<OkayCamBtnConfig>(EXTRA_CONFIRM_BTN_CONFIG)
        val retakeBtnConfig = intent?.getParcelableExtra<OkayCamBtnConfig>(EXTRA_RETAKE_BTN_CONFIG)
        val previewConfig = intent?.getParcelableExtra<OkayCamPreviewConfig>(EXTRA_PREVIEW_CONFIG)

        confirmBtnConfig?.let {
            selectButton.backgroundTintList = ColorStateList.valueOf(it.backgroundColor)
            selectButton.setColorFilter(it.contentColor)
        }
        retakeBtnConfig?.let {
            repeatButton.backgroundTintList = ColorStateList.valueOf(it.backgroundColor)
            repeatButton.setColorFilter(it.contentColor)
        }

        // Without paths there is nothing to page through, so the activity closes before wiring any
        // listeners.
        if (imageList == null) {
            showToast("Images not found")
            finish()
            return
        }

        // With a preview config, the images go into docPager beside the reference image in
        // mainImage. Without one, only pager is filled and the preview views keep their layout
        // visibility.
        if (previewConfig != null) {
            previewRefText.visibility = View.GONE
            previewLayout.visibility = View.VISIBLE
            instructionLayout.visibility = View.VISIBLE

            // Each text config is destructured into text, colour and size in that order. The title
            // is required, while each instruction is optional and keeps its layout text when
            // absent.
            previewConfig.title.let { (text, color, size) ->
                previewTitle.text = text
                previewTitle.setTextColor(color)
                previewTitle.textSize = size
                previewTitle.movementMethod = ScrollingMovementMethod()
            }

            previewConfig.instruction1?.let { (text, color, size) ->
                firstInstruction.text = text
                firstInstruction.setTextColor(color)
                firstInstruction.textSize = size
                firstInstruction.movementMethod = ScrollingMovementMethod()
            }
            previewConfig.instruction2?.let { (text, color, size) ->
                secondInstruction.text = text
                secondInstruction.setTextColor(color)
                secondInstruction.textSize = size
                secondInstruction.movementMethod = ScrollingMovementMethod()
            }
            previewConfig.instruction3?.let { (text, color, size) ->
                thirdInstruction.text = text
                thirdInstruction.setTextColor(color)
                thirdInstruction.textSize = size
                thirdInstruction.movementMethod = ScrollingMovementMethod()
            }

            frameLayout.backgroundTintList = ColorStateList.valueOf(previewConfig.backgroundColor)

            docPager.setBackgroundResource(R.drawable.border)
            docPager.adapter =
                ImagePagerAdapter(
                    this,
                    imageList!!,
                    cropped ?: false
                )

            mainImage.setBackgroundResource(R.drawable.border)
            // refImage may be a drawable resource id or a string that BitmapUtils turns into a
            // bitmap; any other type leaves mainImage unchanged.
            when(previewConfig.refImage){
                is Int -> mainImage.setImageDrawable(ContextCompat.getDrawable(this,previewConfig.refImage as Int))
                is String -> {
                    val bitmap = BitmapUtils.convertToBitmap(previewConfig.refImage as String)
                    mainImage.setImageBitmap(bitmap)
                }

            }

        } else {
            pager.adapter =
                ImagePagerAdapter(
                    this,
                    imageList!!,
                    cropped ?: false
                )
        }

        // Integer division counts pairs of paths: 4 paths give 2 > 1 and can show the dialog,
        // while 2 or 3 paths give 1 and do not. Showing previewRefText here overrides the GONE set
        // in the preview branch.
        if ((imageList?.size ?: 0) / 2 > 1) {
            if (showPreviewInstruction!!) {
                val insDialog = InstructionDialog.newInstance()
                insDialog.show(supportFragmentManager, "DIALOG")
                previewRefText.visibility = View.VISIBLE
            }
        }
        // A status text longer than five characters hides the confirm button, leaving only retake
        // and back, and shows the text both in the quality label and as a toast.
        if (statusCheck != "" && statusCheck.length > 5){
            selectButton.hide()
            qualityStatusLabel.text = statusCheck
            qualityStatusLabel.visibility = View.VISIBLE
            Toast.makeText(this, statusCheck, Toast.LENGTH_SHORT).show()
        }


        // The handlers live in the companion and receive the activity explicitly.
        selectButton.setOnClickListener {
            onSelectClick(this, it)
        }

        repeatButton.setOnClickListener {
            onRepeatClick(this, it)
        }

        backImage.setOnClickListener {
            onBackClick(this, it)
        }
    }
}
