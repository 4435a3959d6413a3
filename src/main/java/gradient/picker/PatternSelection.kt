/*
 * Builds a row of icons from PatternUtils and routes each tap. Fixed icons either clear the
 * background or fill the shared colorRecycler with colour or gradient swatches, while downloaded
 * and built-in icons fill it with pattern swatches. Each choice goes to listener, with pattern
 * updated to match. init must run first: it gives colorRecycler its layout manager and registers
 * this instance for handleBackPress. Downloads run on plain threads and post back to the main
 * looper, where icons is rebuilt and the row refreshed.
 */
package gradient.picker

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.AppVersionProvider
import com.elvalia.collagelib.R
import imageutils.UriBitmapLoader
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.File
import java.lang.ref.WeakReference

/**
 * The collage's background menu. Its list (adapter) holds: no background, the colour picker, the
 * gradients, the downloaded patterns, then the built-in pattern groups. Colours, gradients and a
 * group's patterns open in colorContainer; the choice goes to listener. A picked image (from the
 * chooser the fragment starts) becomes selectedBitmap. More patterns are downloaded from the
 * content host's catalogue (collage_pattern/patterns.json).
 */
class PatternSelection(
    activity: Activity,
    private val listener: Listener,
    private val colorContainer: LinearLayout,
    private val patternColorLayout: LinearLayout,
    private var bgColor: Int,
    private var pressedColor: Int
) {

    /**
     * Called on the main thread from taps. onColorSelected comes from the colour swatches and
     * onGradientSelected from the gradient picker. onPatternSelected gets the tapped icon's
     * position, the decoded bitmap and the swatch index.
     */
    interface Listener {
        fun onColorSelected(color: Int)
        fun onColorPreview(color: Int)
        fun onClearBackground()
        fun onPatternSelected(index: Int, bitmap: Bitmap?, position: Int)
        fun onImageSelected(bitmap: Bitmap)
        fun onGradientSelected(orientation: GradientDrawable.Orientation, startColor: Int, endColor: Int)
    }

    private val context = activity.applicationContext
    /**
     * The order of the icons decides which case onIconClicked takes. The list is reloaded from
     * PatternUtils after each successful download.
     */
    private var icons = PatternUtils.getDefaultPatterns(context)
    private var waitingForImage = false
    private var downloadDialog: AlertDialog? = null
    /**
     * One recycler in colorContainer is shared by colours, gradients and patterns, and each show
     * method swaps in its own adapter.
     */
    private val colorRecycler: RecyclerView = colorContainer.findViewById(R.id.recyclerView_color)

    /** The chosen pattern, null for a colour, gradient or image. */
    @JvmField
    var pattern: LocalPattern? = null

    /** The picked background image. */
    var selectedBitmap: Bitmap? = null

    val adapter = IconAdapter()

    /**
     * Stores the colours that showGradients passes on. It also replaces current, so back presses
     * reach only the most recently initialised instance.
     */
    fun init(activity: Activity, bgColor: Int, pressedColor: Int) {
        this.bgColor = bgColor
        this.pressedColor = pressedColor
        colorRecycler.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        current = WeakReference(this)
    }

    fun prepareImagePick() {
        waitingForImage = true
    }

    /**
     * A cancelled pick returns before the flag is cleared, so the flag stays set until an OK
     * result arrives. A missing URI or a null from the loader ends silently after the flag is
     * cleared.
     */
    fun onImagePickResult(resultCode: Int, data: Intent?) {
        if (!waitingForImage || resultCode != Activity.RESULT_OK) return
        waitingForImage = false
        val uri = data?.data ?: return
        val bitmap = UriBitmapLoader.load(context, uri, null, 1200, false) ?: return
        selectedBitmap = bitmap
        pattern = null
        listener.onImageSelected(bitmap)
    }

    /**
     * Lists the content host's patterns in a dialog; a tapped one is downloaded into its own
     * folder (its image and its icon) and joins the list.
     */
    fun showPatternDownload(activity: Activity, bgColor: Int, pressedColor: Int) {
        val patternAdapter = PatternAdapter(activity, emptyList())
        val recycler = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            adapter = patternAdapter
            setBackgroundColor(bgColor)
        }
        // The dialog shows at once with an empty row, which fills when the catalogue is posted
        // back.
        downloadDialog = AlertDialog.Builder(activity).setView(recycler).create().also { it.show() }
        val mainHandler = Handler(Looper.getMainLooper())
        Thread {
            // Any failure, from the network or from JSON parsing, yields an empty list, so the
            // dialog simply stays empty.
            val patterns = runCatching { fetchCatalogue() }.getOrDefault(emptyList())
            mainHandler.post { patternAdapter.setItems(patterns) }
        }.start()
        patternAdapter.setOnItemClickListener { position ->
            val item = patternAdapter.items.getOrNull(position) ?: return@setOnItemClickListener
            Thread {
                // A failed download becomes a toast, and the dialog is dismissed on both outcomes.
                val saved = runCatching { download(item) }.isSuccess
                mainHandler.post {
                    if (saved) {
                        // Rebuilding icons from PatternUtils is how the new folder enters the row.
                        icons = PatternUtils.getDefaultPatterns(context)
                        adapter.notifyDataSetChanged()
                    } else {
                        Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
                    }
                    downloadDialog?.dismiss()
                }
            }.start()
        }
    }

    /**
     * Expects an object with a patterns array, each entry holding url, title, an optional label
     * and optional tags. A missing url or title throws, and the caller then loses the whole list.
     * A non-success response returns an empty list. Leading slashes are trimmed from url before
     * joining, so "/img/a.png" and "img/a.png" both give baseUrl + "/img/a.png".
     */
    private fun fetchCatalogue(): List<OnlinePattern> {
        val body = client.newCall(Request.Builder().url(AppVersionProvider.baseUrl + CATALOGUE_PATH).build()).execute().use {
            if (!it.isSuccessful) return emptyList()
            it.body!!.string()
        }
        val array = JSONObject(body).getJSONArray("patterns")
        return List(array.length()) { i ->
            val item = array.getJSONObject(i)
            val tags = item.optJSONArray("tags")
            OnlinePattern(
                AppVersionProvider.baseUrl + "/" + item.getString("url").trimStart('/'),
                item.getString("title"),
                item.optString("label"),
                Array(tags?.length() ?: 0) { tags!!.getString(it) }
            )
        }
    }

    /**
     * A non-success code throws through check, and the caller catches it. The folder is named by
     * title, so a later pattern with the same title overwrites the earlier one. The same bytes are
     * written as both the pattern image and its icon.
     */
    private fun download(item: OnlinePattern) {
        val bytes = client.newCall(Request.Builder().url(item.url).build()).execute().use {
            check(it.isSuccessful) { "pattern ${item.url}: ${it.code}" }
            it.body!!.bytes()
        }
        val dir = FileUtils.getPatternDir(context, item.title)
        File(dir, item.title + ".png").writeBytes(bytes)
        File(dir, "pattern_icon.png").writeBytes(bytes)
    }

    private fun showColors() {
        val colors = intArrayOf(
            Color.WHITE, Color.BLACK, Color.LTGRAY, Color.DKGRAY, Color.RED, Color.parseColor("#FF9800"),
            Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.parseColor("#9C27B0"), Color.MAGENTA
        )
        // Swatch i is painted colors[i], and a tap clears pattern before reporting the colour.
        colorRecycler.adapter = SwatchAdapter(colors.size, { view, i -> view.setBackgroundColor(colors[i]) }) {
            pattern = null
            listener.onColorSelected(colors[it])
        }
        colorContainer.visibility = View.VISIBLE
    }

    private fun showGradients() {
        // Passes the colours last given to init or the constructor. A chosen gradient clears
        // pattern, just as a colour does.
        colorRecycler.adapter = GradientPickerAdapter({ orientation, start, end ->
            pattern = null
            listener.onGradientSelected(orientation, start, end)
        }, bgColor, pressedColor)
        colorContainer.visibility = View.VISIBLE
    }

    private fun showPatterns(iconIndex: Int, patterns: List<LocalPattern>) {
        colorRecycler.adapter = SwatchAdapter(patterns.size, { view, i -> (view as ImageView).setPattern(patterns[i]) }) {
            val chosen = patterns[it]
            pattern = chosen
            // Decoding happens on the main thread at tap time. BitmapFactory returns null for an
            // unreadable file, and that null reaches the listener.
            val bitmap = if (chosen.fromFile) BitmapFactory.decodeFile(chosen.path) else BitmapFactory.decodeResource(context.resources, chosen.resourceId)
            listener.onPatternSelected(iconIndex, bitmap, it)
        }
        colorContainer.visibility = View.VISIBLE
    }

    private fun ImageView.setPattern(localPattern: LocalPattern) {
        scaleType = ImageView.ScaleType.CENTER_CROP
        if (localPattern.fromFile) setImageBitmap(BitmapFactory.decodeFile(localPattern.path)) else setImageResource(localPattern.resourceId)
    }

    /**
     * The three fixed resources are matched first. Then any file icon opens the images of its
     * folder, and every other icon is treated as a built-in group.
     */
    private fun onIconClicked(position: Int) {
        val icon = icons[position]
        when {
            !icon.fromFile && icon.resourceId == R.drawable.no_pattern -> {
                pattern = null
                colorContainer.visibility = View.INVISIBLE
                listener.onClearBackground()
            }
            !icon.fromFile && icon.resourceId == R.drawable.color_picker -> showColors()
            !icon.fromFile && icon.resourceId == R.drawable.gradient_icon -> showGradients()
            icon.fromFile -> showPatterns(position, PatternUtils.listImages(icon.path))
            else -> {
                // Built-in icons follow the fixed ones and the downloaded ones, in the order of
                // iconIds from index 3, each standing for one group of patternGroups.
                val group = PatternUtils.iconIds.indexOf(icon.resourceId) - 3
                // Example: an icon at iconIds index 5 gives group 2. An id missing from iconIds
                // gives -4, so getOrNull yields null and nothing opens.
                val ids = PatternUtils.patternGroups.getOrNull(group) ?: return
                showPatterns(position, ids.map { LocalPattern(it) })
            }
        }
    }

    inner class IconAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Each icon is a 56 dp square with a padding of one eighth: at density 2 that is 112
            // px with 14 px of padding.
            val size = (56 * parent.resources.displayMetrics.density).toInt()
            val view = ImageView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(size, size)
                setPadding(size / 8, size / 8, size / 8, size / 8)
            }
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as ImageView).setPattern(icons[position])
            holder.itemView.setOnClickListener {
                // The position is read at tap time, so a moved item reports its current index.
                // NO_POSITION, seen during a pending layout change, is ignored.
                val index = holder.bindingAdapterPosition
                if (index != RecyclerView.NO_POSITION) onIconClicked(index)
            }
        }

        override fun getItemCount() = icons.size
    }

    /**
     * A row of square swatches; bind draws swatch i, a tap reports its index.
     */
    private class SwatchAdapter(
        private val count: Int,
        private val bind: (View, Int) -> Unit,
        private val onClick: (Int) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Each swatch is a 48 dp square. The 4 px margins are raw pixels and are not scaled by
            // density.
            val size = (48 * parent.resources.displayMetrics.density).toInt()
            val view = ImageView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(size, size).apply { setMargins(4, 4, 4, 4) }
            }
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bind(holder.itemView, position)
            holder.itemView.setOnClickListener {
                val index = holder.bindingAdapterPosition
                if (index != RecyclerView.NO_POSITION) onClick(index)
            }
        }

        override fun getItemCount() = count
    }

    companion object {
        private const val CATALOGUE_PATH = "/collage_pattern/patterns.json"
        private val client by lazy { OkHttpClient() }
        /**
         * Weak, so the static field does not keep a closed menu alive. It is set by init.
         */
        private var current: WeakReference<PatternSelection>? = null

        /**
         * Closes the pattern download dialog if it shows; true when it did.
         */
        fun handleBackPress(activity: Activity?): Boolean {
            // Returns false when no instance is registered, when the instance has been collected,
            // or when it never showed a dialog.
            val dialog = current?.get()?.downloadDialog ?: return false
            if (!dialog.isShowing) return false
            dialog.dismiss()
            return true
        }
    }
}
