/*
 * Keeps an editable text sticker's text, styling and geometry, and turns touch gestures into
 * changes of that geometry. Text is measured in a local box, bounds, with padding on every side.
 * transformMatrix places that box on the image, and rotationMatrix receives every move, rotation
 * and scale alongside it. containerData.imageMatrix maps the image onto the screen, so touch
 * handlers combine it with the sticker matrices before measuring or inverting in screen space.
 * Each change to text, font, spacing or width re-measures the layout, resizes bounds when the size
 * changed, rebuilds the bounds-sized shaders and repositions the handle matrices. In SNAP mode a
 * full-width strip placed by containerMatrix and sized in updateLayout takes over hit tests, moves
 * and two buttons of its own.
 */
package app.textsticker

import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.text.Layout
import android.text.TextPaint
import android.view.MotionEvent
import colors.ColorAlphaUtils
import com.elvalia.texteditorlib.sticker.ActionButton
import com.elvalia.texteditorlib.sticker.Mode
import com.elvalia.texteditorlib.sticker.StickerContainerData
import com.elvalia.texteditorlib.sticker.TextArea
import com.elvalia.texteditorlib.sticker.shader.ShaderData
import com.elvalia.texteditorlib.sticker.shader.ShaderFactory
import com.elvalia.texteditorlib.ui.data.model.TextStateData
import com.elvalia.texteditorlib.ui.data.model.alignment.TextStyleAlignmentData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorBackgroundData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorFontData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorStrokeData
import com.elvalia.texteditorlib.ui.data.model.shadow.TextStyleShadowAdjustData
import com.elvalia.texteditorlib.ui.data.model.shadow.TextStyleShadowColorData
import com.elvalia.texteditorlib.ui.data.model.shadow.TextStyleShadowPositionData
import textstyle.AlignmentMapper
import app.snap.PositionSnapper
import app.snap.RotationSnapper
import util.AngleUtils
import util.ScaleUtils
import util.ScreenUtils
import util.TextMeasureUtils
import kotlin.math.hypot

/**
 * Styling arrives per paint layer: fill, stroke, shadow and background each have an optional
 * ShaderData, and fill, background and shadow also have an alpha. textSize is only pushed into the
 * paints and is not kept as a field. A non-null initialState restores the saved width, bounds and
 * matrices instead of measuring and centering. It stays readable afterwards, so updateLayout can
 * skip default placement.
 */
