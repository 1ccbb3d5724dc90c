/*
 * Checks capture helpers that run without any licence, each against the Robolectric application.
 * CameraOverlay computes its frame edges on layout, tells its DrawingListener and dims outside the
 * frame on its first draw. CropUtils writes a cropped copy from the overlay's frame and returns it
 * ahead of the original path. PreciseCountdown ticks on the main looper and can be restarted and
 * stopped. The other tests cover OkayCamConfig's parcel round trip, the density and colour
 * helpers, and the names FileUtils gives to generated files.
 */
package com.solteria.okaycam

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.Parcel
import android.util.Size
import com.solteria.okaycam.config.IdType
import com.solteria.okaycam.config.OkayCamConfig
import com.solteria.okaycam.config.OkayCamFrameConfig
import com.solteria.okaycam.config.OkayCamInstruction
import com.solteria.okaycam.config.OkayCamInstructionRefImg
import com.solteria.okaycam.config.OkayCamLabelConfig
import com.solteria.okaycam.config.OkayCamPreviewConfig
import com.solteria.okaycam.utils.CameraOverlay
import com.solteria.okaycam.utils.CropUtils
import com.solteria.okaycam.utils.DrawingListener
import com.solteria.okaycam.utils.FileUtils
import com.solteria.okaycam.utils.PreciseCountdown
import com.solteria.okaycam.utils.dp
import com.solteria.okaycam.utils.getCompatColor
import com.solteria.okaycam.utils.getDimension
import com.solteria.okaycam.utils.px
import com.solteria.okaycam.utils.toIntPercent
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The rules a capture rests on, none of them behind the licence. */
@RunWith(RobolectricTestRunner::class)
class CaptureRulesTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun overlayCentresTheFrameOnTheScreenAndTellsItsListener() {
        val overlay = CameraOverlay(context)
        // Counts completed frame computations; one is expected per layout below, giving 2.
        var told = 0
        overlay.drawingListener = object : DrawingListener {
            override fun onDrawingComplete() { told++ }
        }
        overlay.screenHeight = 2000
        overlay.idType = IdType.PASSPORT
        // A 1080 width less 24 on each side gives a 1032 wide frame and 1.25 × 1032 = 1290 high;
        // centred in 2000 that gives top (2000 − 1290) / 2 = 355 and bottom 1645.
        overlay.layout(0, 0, 1080, 2000)
        // margin 24dp at density 1; passport frame is 1.25 times as high as wide
        assertEquals(listOf(24f, 1056f, 355f, 1645f), listOf(overlay.bLeft, overlay.bRight, overlay.bTop, overlay.bBottom))

