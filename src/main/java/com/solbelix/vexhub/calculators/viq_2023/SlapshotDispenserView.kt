package com.solbelix.vexhub.calculators.viq_2023

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.solbelix.vexhub.calculators.viq_2023.databinding.SlapshotDispenserBinding

class SlapshotDispenserView: RelativeLayout {
    /**
     * The binding is created by this initializer, which runs before any constructor body, so it
     * already exists when each constructor calls initLayout.
     */
    private val binding = SlapshotDispenserBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    private val TAG = "SlapshotDispenserView"

    /**
     * The color specified in the XML that is parsed and defines
     * which color of [SlapshotDispenserView] it is, which is used to set
     * [SlapshotDispenserView]'s display properties during [initLayout]
     */
    var color: SlapshotDispenserColors = SlapshotDispenserColors.YELLOW

    /**
     * The touch callbacks read this lazily, so it must be set before the first touch, not before
     * attach. A touch before then throws UninitializedPropertyAccessException.
     */
    lateinit var listener: SlapshotDispenserViewListener

    constructor(context: Context) : super(context) {
        initLayout(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        context.obtainStyledAttributes(attrs, R.styleable.com_solbelix_vexhub_calculators_viq2023_SlapshotDispenserView).also {
            initLayout(context, it)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        context.obtainStyledAttributes(attrs, R.styleable.com_solbelix_vexhub_calculators_viq2023_SlapshotDispenserView).also {
            initLayout(context, it)
        }
    }

    /**
     * Runs on every attach, replacing any touch listeners set by an earlier attach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        //long press minus
        binding.minusImage.setOnTouchListener(RepeatedButtonPressListener(
            isPlus = false,
            onPlusPressed = {
                listener.onPlusPressed()
            },
            onPlusReleased = {
                listener.onPlusReleased()
            },
            processObjects = { numObjects ->
                listener.processDispenserObjects(numObjects)
            },
            onMinusPressed = {
                listener.onMinusPressed()
            },
            onMinusReleased = {
                listener.onMinusReleased()
            }
        ))

        //long press plus
        binding.plusImage.setOnTouchListener(RepeatedButtonPressListener(
            isPlus = true,
            onPlusPressed = {
                listener.onPlusPressed()
            },
            onPlusReleased = {
                listener.onPlusReleased()
            },
            processObjects = { numObjects ->
                listener.processDispenserObjects(numObjects)
            },
            onMinusPressed = {
                listener.onMinusPressed()
            },
            onMinusReleased = {
                listener.onMinusReleased()
            }
        ))
    }

    /**
     * Loads the color specific to each [SlapshotDispenserView],
     * and updates this [SlapshotDispenserView]'s UI to match the
     * specified color. Also sets some initial values for specific
     * UI components
     */
    private fun initLayout(context: Context, attrs: TypedArray?) {
        // The background and button images are set only when the dispenserColor attribute is
        // present. With the one-argument constructor, attrs is null, color stays YELLOW and the
        // layout's own images stay.
        attrs?.indexCount?.let { numAttrs ->
            for (i in 0 until numAttrs) {
                attrs.getIndex(i).also {
                    if (it == R.styleable.com_solbelix_vexhub_calculators_viq2023_SlapshotDispenserView_dispenserColor) {
                        // The XML integer is used as a position in values(), so the enum's
                        // declaration order must match the attribute's values. A missing attribute
                        // or a negative value falls back to YELLOW.
                        color = attrs.getInt(
                            it,
                            -1
                        ).takeIf { it >= 0 }?.let { idx ->
                            SlapshotDispenserColors.values()[idx]
                        } ?: SlapshotDispenserColors.YELLOW
                        // This when is exhaustive over the enum. A new color needs a branch here
                        // and in both button methods, or the code will not compile.
                        binding.bgImage.setImageResource(
                            when(color) {
                                SlapshotDispenserColors.YELLOW -> R.drawable.yellow_dispenser_empty
                                SlapshotDispenserColors.BLUE -> R.drawable.blue_dispenser_empty
                                SlapshotDispenserColors.PURPLE -> R.drawable.purple_dispenser_empty
                            }
                        )
                        // The button images depend on color, so they must be set after color is
                        // assigned above.
                        setMinusButtonUi(isPressed = false)
                        setPlusButtonUi(isPressed = false)
                    }
                }
            }
        }
        // Recycled after all reads. The TypedArray must not be used past this point.
        attrs?.recycle()
    }

    /**
     * Updates the [SlapshotDispenserView]'s count TextView
     * component's displayed text with [count]
     */
    fun setCountUi(count: Int) {
        // Shows the value exactly as given, with no clamping or formatting.
        binding.dispenseCount.text = count.toString()
    }

    /**
     * Sets [AppCompatImageView] minusImage's image source
     * that is specific to [SlapshotDispenserView]'s [color]
     *
     * When [isPressed] is true, the component has its image set to the
     * corresponding 'pressed' state for minus (i.e. built-in visual-state UI feedback.)
     */
    fun setMinusButtonUi(isPressed: Boolean) {
        // Only the pressed image varies by color. The unpressed image is the same white_minus for
        // every color.
        binding.minusImage.setImageResource(when(color) {
            SlapshotDispenserColors.YELLOW -> {
                when(isPressed) {
                    true -> {
                        R.drawable.white_minus_pressed_yellow
                    }
                    else -> {
                        R.drawable.white_minus
                    }
                }
            }
            SlapshotDispenserColors.BLUE -> {
                when(isPressed) {
                    true -> {
                        R.drawable.white_minus_pressed_blue
                    }
                    else -> {
                        R.drawable.white_minus
                    }
                }
            }
            SlapshotDispenserColors.PURPLE -> {
                when(isPressed) {
                    true -> {
                        R.drawable.white_minus_pressed_purple
                    }
                    else -> {
                        R.drawable.white_minus
                    }
                }
            }
        })
    }

    /**
     * Sets [AppCompatImageView] plusImage's image source
     * that is specific to [SlapshotDispenserView]'s [color]
     *
     * When [isPressed] is true, the component has its image set to the
     * corresponding 'pressed' state for plus (i.e. built-in visual-state UI feedback.)
     */
    fun setPlusButtonUi(isPressed: Boolean) {
        // As with minus, only the pressed image varies by color.
        binding.plusImage.setImageResource(when(color) {
            SlapshotDispenserColors.YELLOW -> {
                when(isPressed) {
                    true -> {
                        R.drawable.white_plus_pressed_yellow
                    }
                    else -> {
                        R.drawable.white_plus
                    }
                }
            }
            SlapshotDispenserColors.BLUE-> {
                when(isPressed) {
                    true -> {
                        R.drawable.white_plus_pressed_blue
                    }
                    else -> {
                        R.drawable.white_plus
                    }
                }
            }
            SlapshotDispenserColors.PURPLE -> {
                when(isPressed) {
                    true -> {
                        R.drawable.white_plus_pressed_purple
                    }
                    else -> {
                        R.drawable.white_plus
                    }
                }
            }
        })
    }



    /**
     * These callbacks are invoked from the touch listeners, so they run on the UI thread.
     */
    interface SlapshotDispenserViewListener {
        //minus
        fun onMinusPressed()
        fun onMinusReleased()
        //plus
        fun onPlusPressed()
        fun onPlusReleased()
        //stack processing
        fun processDispenserObjects(numObjects: Int)
    }
}
