/*
 * Defines a compound layout for one scoring zone, containing a colored background row, two robot
 * contact images, minus and plus buttons and a count label. Every image is chosen by zoneColor,
 * which is read from the XML attribute when the view is built. Clicks and touches go out to a
 * SlapshotZoneViewListener. The owner pushes state back in through setRobotContactUi, setCountUi
 * and the button UI setters. The listener must be assigned before the first click or touch, or the
 * lateinit read throws.
 */
package com.solbelix.vexhub.calculators.viq_2023

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.solbelix.vexhub.calculators.viq_2023.databinding.SlapshotZoneBinding

class SlapshotZoneView : RelativeLayout {

    private val TAG = "SlapshotZoneView"
    private lateinit var binding: SlapshotZoneBinding

    /**
     * Stays YELLOW unless the XML attribute is present. Assigning it later does not redraw the
     * background or contact images; only the next button UI call picks up the new color.
     */
    var zoneColor = SlapshotZoneColors.YELLOW

    /**
     * Read lazily inside the click and touch lambdas, so a listener assigned or replaced after
     * attachment is still used.
     */
    lateinit var listener: SlapshotZoneViewListener

    /**
     * With no attributes, initLayout skips all theming, so the images stay as the layout file
     * defines them.
     */
    constructor(context: Context) : super(context) {
        binding = SlapshotZoneBinding.inflate(LayoutInflater.from(context), this, true)
        initLayout(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = SlapshotZoneBinding.inflate(LayoutInflater.from(context), this, true)
        initLayout(context, context.obtainStyledAttributes(
            attrs, R.styleable.com_solbelix_vexhub_calculators_viq2023_SlapshotZoneView
        ))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        binding = SlapshotZoneBinding.inflate(LayoutInflater.from(context), this, true)
        initLayout(context, context.obtainStyledAttributes(
            attrs, R.styleable.com_solbelix_vexhub_calculators_viq2023_SlapshotZoneView
        ))
    }

    /**
     * Walks only the attributes actually set in XML; all theming runs inside the zoneColor branch.
     */
    private fun initLayout(context: Context, attrs: TypedArray?) {

        // Set the background image and contact box images based on the zone color
        attrs?.let {
            for (i in 0 until it.indexCount) {
                val attr = it.getIndex(i)
                if (attr == R.styleable.com_solbelix_vexhub_calculators_viq2023_SlapshotZoneView_zoneColor) {
                    // The integer is used directly as an ordinal, so the XML enum values must
                    // follow the declaration order of SlapshotZoneColors; for example, 2 selects
                    // the third constant, and -1 (no value) falls back to YELLOW.
                    val zoneColorId = it.getInt(attr, -1)
                    zoneColor = if (zoneColorId >= 0) {
                        SlapshotZoneColors.values()[zoneColorId]
                    } else {
                        SlapshotZoneColors.YELLOW
                    }
                    binding.rowBgImage.setImageResource(
                        when (zoneColor) {
                            SlapshotZoneColors.YELLOW -> R.drawable.yellow_1_pt_empty
                            SlapshotZoneColors.GREEN -> R.drawable.green_4_pt_empty
                            SlapshotZoneColors.BLUE -> R.drawable.blue_3_pt_empty
                            SlapshotZoneColors.PURPLE -> R.drawable.purple_2_pt_empty
                        }
                    )

                    // These calls must come after zoneColor is assigned, because both setters
                    // choose their drawables from it.
                    setMinusButtonUi(false)
                    setPlusButtonUi(false)

                    // Resolves the color's typed array into a list of drawable ids; the ordering
                    // matters because setRobotContactUi picks entries by index.
                    val contactImageList = resources.getResourceIdListFromArray(
                        when (zoneColor) {
                            SlapshotZoneColors.YELLOW -> R.array.yellow_contact_box_image_list
                            SlapshotZoneColors.GREEN -> R.array.green_contact_box_image_list
                            SlapshotZoneColors.BLUE -> R.array.blue_contact_box_image_list
                            SlapshotZoneColors.PURPLE -> R.array.purple_contact_box_image_list
                        }
                    )

                    // Each robot image gets its own ArrayList copy, so the two images never share
                    // one list instance.
                    binding.robot1Image.setForegroundImageList(ArrayList(contactImageList))
                    binding.robot2Image.setForegroundImageList(ArrayList(contactImageList))
                }
            }
        }
        // The TypedArray goes back to the system pool here and must not be read afterward.
        attrs?.recycle()
    }

    /**
     * Handlers are installed on every attach, replacing any set earlier.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // A contact click only notifies the listener; the image changes only when the owner calls
        // setRobotContactUi.
        binding.robot1Image.setOnClickListener { ->
            listener.onContact1Click()
        }

        binding.robot2Image.setOnClickListener { ->
            listener.onContact2Click()
        }

        // Both buttons forward all press, release and count events to the listener
        binding.minusImage.setOnTouchListener(
            RepeatedButtonPressListener(
                isPlus = false,
                onPlusPressed = { listener.onPlusPressed() },
                onPlusReleased = { listener.onPlusReleased() },
                processObjects = { listener.processObjects(it) },
                onMinusPressed = { listener.onMinusPressed() },
                onMinusReleased = { listener.onMinusReleased() },
            )
        )

        // Takes the same callbacks as the minus button; only the isPlus flag differs, and it tells
        // RepeatedButtonPressListener which press and release pair to fire.
        binding.plusImage.setOnTouchListener(
            RepeatedButtonPressListener(
                isPlus = true,
                onPlusPressed = { listener.onPlusPressed() },
                onPlusReleased = { listener.onPlusReleased() },
                processObjects = { listener.processObjects(it) },
                onMinusPressed = { listener.onMinusPressed() },
                onMinusReleased = { listener.onMinusReleased() },
            )
        )
    }

    /**
     * true shows index 1 and false shows index 0 of the zone's contact image list.
     */
    fun setRobotContactUi(robot1State: Boolean, robot2State: Boolean) {
        binding.robot1Image.setCurrentImage(if (robot1State) 1 else 0)
        binding.robot2Image.setCurrentImage(if (robot2State) 1 else 0)
    }

    /**
     * Shows the value exactly as given, with no clamping, so the caller owns range checks.
     */
    fun setCountUi(count: Int) {
        binding.discCount.text = count.toString()
    }

    /**
     * The pressed drawable is chosen by the isPressed flag passed in, not by the actual touch
     * state.
     */
    fun setMinusButtonUi(isPressed: Boolean) {

        binding.minusImage.setImageResource(
            when (zoneColor) {
                SlapshotZoneColors.YELLOW -> {
                    if (isPressed) R.drawable.yellow_minus_pressed else R.drawable.yellow_minus
                }
                SlapshotZoneColors.GREEN -> {
                    if (isPressed) R.drawable.green_minus_pressed else R.drawable.green_minus
                }
                SlapshotZoneColors.BLUE -> {
                    if (isPressed) R.drawable.blue_minus_pressed else R.drawable.blue_minus
                }
                SlapshotZoneColors.PURPLE -> {
                    if (isPressed) R.drawable.purple_minus_pressed else R.drawable.purple_minus
                }
            }
        )
    }

    fun setPlusButtonUi(isPressed: Boolean) {

        binding.plusImage.setImageResource(
            when (zoneColor) {
                SlapshotZoneColors.YELLOW -> {
                    if (isPressed) R.drawable.yellow_plus_pressed else R.drawable.yellow_plus
                }
                SlapshotZoneColors.GREEN -> {
                    if (isPressed) R.drawable.green_plus_pressed else R.drawable.green_plus
                }
                SlapshotZoneColors.BLUE -> {
                    if (isPressed) R.drawable.blue_plus_pressed else R.drawable.blue_plus
                }
                SlapshotZoneColors.PURPLE -> {
                    if (isPressed) R.drawable.purple_plus_pressed else R.drawable.purple_plus
                }
            }
        )
    }

    /**
     * Implemented by the owning screen. processObjects receives whatever count
     * RepeatedButtonPressListener reports during a press.
     */
    interface SlapshotZoneViewListener {
        fun onPlusPressed()
        fun onPlusReleased()
        fun onMinusPressed()
        fun onMinusReleased()
        fun onContact1Click()
        fun onContact2Click()
        fun processObjects(numObjects: Int)
    }
}