class TextSticker(
    val id: Int,
    private var text: String,
    private var textWidth: Float,
    private var typeface: Typeface?,
    private var alignment: Layout.Alignment,
    private var letterSpacing: Float,
    private var lineSpacing: Float,
    private var isBold: Boolean,
    textSize: Float,
    private var shadowRadius: Float,
    private var shadowAlpha: Int,
    private var shadowDx: Float,
    private var shadowDy: Float,
    private var padding: Float,
    private var fillShader: ShaderData?,
    private var fillAlpha: Int,
    private var strokeShader: ShaderData?,
    private var strokeWidth: Float,
    private var shadowShader: ShaderData?,
    private var backgroundShader: ShaderData?,
    private var backgroundAlpha: Int,
    private val actionButtonConfig: ActionButtonConfig,
    private var mode: Mode,
    private var containerData: StickerContainerData,
    private val initialState: TextStateData?
) {

    /**
     * isMoving and isScaling are written by the position snapper's X and Y callbacks, so they
     * report whether the last translateBy snapped on each axis. resetTouchState clears both.
     */
    var isMoving = false
        private set
    var isScaling = false
        private set
    /**
     * Holds whether the last rotateBy snapped, as reported through onRotationChanged.
     */
    var isRotating = false
        private set
    private var rotationAmount = 0f

    /**
     * Every translateBy goes through this snapper and applies the moveX/moveY it returns, which
     * may differ from the requested dx and dy.
     */
    private val gestureListener: PositionSnapper =
        PositionSnapper(5).apply {
            setOnSnapXListener { isXSnapped -> isMoving = isXSnapped }
            setOnSnapYListener { isYSnapped -> isScaling = isYSnapped }
        }

    private val rotationSnapper: RotationSnapper =
        RotationSnapper(3).apply {
            // rotateBy applies the angle the snapper returns rather than the raw delta, and this
            // callback records whether that angle was snapped.
            onRotationChanged = { rotation, isSnapped ->
                isRotating = isSnapped
                rotationAmount = rotation
            }
        }

    /**
     * Selection border paint, configured once from actionButtonConfig and exposed for drawing code
     * outside this class.
     */
    val borderPaint: Paint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            setStrokeWidth(actionButtonConfig.controlStrokeWidth)
            color = actionButtonConfig.controlStrokeColor
        }
    /**
     * Each layer has a base Paint plus a TextPaint copy made from it. The copy does not follow
     * later edits, so every change to a base paint here is followed by the matching set(...) on
     * its TextPaint.
     */
    private val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val fillTextPaint = TextPaint(fillPaint)
    private val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val strokeTextPaint = TextPaint(strokePaint)
    private val shadowPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val shadowTextPaint = TextPaint(shadowPaint)
    val backgroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var shader: Shader? = null

    /**
     * Places bounds, given in local units, into image space. Combine it with
     * containerData.imageMatrix to reach screen space.
     */
    val transformMatrix: Matrix = Matrix()
    /**
     * Starts shifted by padding and then receives the same translate, rotate and scale steps as
     * transformMatrix, so it keeps that local offset while following every transform.
     */
    val rotationMatrix: Matrix = Matrix().apply { setTranslate(padding, padding) }
    /**
     * Scratch matrix and point buffers reused by scaleAt, onScale and onDrag so gestures don't
     * allocate per event.
     */
    private val tempMatrix: Matrix = Matrix()
    private val tempPoints = FloatArray(2)

    private val centerPoints = FloatArray(2)

    /**
     * Local text box. left and top stay fixed, while right and bottom track the layout width and
     * height plus padding on both sides.
     */
    var bounds = RectF()
        private set
    /**
     * Last measured text layout height. It is compared with a fresh measurement to decide whether
     * bounds and shaders must be rebuilt.
     */
    private var lastHeight = 0f
    /**
     * Narrowest width onDrag accepts: the text's minimum measured width plus padding on both
     * sides. It is computed only in init.
     */
    private var minWidth = 0f
    /**
     * Scratch buffers for containsPoint and hitTestActionButton.
     */
    private val hitTestMatrix = Matrix()
    private val hitRect = RectF()
    private val hitPoints = FloatArray(2)
    private val touchPoints = FloatArray(2)
    val outlinePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Scratch point for updateHandles, reused for each corner in turn.
     */
    private val cornerPoints = FloatArray(2)
    /**
     * Untransformed button bitmap rectangle, bitmapSize square at the origin. Each handle matrix
     * maps it into place for hit tests.
     */
    private val actionButtonBounds = RectF()
    /**
     * One matrix per resize handle, rebuilt by updateHandles. Each one scales the button bitmap
     * and centers it on its point of the transformed bounds.
     */
    val topLeftMatrix = Matrix()
    val topRightMatrix = Matrix()
    val bottomLeftMatrix = Matrix()
    val bottomRightMatrix = Matrix()
    val rightMatrix = Matrix()

    /**
     * SNAP-mode strip: containerRect is its local size, containerMatrix places it, and
     * containerPaint fills it. updateLayout refreshes all three.
     */
    val containerPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val containerMatrix = Matrix()
    val containerRect = RectF()
    /**
     * Set in updateLayout. resizeMatrix also moves vertically with the strip in translateBy.
     */
    val resizeMatrix = Matrix()
    val snapCancelMatrix = Matrix()
    val snapToNormalMatrix = Matrix()
    /**
     * Previous event of the current gesture, shared by onRotate, onScale and onDrag, which measure
     * their deltas against it. resetTouchState must clear it between gestures, so the first event
     * of a new gesture yields a zero delta.
     */
    private var lastMotionEvent: MotionEvent? = null

    init {
        // Paints must be configured before the measurements below: measureInitialWidth reads
        // fillPaint and the minimum width reads fillTextPaint.
        fillPaint.typeface = typeface
        fillPaint.textSize = textSize
        fillPaint.isFakeBoldText = isBold
        fillPaint.style = Paint.Style.FILL_AND_STROKE
        fillPaint.alpha = fillAlpha
        fillPaint.letterSpacing = letterSpacing
        fillTextPaint.set(fillPaint)

        strokePaint.typeface = typeface
        strokePaint.textSize = textSize
        // Stroke and shadow layers are always fake-bold. isBold only affects the fill.
        strokePaint.isFakeBoldText = true
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = strokeWidth
        strokePaint.letterSpacing = letterSpacing
        strokeTextPaint.set(strokePaint)

        shadowPaint.typeface = typeface
        shadowPaint.textSize = textSize
        shadowPaint.isFakeBoldText = true
        shadowPaint.strokeWidth = 0f
        shadowPaint.style = Paint.Style.FILL
        shadowPaint.letterSpacing = letterSpacing
        shadowTextPaint.set(shadowPaint)

        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.shader = shader

        containerPaint.style = Paint.Style.FILL

        // The button rectangle depends only on the configured bitmap size, so it is set once here.
        actionButtonBounds.set(0f, 0f, actionButtonConfig.bitmapSize, actionButtonConfig.bitmapSize)

        // Restoring skips measurement: the saved width, bounds and matrices are used as they are.
        if (initialState != null) {
            bounds = initialState.bounds
            textWidth = initialState.textWidth
            rotationMatrix.set(initialState.rotationMatrix)
            transformMatrix.set(initialState.transformMatrix)
        } else {
            // A new sticker gets a measured width and bounds sized to the layout plus padding on
            // each side. For example, width 300, layout height 80 and padding 20 give a 340 x 120
            // box.
            textWidth = measureInitialWidth()
            bounds = RectF(
                0f,
                0f,
                textWidth + 2 * padding,
                getTextLayoutHeight() + 2 * padding
            )
        }

        // Baseline for the size-change checks in onDrag, setText and the style setters.
        lastHeight = getTextLayoutHeight()
        minWidth = TextMeasureUtils.measureMinWidth(fillTextPaint, text) + 2 * padding

        // Shaders are built only now because they are sized to bounds. Any later change to bounds
        // needs the set*Shader calls to rebuild them.
        fillPaint.shader = ShaderFactory.createShader(fillShader, bounds)
        fillTextPaint.set(fillPaint)

        strokePaint.shader = ShaderFactory.createShader(strokeShader, bounds)
        strokeTextPaint.set(strokePaint)

        shadowPaint.shader = ShaderFactory.createShader(shadowShader, bounds)
        // A shadow layer is set only when a shadow shader exists. Its color is the shader's
        // colorHex, or white when that is null, with shadowAlpha applied. A colorHex that
        // Color.parseColor cannot parse throws here.
        shadowShader?.let {
            val shadowColor = Color.parseColor(it.colorHex ?: "#ffffff")
            shadowPaint.setShadowLayer(
                shadowRadius,
                shadowDx,
                shadowDy,
                ColorAlphaUtils.applyAlpha(shadowColor, shadowAlpha)
            )
        }
        shadowTextPaint.set(shadowPaint)

        // The alpha is set after the shader so it applies to the shaded fill.
        backgroundPaint.shader = ShaderFactory.createShader(backgroundShader, bounds)
        backgroundPaint.alpha = backgroundAlpha
        // Without a background shader the plain paint would fill the bounds with opaque black.
        if (backgroundShader == null) backgroundPaint.color = Color.TRANSPARENT

        // New stickers are centered and get the default strip placement. Restored ones keep their
        // saved strip position, and only the strip's size and paint are refreshed.
        if (initialState == null) {
            centerOnScreen()
            updateLayout(containerData, true)
        } else {
            containerMatrix.set(initialState.containerMatrix)
            updateLayout(containerData, false)
        }

        // Handles come last because they read the final bounds, transformMatrix and image scale.
        updateHandles()
    }

    /**
     * Differs from getCacheKey only in using half the container width in place of textWidth, so
     * snap-mode entries follow the container rather than the dragged width.
     */
    fun getSnapCacheKey(): String {
        return "$id-$text-${getHalfContainerWidth()}-$typeface-$alignment-$letterSpacing-$lineSpacing-$isBold-$strokeWidth"
    }

    /**
     * Joins the values that change the text layout. Colors, alphas and shadow settings are not
     * part of it.
     */
    fun getCacheKey(): String {
        return "$id-$text-$textWidth-$typeface-$alignment-$letterSpacing-$lineSpacing-$isBold-$strokeWidth"
    }

    /**
     * Height of the layout from createVerticalLayout. updateLayout doubles it to size the strip.
     */
    fun getLayoutHeight(): Float = createVerticalLayout(this).height.toFloat()

    /**
     * This and getTextLayoutWidth read the layout from createHorizontalLayout. The resize paths
     * compare them against textWidth and lastHeight.
     */
    fun getTextLayoutHeight(): Float = createHorizontalLayout(this).height.toFloat()

    fun getTextLayoutWidth(): Float = createHorizontalLayout(this).width.toFloat()

    fun getText(): String = text

    fun getTextWidth(): Float = textWidth

    fun getAlignment(): Layout.Alignment = alignment

    fun getLineSpacing(): Float = lineSpacing

    fun getMode(): Mode = mode

    fun getControlStrokeWidth(): Float = actionButtonConfig.controlStrokeWidth

    fun hasShadow(): Boolean = shadowAlpha > 0 && shadowRadius > 0f && shadowShader != null

    fun hasStroke(): Boolean = strokeShader != null && strokeWidth > 0f

    fun isNormalMode(): Boolean = getMode() == Mode.NORMAL

    /**
     * Bundles width, bounds, the two sticker matrices, the container matrix and mode. init's
     * restore branch reads back all of these except mode, which comes from the constructor.
     */
    fun toTextStateData(): TextStateData {
        return TextStateData(
            textWidth,
            bounds,
            transformMatrix,
            rotationMatrix,
            containerMatrix,
            mode
        )
    }

    fun hitTestActionButton(actionButton: ActionButton, x: Float, y: Float): Boolean {
        // Each button set works only in its own mode: resize handles are ignored in SNAP, and the
        // strip buttons are ignored in NORMAL.
        if (mode == Mode.SNAP && isResizeButton(actionButton)) return false
        if (mode == Mode.NORMAL && isSnapButton(actionButton)) return false
        // The shared angle comes from the top-left handle in NORMAL and from the cancel button in
        // SNAP.
        val rotation = when (mode) {
            Mode.NORMAL -> topLeftMatrix.getRotation()
            Mode.SNAP -> snapCancelMatrix.getRotation()
        }
        val matrix = when (actionButton) {
            ActionButton.TOP_LEFT -> topLeftMatrix
            ActionButton.TOP_RIGHT -> topRightMatrix
            ActionButton.BOTTOM_LEFT -> bottomLeftMatrix
            ActionButton.BOTTOM_RIGHT -> bottomRightMatrix
            ActionButton.RIGHT -> rightMatrix
            ActionButton.SNAP_CANCEL -> snapCancelMatrix
            ActionButton.SNAP_TO_NORMAL -> snapToNormalMatrix
        }
        // The touch is rotated about the origin by the same angle as the button rectangle below,
        // so both are compared in one frame. mapRect then yields the axis-aligned box around the
        // mapped button.
        hitTestMatrix.reset()
        hitTestMatrix.setRotate(rotation)
        touchPoints[0] = x
        touchPoints[1] = y
        hitTestMatrix.mapPoints(hitPoints, touchPoints)
        // Button placement: its own matrix, then the image-to-screen matrix, then the shared
        // rotation.
        val finalMatrix = matrix.copy().apply {
            postConcat(containerData.imageMatrix)
            postRotate(rotation)
        }
        finalMatrix.mapRect(hitRect, actionButtonBounds)
        return hitRect.contains(hitPoints[0], hitPoints[1])
    }

    /**
     * Each text area is live only in its own mode. The geometry test is left to containsPoint.
     */
    fun isTextAreaHit(textArea: TextArea, x: Float, y: Float): Boolean {
        if (mode == Mode.SNAP && textArea == TextArea.NORMAL_TEXT) return false
        if (mode == Mode.NORMAL && textArea == TextArea.SNAP_TEXT) return false
        return containsPoint(x, y)
    }

    /**
     * Tests the scale a step would produce without changing the matrix. For an unrotated matrix at
     * scale 14, a factor of 1.1 gives 15.4, which reaches MAX_SCALE, so the step is refused.
     */
    fun isScaleOutOfRange(matrix: Matrix, scaleFactor: Float): Boolean {
        val candidate = matrix.copy().apply {
            preScale(scaleFactor, scaleFactor)
        }
        val scale = candidate.getScaleX()
        return scale <= MIN_SCALE || scale >= MAX_SCALE
    }

    /**
     * The four corners and the right-edge handle count as resize handles, which
     * hitTestActionButton disables in SNAP mode.
     */
    fun isResizeButton(button: ActionButton): Boolean {
        return button == ActionButton.TOP_LEFT ||
                button == ActionButton.TOP_RIGHT ||
                button == ActionButton.BOTTOM_LEFT ||
                button == ActionButton.BOTTOM_RIGHT ||
                button == ActionButton.RIGHT
    }

    fun isSnapButton(button: ActionButton): Boolean =
        button == ActionButton.SNAP_CANCEL || button == ActionButton.SNAP_TO_NORMAL

    /**
     * Call between gestures. Without this, the next gesture's first delta would be measured from a
     * stale event.
     */
    fun resetTouchState() {
        lastMotionEvent = null
        isMoving = false
        isScaling = false
        isRotating = false
    }

    /**
     * The pivot is the bounds center mapped by transformMatrix alone, which puts it in image space
     * where postRotate works. Both matrices turn by the same snapped angle about the same pivot,
     * so they stay in step.
     */
    fun rotateBy(rotationDelta: Float) {
        centerPoints[0] = bounds.centerX()
        centerPoints[1] = bounds.centerY()
        transformMatrix.mapPoints(centerPoints)
        val snapResult = rotationSnapper.snapRotation(transformMatrix, rotationDelta)
        transformMatrix.postRotate(snapResult.rotate, centerPoints[0], centerPoints[1])
        rotationMatrix.postRotate(snapResult.rotate, centerPoints[0], centerPoints[1])
        updateHandles()
    }

    /**
     * On a gesture's first event lastMotionEvent is the event itself, so the delta is zero. This
     * pivot includes the image matrix because touches are in screen coordinates.
     */
    fun onRotate(event: MotionEvent) {
        if (lastMotionEvent == null) {
            lastMotionEvent = event
        }
        centerPoints[0] = bounds.centerX()
        centerPoints[1] = bounds.centerY()
        val matrix = transformMatrix.copy().apply {
            postConcat(containerData.imageMatrix)
        }
        matrix.mapPoints(centerPoints)

        // The delta is the current angle minus the previous one around that center. Angles of 30
        // then 40 give -30 - (-40) = 10.
        var rotationDelta =
            -AngleUtils.calculateAngle(
                lastMotionEvent!!.x,
                lastMotionEvent!!.y,
                centerPoints[0],
                centerPoints[1]
            )

        rotationDelta -=
            -AngleUtils.calculateAngle(event.x, event.y, centerPoints[0], centerPoints[1])

        rotateBy(rotationDelta.toFloat())
        // Stored after applying, so the next event measures only its own step.
        lastMotionEvent = event
    }

    /**
     * Does nothing when the step would leave the MIN_SCALE..MAX_SCALE range.
     */
    fun scaleAt(scaleFactor: Float, focusX: Float, focusY: Float) {
        if (isScaleOutOfRange(transformMatrix, scaleFactor)) {
            return
        }

        var matrix = transformMatrix

        // focusX and focusY are screen coordinates. Inverting transformMatrix combined with the
        // image matrix brings them into local units, where preScale takes its pivot, so the focus
        // point stays fixed on screen. If inversion fails, invert leaves tempMatrix at the
        // identity set by reset.
        tempMatrix.reset()
        tempPoints[0] = focusX
        tempPoints[1] = focusY

        matrix.copy().apply {
            postConcat(containerData.imageMatrix)
        }.invert(tempMatrix)
        tempMatrix.mapPoints(tempPoints)

        matrix = transformMatrix
        matrix.preScale(scaleFactor, scaleFactor, tempPoints[0], tempPoints[1])

        // rotationMatrix has its own local frame offset by padding, so its pivot is found with its
        // own inverse rather than by reusing the one above.
        tempMatrix.reset()
        tempPoints[0] = focusX
        tempPoints[1] = focusY

        rotationMatrix.copy().apply {
            postConcat(containerData.imageMatrix)
        }.invert(tempMatrix)
        tempMatrix.mapPoints(tempPoints)

        matrix = rotationMatrix
        matrix.preScale(scaleFactor, scaleFactor, tempPoints[0], tempPoints[1])

        updateHandles()
    }

    /**
     * Shifts right so the text width is centered on the screen width, and down by a fixed 500,
     * then enlarges threefold about the placed center. Screen 1080 and textWidth 200 give dx 440.
     * The move goes through snapping, and the enlargement goes through scaleAt's range check.
     */
    fun centerOnScreen() {
        val dx = ScreenUtils.getScreenWidth() / 2f - textWidth / 2f
        val dy = 500f
        translateBy(dx, dy)

        val rect = RectF()
        transformMatrix.mapRect(rect, bounds)
        scaleAt(3f, rect.centerX(), rect.centerY())
    }

    /**
     * The factor is the ratio of the current to the previous finger distance from the sticker's
     * screen-space center, so 100 then 120 gives 1.2. Scaling pivots on that center, so the
     * sticker grows in place.
     */
    fun onScale(event: MotionEvent) {
        if (lastMotionEvent == null) {
            lastMotionEvent = event
        }
        tempPoints[0] = bounds.centerX()
        tempPoints[1] = bounds.centerY()
        transformMatrix.copy().apply {
            postConcat(containerData.imageMatrix)
        }.mapPoints(tempPoints)
        val newDistance = hypot(
            event.x.toDouble() - tempPoints[0],
            event.y.toDouble() - tempPoints[1]
        )
        val prevDistance = hypot(
            lastMotionEvent!!.x.toDouble() - tempPoints[0],
            lastMotionEvent!!.y.toDouble() - tempPoints[1]
        )
        val scaleFactor = newDistance.toFloat() / prevDistance.toFloat()
        scaleAt(scaleFactor, tempPoints[0], tempPoints[1])
        lastMotionEvent = event
    }

    /**
     * Changes the text width from a handle drag. For the current and the previous event, the box's
     * left-middle point is mapped to the screen and rotated about that touch by transformMatrix's
     * rotation. The touch's horizontal distance from that point is then taken.
     */
    fun onDrag(event: MotionEvent) {
        if (lastMotionEvent == null) {
            lastMotionEvent = event
        }
        transformMatrix.copy().apply {
            postConcat(containerData.imageMatrix)
            postRotate(transformMatrix.getRotation(), event.x, event.y)
        }.also { tempMatrix ->
            tempPoints[0] = bounds.left
            tempPoints[1] = bounds.centerY()
            tempMatrix.mapPoints(tempPoints)
        }
        val newDistance = event.x - tempPoints[0]

        transformMatrix.copy().apply {
            postConcat(containerData.imageMatrix)
            postRotate(
                transformMatrix.getRotation(),
                lastMotionEvent!!.x,
                lastMotionEvent!!.y
            )
        }.also { tempMatrix ->
            tempPoints[0] = bounds.left
            tempPoints[1] = bounds.centerY()
            tempMatrix.mapPoints(tempPoints)
        }
        val prevDistance = lastMotionEvent!!.x - tempPoints[0]

        // Dividing by both scales turns screen pixels into local units. A 30 px difference at
        // sticker scale 3 and image scale 1 widens the text by 10.
        val deltaX = (newDistance - prevDistance) /
                (transformMatrix.getScaleX() * containerData.imageMatrix.getScaleX())

        // Widths below minWidth are refused and lastMotionEvent is kept, so the next step still
        // measures from the last accepted event.
        if (textWidth + deltaX < minWidth) {
            return
        }

        textWidth += deltaX

        // The new width may re-wrap the text. Only the height goes into bounds here, and the width
        // is applied by ScaleUtils.resizeWidth with deltaX below.
        val height = getTextLayoutHeight()
        val width = getTextLayoutWidth()
        val sizeChanged = width != textWidth || height != lastHeight
        if (sizeChanged) {
            bounds.set(bounds.left, bounds.top, bounds.right, bounds.top + getTextLayoutHeight() + 2 * padding)
            lastHeight = height
        }

        ScaleUtils.resizeWidth(bounds, deltaX)
        // Shaders are rebuilt only when the layout size changed.
        if (sizeChanged) {
            setFillShader(fillShader)
            setStrokeShader(strokeShader)
            setShadowShader(shadowShader)
            setBackgroundShader(backgroundShader)
        }
        updateHandles()
        lastMotionEvent = event
    }

    /**
     * Spacing goes to all three text paints and their copies before re-measuring, since layout
     * width and height depend on it. When the size changed, bounds resize from the fixed left and
     * top, and textWidth takes the measured layout width.
     */
    fun applyAlignmentStyle(alignmentData: TextStyleAlignmentData) {
        val newAlignment: Layout.Alignment = AlignmentMapper.toLayoutAlignment(alignmentData.alignmentType)
        alignment = newAlignment
        letterSpacing = alignmentData.letterSpacing
        lineSpacing = alignmentData.lineSpacing

        fillPaint.letterSpacing = alignmentData.letterSpacing
        fillTextPaint.set(fillPaint)
        strokePaint.letterSpacing = alignmentData.letterSpacing
        strokeTextPaint.set(strokePaint)
        shadowPaint.letterSpacing = alignmentData.letterSpacing
        shadowTextPaint.set(shadowPaint)

        val width = getTextLayoutWidth()
        val height = getTextLayoutHeight()
        if (width != textWidth || height != lastHeight) {
            bounds.set(
                bounds.left,
                bounds.top,
                bounds.left + getTextLayoutWidth() + padding * 2,
                bounds.top + getTextLayoutHeight() + padding * 2
            )
            textWidth = width
            lastHeight = height
            setFillShader(fillShader)
            setStrokeShader(strokeShader)
            setBackgroundShader(backgroundShader)
        }

        // Handles follow bounds. updateLayout recomputes the strip because its height comes from
        // the layout.
        updateHandles()
        updateLayout(containerData, false)
    }

    /**
     * NORMAL tests bounds placed by transformMatrix, and SNAP tests the strip placed by
     * containerMatrix. Like hitTestActionButton, it compares in a rotated frame against the
     * axis-aligned box around the mapped rectangle.
     */
    fun containsPoint(x: Float, y: Float): Boolean {
        val rotation = when (mode) {
            Mode.NORMAL -> topLeftMatrix.getRotation()
            Mode.SNAP -> snapCancelMatrix.getRotation()
        }
        hitTestMatrix.reset()
        hitTestMatrix.setRotate(rotation)
        touchPoints[0] = x
        touchPoints[1] = y
        hitTestMatrix.mapPoints(hitPoints, touchPoints)
        val matrix = when (mode) {
            Mode.NORMAL -> transformMatrix.copy().apply {
                postConcat(containerData.imageMatrix)
                postRotate(rotation)
            }
            Mode.SNAP -> containerMatrix.copy().apply {
                postConcat(containerData.imageMatrix)
                postRotate(rotation)
            }
        }
        when (mode) {
            Mode.NORMAL -> matrix.mapRect(hitRect, bounds)
            Mode.SNAP -> matrix.mapRect(hitRect, containerRect)
        }
        return hitRect.contains(hitPoints[0], hitPoints[1])
    }

    /**
     * Updates both background paints, each shader sized to its own rectangle: bounds for the text
     * box and containerRect for the strip.
     */
    fun applyBackgroundColor(colorBackgroundData: TextStyleColorBackgroundData) {
        backgroundShader = colorBackgroundData.shaderData
        backgroundAlpha = colorBackgroundData.alpha.toInt()
        backgroundPaint.shader = ShaderFactory.createShader(backgroundShader, bounds)
        backgroundPaint.alpha = backgroundAlpha
        containerPaint.shader = ShaderFactory.createShader(backgroundShader, containerRect)
        containerPaint.alpha = backgroundAlpha
    }

    /**
     * The set*Shader methods rebuild a layer's shader for the current bounds. The resize paths
     * call them with the stored ShaderData after bounds change.
     */
    fun setShadowShader(shaderData: ShaderData?) {
        shadowShader = shaderData
        shadowPaint.shader = ShaderFactory.createShader(shaderData, bounds)
        shadowTextPaint.set(shadowPaint)
    }

    fun setStrokeShader(strokeShaderData: ShaderData?) {
        strokeShader = strokeShaderData
        strokePaint.shader = ShaderFactory.createShader(strokeShader, bounds)
        strokeTextPaint.set(strokePaint)
    }

    /**
     * Touches only the text-box paint. The strip's containerPaint is refreshed by updateLayout or
     * applyBackgroundColor.
     */
    fun setBackgroundShader(shaderData: ShaderData?) {
        backgroundShader = shaderData
        backgroundPaint.shader = ShaderFactory.createShader(shaderData, bounds)
    }

    fun setFillShader(shaderData: ShaderData?) {
        fillShader = shaderData
        fillPaint.shader = ShaderFactory.createShader(shaderData, bounds)
        fillTextPaint.set(fillPaint)
    }

    /**
     * Shader and alpha go to fillPaint first and are then copied into fillTextPaint, which the
     * text drawing reads.
     */
    fun applyFontColor(colorFontData: TextStyleColorFontData) {
        fillShader = colorFontData.shaderData
        fillAlpha = colorFontData.alpha.toInt()
        fillPaint.shader = ShaderFactory.createShader(fillShader, bounds)
        fillPaint.alpha = fillAlpha
        fillTextPaint.set(fillPaint)
    }

    /**
     * Shader and width go to strokePaint and then to its copy. Bounds are not re-measured here.
     */
    fun applyStrokeColor(colorStrokeData: TextStyleColorStrokeData) {
        strokeShader = colorStrokeData.shaderData
        strokeWidth = colorStrokeData.width
        strokePaint.shader = ShaderFactory.createShader(strokeShader, bounds)
        strokePaint.strokeWidth = strokeWidth
        strokeTextPaint.set(strokePaint)
    }

    /**
     * The shadow layer is rebuilt whole from the stored radius and alpha plus the new offset. Its
     * color is shadowShader's colorHex, or white.
     */
    fun applyShadowPosition(shadowPositionData: TextStyleShadowPositionData) {
        shadowDx = shadowPositionData.dx
        shadowDy = shadowPositionData.dy
        val shadowColor = Color.parseColor(
            shadowShader?.colorHex ?: "#ffffff"
        )
        shadowPaint.setShadowLayer(
            shadowRadius,
            shadowPositionData.dx,
            shadowPositionData.dy,
            ColorAlphaUtils.applyAlpha(shadowColor, shadowAlpha)
        )
        shadowTextPaint.set(shadowPaint)
    }

    /**
     * Same rebuild with the new radius and alpha and the stored offset.
     */
    fun applyShadowAdjust(shadowAdjustData: TextStyleShadowAdjustData) {
        shadowRadius = shadowAdjustData.radius
        shadowAlpha = shadowAdjustData.alpha.toInt()
        val shadowColor = Color.parseColor(shadowShader?.colorHex ?: "#ffffff")
        shadowPaint.setShadowLayer(
            shadowRadius,
            shadowDx,
            shadowDy,
            ColorAlphaUtils.applyAlpha(shadowColor, shadowAlpha)
        )
        shadowTextPaint.set(shadowPaint)
    }

    /**
     * Both the shadow shader and the shadow layer color follow the new ShaderData. With null, a
     * white shadow layer is still set using the current radius and alpha.
     */
    fun applyShadowColor(shadowColorData: TextStyleShadowColorData) {
        shadowShader = shadowColorData.shaderData
        val shadowColor = Color.parseColor(
            shadowShader?.colorHex ?: "#ffffff"
        )
        shadowPaint.shader = ShaderFactory.createShader(shadowShader, bounds)
        shadowPaint.setShadowLayer(
            shadowRadius,
            shadowDx,
            shadowDy,
            ColorAlphaUtils.applyAlpha(shadowColor, shadowAlpha)
        )
        shadowTextPaint.set(shadowPaint)
    }

    // Initial width: the measured text, capped to a third of the available width minus a margin
    fun measureInitialWidth(): Float {
        // The cap is a third of the available width minus 120, where the available width is half
        // the screen width when the view rect is empty and the image width otherwise. With image
        // width 1080 the cap is 320, so a text measuring 400 starts at 320.
        val measureText = fillPaint.measureText(text)
        val maxWidth = ((if (containerData.viewRect.isEmpty()) ScreenUtils.getScreenWidth() / 2f else containerData.imageWidth) - 120f) / 3f
        return if (measureText > maxWidth) maxWidth else measureText
    }

    /**
     * Same re-measure path as applyAlignmentStyle, and it also rebuilds the shadow shader.
     */
    fun applyTypeface(typeface: Typeface?) {
        this.typeface = typeface
        fillPaint.setTypeface(this.typeface)
        fillTextPaint.set(fillPaint)
        strokePaint.setTypeface(this.typeface)
        strokeTextPaint.set(strokePaint)
        shadowPaint.setTypeface(this.typeface)
        shadowTextPaint.set(shadowPaint)

        val width = getTextLayoutWidth()
        val height = getTextLayoutHeight()
        if (width != textWidth || height != lastHeight) {
            bounds.set(
                bounds.left,
                bounds.top,
                bounds.left + getTextLayoutWidth() + padding * 2,
                bounds.top + getTextLayoutHeight() + padding * 2
            )
            textWidth = width
            lastHeight = height
            setFillShader(fillShader)
            setStrokeShader(strokeShader)
            setShadowShader(shadowShader)
            setBackgroundShader(backgroundShader)
        }

        updateHandles()
        updateLayout(containerData, false)
    }

    /**
     * NORMAL moves both sticker matrices by the snapped amount.
     */
    fun translateBy(dx: Float, dy: Float) {
        when (mode) {
            Mode.NORMAL -> {
                val snapResult = gestureListener.snap(bounds, transformMatrix, containerData, dx, dy)
                rotationMatrix.postTranslate(snapResult.moveX, snapResult.moveY)
                transformMatrix.postTranslate(snapResult.moveX, snapResult.moveY)
                updateHandles()
            }

            // SNAP moves the strip only vertically: the snapper's X result is not used, and the
            // layout is recomputed so the strip buttons follow.
            Mode.SNAP -> {
                val snapResult = gestureListener.snap(containerRect, containerMatrix, containerData, dx, dy)
                resizeMatrix.postTranslate(0f, snapResult.moveY)
                containerMatrix.postTranslate(0f, snapResult.moveY)
                updateLayout(containerData, false)
            }
        }
    }

    /**
     * The button scale cancels the image zoom so buttons keep buttonSize on screen. With
     * buttonSize 48, bitmapSize 96 and image scale 2, scale is 0.25: the bitmap spans 24 image
     * units, which the image matrix shows as 48 px.
     */
    fun updateHandles() {
        val scale = actionButtonConfig.buttonSize / actionButtonConfig.bitmapSize /
                containerData.imageMatrix.getScaleX()

        cornerPoints[0] = bounds.left
        cornerPoints[1] = bounds.top
        transformMatrix.mapPoints(cornerPoints)
        // Subtracting half the scaled bitmap size centers the button on its corner.
        var translationX = cornerPoints[0] - actionButtonConfig.bitmapSize * scale / 2f
        var translationY = cornerPoints[1] - actionButtonConfig.bitmapSize * scale / 2f
        topLeftMatrix.setScale(scale, scale)
        topLeftMatrix.postTranslate(translationX, translationY)
        // Rotated about the corner by the negated rotation that getRotation reports for
        // transformMatrix.
        topLeftMatrix.postRotate(-transformMatrix.getRotation(), cornerPoints[0], cornerPoints[1])

        cornerPoints[0] = bounds.right
        cornerPoints[1] = bounds.top
        transformMatrix.mapPoints(cornerPoints)
        translationX = cornerPoints[0] - actionButtonConfig.bitmapSize * scale / 2f
        translationY = cornerPoints[1] - actionButtonConfig.bitmapSize * scale / 2f
        topRightMatrix.setScale(scale, scale)
        topRightMatrix.postTranslate(translationX, translationY)
        topRightMatrix.postRotate(-transformMatrix.getRotation(), cornerPoints[0], cornerPoints[1])

        cornerPoints[0] = bounds.left
        cornerPoints[1] = bounds.bottom
        transformMatrix.mapPoints(cornerPoints)
        translationX = cornerPoints[0] - actionButtonConfig.bitmapSize * scale / 2f
        translationY = cornerPoints[1] - actionButtonConfig.bitmapSize * scale / 2f
        bottomLeftMatrix.setScale(scale, scale)
        bottomLeftMatrix.postTranslate(translationX, translationY)
        bottomLeftMatrix.postRotate(-transformMatrix.getRotation(), cornerPoints[0], cornerPoints[1])

        cornerPoints[0] = bounds.right
        cornerPoints[1] = bounds.bottom
        transformMatrix.mapPoints(cornerPoints)
        translationX = cornerPoints[0] - actionButtonConfig.bitmapSize * scale / 2f
        translationY = cornerPoints[1] - actionButtonConfig.bitmapSize * scale / 2f
        bottomRightMatrix.setScale(scale, scale)
        bottomRightMatrix.postTranslate(translationX, translationY)
        bottomRightMatrix.postRotate(-transformMatrix.getRotation(), cornerPoints[0], cornerPoints[1])

        // The right handle uses bounds.right and half of bounds.bottom as its local point.
        cornerPoints[0] = bounds.right
        cornerPoints[1] = bounds.bottom / 2f
        transformMatrix.mapPoints(cornerPoints)
        translationX = cornerPoints[0] - actionButtonConfig.bitmapSize * scale / 2f
        translationY = cornerPoints[1] - actionButtonConfig.bitmapSize * scale / 2f
        rightMatrix.setScale(scale, scale)
        rightMatrix.postTranslate(translationX, translationY)
        rightMatrix.postRotate(-transformMatrix.getRotation(), cornerPoints[0], cornerPoints[1])
    }

    /**
     * Sizes, fills and places the SNAP strip and its two buttons from the current layout and
     * container.
     */
    fun updateLayout(containerData: StickerContainerData, useDefaultBackground: Boolean) {
        // Strip height is twice the vertical layout height plus padding on both sides, and its
        // width is the image width.
        val height = getLayoutHeight() * 2f + padding * 2
        containerRect.apply {
            set(0f, 0f, containerData.imageWidth, height)
        }

        // Default placement applies only to a new sticker: the strip is centered vertically on the
        // image and aligned with its left edge, with the default shader. Otherwise containerMatrix
        // keeps its position, and the paint uses the background shader, or a fixed two-color
        // fallback when there is none.
        if (useDefaultBackground && initialState == null) {
            val top = containerData.imageCenterY - height / 2f
            containerMatrix.setTranslate(containerData.imageRect.left, top)
            containerPaint.shader = ShaderFactory.createDefaultShader(containerRect)
        } else {
            containerPaint.shader = ShaderFactory.createShader(backgroundShader ?: ShaderData.Color(listOf("#80000000", "#80000000")), containerRect)
            containerPaint.alpha = backgroundAlpha
        }

        // Scale 2, the same factor applied to the layout height above, placed at the image's left
        // edge and at the strip's current top.
        resizeMatrix.setScale(2f, 2f)
        resizeMatrix.postTranslate(
            containerData.imageRect.left,
            containerMatrix.getTranslateY()
        )

        val transformedRect = RectF()
        containerMatrix.mapRect(transformedRect, containerRect)

        // Same zoom-cancelling button scale as in updateHandles.
        val scale = actionButtonConfig.buttonSize / actionButtonConfig.bitmapSize / containerData.imageMatrix.getScaleX()
        snapCancelMatrix.setScale(scale, scale)
        // The cancel button sits 15 units right of the image's left edge, and one button size in
        // image units plus 15 above the strip's top.
        snapCancelMatrix.postTranslate(
            containerData.imageRect.left + 15f,
            transformedRect.top - actionButtonConfig.buttonSize / containerData.imageMatrix.getScaleX() - 15f
        )

        snapToNormalMatrix.setScale(scale, scale)
        // The other button mirrors it from the strip's right edge.
        snapToNormalMatrix.postTranslate(
            transformedRect.right - actionButtonConfig.buttonSize / containerData.imageMatrix.getScaleX() - 15f,
            transformedRect.top - actionButtonConfig.buttonSize / containerData.imageMatrix.getScaleX() - 15f
        )
    }

    /**
     * Re-measures like the style setters: bounds keep their left and top, and textWidth and
     * lastHeight take the new values only when something changed.
     */
    fun setText(text: String) {
        this.text = text

        val width = getTextLayoutWidth()
        val height = getTextLayoutHeight()
        if (width != textWidth || height != lastHeight) {
            bounds.set(
                bounds.left,
                bounds.top,
                bounds.left + getTextLayoutWidth() + padding * 2,
                bounds.top + getTextLayoutHeight() + padding * 2
            )
            textWidth = width
            lastHeight = height
            setFillShader(fillShader)
            setStrokeShader(strokeShader)
            setBackgroundShader(backgroundShader)
        }

        updateHandles()
        updateLayout(containerData, false)
    }

    /**
     * Layout runs before handles, and both read the new image scale. shouldAdaptToParentChange
     * only selects default placement for stickers without initialState.
     */
    fun setContainer(containerData: StickerContainerData, shouldAdaptToParentChange: Boolean) {
        this.containerData = containerData
        updateLayout(containerData, shouldAdaptToParentChange)
        updateHandles()
    }

    /**
     * Feeds getSnapCacheKey, so snap-mode keys change when the image width changes.
     */
    fun getHalfContainerWidth() = containerData.imageWidth / 2f

    /**
     * Only stores the mode. Hit tests and translateBy read it on their next call, and no layout is
     * recomputed.
     */
    fun setMode(mode: Mode) {
        this.mode = mode
    }

    /**
     * Exclusive limits for the value getScaleX reports after a scale step. Reaching either one
     * refuses the step.
     */
    companion object {
        private const val MIN_SCALE = 0.3f
        private const val MAX_SCALE = 15f
    }
}
