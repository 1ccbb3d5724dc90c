/*
 * Shows a PDF file handed over in the launching intent. onCreate reads the File and a display name
 * from the intent extras and passes both to PdfLauncher.launch once the layout and toolbar are set
 * up. The file is also kept in pdfFile so that the menu's open action can give it to
 * CommonUtils.openFile. The loading hooks and initViews are left empty.
 */
package com.lorrorel.myumobile.activity

import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.lorrorel.library.AppKeys
import com.lorrorel.library.CommonUtils
import com.lorrorel.library.common.CommonActivity
import com.lorrorel.myumobile.R
import com.lorrorel.myumobile.pdf.PdfLauncher
import java.io.File

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class PdfRendererActivity : CommonActivity() {
    /**
     * Set from the intent in onCreate, then read again when the open menu item is chosen.
     */
    private var pdfFile: File? = null
    /**
     * Returned as screenName; it is not the toolbar title.
     */
    private val title: String = "PDF View"

    @Override
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_renderer)
        super.setupToolbar(true, true)
        var pdfName = ""
        if (super.getIntent() != null) {
            // The extra stored under pdfFileKey must be a serialized File because of this cast.
            pdfFile = super.getIntent().getSerializableExtra(AppKeys.pdfFileKey()) as File
            pdfName = super.getIntent().getStringExtra(AppKeys.pdfNameKey())
        }
        // Runs after setContentView and setupToolbar, so the launcher starts with the screen
        // already built.
        PdfLauncher.launch(this, pdfFile!!, pdfName)
    }

    @Override
    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pdfrenderer, menu)
        return true
    }

    @Override
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            R.id.action_open -> {
                // The file is opened only when one was received; either way the item counts as
                // handled.
                if (pdfFile != null) {
                    CommonUtils.openFile(this, pdfFile!!)
                }
                return true
            }
        }
        // Items other than action_open are passed to the base class.
        return super.onOptionsItemSelected(item)
    }

    @Override
    protected override fun onAfterLoadingStart(tag: String) {
    }

    @Override
    protected override fun onAfterLoadingEnd(tag: String) {
    }

    @Override
    protected override fun initViews() {
    }

    override val screenName: String?
        get() = title

    companion object {
        private val TAG: String? = "PdfRendererActivity"
    }
}