        // The configured 800 × 500 frame is centred at its given size: (1000 − 800) / 2 = 100 and
        // (2000 − 500) / 2 = 750.
        overlay.configureFrame(OkayCamFrameConfig(Size(800, 500), null, null))
        overlay.layout(0, 0, 1000, 2000)
        assertEquals(listOf(100f, 900f, 750f, 1250f), listOf(overlay.bLeft, overlay.bRight, overlay.bTop, overlay.bBottom))
        assertEquals(2, told)
    }

    /**
     * NATIVE graphics mode makes Canvas calls write real pixels, so the bitmap can be inspected.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun overlayShowsTheDimmedFrameOnItsFirstDraw() {
        val overlay = CameraOverlay(context)
        overlay.screenHeight = 200
        overlay.layout(0, 0, 200, 200)
        val shown = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        // A single draw with no prior invalidation must already paint the mask.
        overlay.draw(Canvas(shown))

        // dimmed outside the frame, clear inside it
        assertTrue(Color.alpha(shown.getPixel(5, 5)) > 0)
        // The centre of a 200 square view lies inside the frame, where the mask is cleared to full
        // transparency.
        assertEquals(0, Color.alpha(shown.getPixel(100, 100)))
    }

    @Test
    fun cropKeepsTheFrameWithA50dpMarginAndTheOriginalFollows() = runBlocking {
        val photo = File(context.filesDir, "photo.jpg")
        // A 400 × 800 JPEG at quality 100 is the source photo the crop reads from disk.
        photo.outputStream().use { Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, it) }
        val overlay = CameraOverlay(context).apply {
            bLeft = 100f; bTop = 300f
            // The frame rectangle is 200 wide and 100 high, and its corner matches bLeft and bTop.
            mRectF.set(100f, 300f, 300f, 400f)
        }
        val config = OkayCamConfig.init(context).apply { crop = true }

        // The returned list holds the cropped file first and the untouched input path second.
        val paths = CropUtils().processBitmapIfNecessary(context, config, overlay, 800, 400, listOf(photo.path))

        assertEquals(photo.path, paths[1])
        val cropped = BitmapFactory.decodeFile(paths[0])
        // 200x100 frame, 50 px trimmed from both sides, 50 px added above and below
        assertEquals(100 to 200, cropped.width to cropped.height)
    }

    @Test
    fun countdownTicksOncePerSecondThenFinishesAndStopCancelsIt() {
        val events = mutableListOf<String>()
        // With 3000 ms in total and 1000 ms steps, onTick gets the remaining milliseconds, so t /
        // 1000 gives 3, 2, 1.
        val countdown = object : PreciseCountdown(3000, 1000) {
            override fun onTick(t: Long) { events += "${t / 1000}" }
            override fun onFinished() { events += "done" }
        }
        val looper = shadowOf(Looper.getMainLooper())
        countdown.start()
        // Advancing the paused clock by 3 s delivers the three ticks and then the finish.
        looper.idleFor(Duration.ofMillis(3000))
        assertEquals(listOf("3", "2", "1", "done"), events)

        events.clear()
        // The same object restarts; idling once delivers only the immediate first tick.
        countdown.start()
        looper.idle()
        countdown.stop()
        // After stop, 5 s of clock produce no further ticks and no finish.
        looper.idleFor(Duration.ofMillis(5000))
        assertEquals(listOf("3"), events)
    }

    @Test
    fun configWithEveryOptionalPartSurvivesTheParcel() {
        val label = OkayCamLabelConfig("title", 1, 2f)
        val config = OkayCamConfig.init(context).apply {
            // Both the numeric form (3, 4, 5) and the file-name form of image references are
            // filled, so both kinds go through the parcel.
            frame = OkayCamFrameConfig(Size(800, 500), 3, "frame.png")
            width = 1080
            preview = OkayCamPreviewConfig(label, "ref.png", null, label, null, 4)
            instruction = OkayCamInstruction(label, OkayCamInstructionRefImg(label, 5), OkayCamInstructionRefImg(label, "b.png"))
            showPreviewInstruction = true
            autoCapture = false
        }
        val parcel = Parcel.obtain()
        config.writeToParcel(parcel, 0)
        // The parcel must be rewound before the CREATOR reads from the start.
        parcel.setDataPosition(0)
        assertEquals(config, OkayCamConfig.CREATOR.createFromParcel(parcel))
        // The read stops exactly where the write ended, so reader and writer agree on how many
        // values are written.
        assertEquals(parcel.dataSize(), parcel.dataPosition())
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun sizeHelpersConvertAtTheScreenDensity() {
        // At xhdpi the density is 2: 30 dp gives 60 px, and 60 px gives back 30.
        assertEquals(60f, dp(context, 30f))
        assertEquals(30f, px(context = context, pixel = 60))
        assertEquals(24f, getDimension(context, R.dimen.margin_large_2))
        assertEquals(0xFF1565C0.toInt(), getCompatColor(context, R.color.colorTimerBg))
        // 0.456 is 45.6 percent, and the expected 46 shows rounding rather than truncation.
        assertEquals(46, 0.456.toIntPercent())
    }

    @Test
    fun generatedFilesAreNamedForTheirUseAndKeepTheirContent() {
        // The default call creates an empty file in the private app directory.
        val image = FileUtils.generateFile(context)
        assertTrue(image.exists() && image.length() == 0L)
        assertEquals(context.getDir(".private", 0), image.parentFile)
        // The name is IMG_ followed by 13 digits, a three-digit number from 100 to 999, and .jpg;
        // passing the name as the message shows it on failure.
        assertTrue(image.name, Regex("IMG_\\d{13}[1-9]\\d\\d\\.jpg").matches(image.name))

        val bundle = FileUtils.generateFile(context, privateStorage = false, selfie = false)
        assertEquals(File(context.filesDir, "encryptedBundle.dat"), bundle)
        bundle.writeText("payload")
        // A second call with the same flags returns the same fixed file without emptying it.
        assertEquals("payload", FileUtils.generateFile(context, privateStorage = false, selfie = false).readText())
    }
}
