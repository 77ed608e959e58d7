/*
 * Drives a scoring calculator screen with four scoring zones (yellow, green, blue, purple) and
 * three dispensers (yellow, blue, purple), keeping all score state in SlapshotViewModel.
 * onCreateView inflates the binding, gets the view model and hides the match timer.
 * onActivityCreated then wires the data both ways: observers push view-model LiveData into the
 * zone and dispenser views, and per-color listeners send button presses, disc counts and
 * robot-contact taps back to the view model. The binding may only be used between onCreateView and
 * onDestroyView, and the observers are tied to viewLifecycleOwner so they stop when the view is
 * destroyed.
 */
package com.solbelix.vexhub.calculators.viq_2023

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.solbelix.vexhub.calculators.common.AnimationSequencer
import com.solbelix.vexhub.calculators.common.CalculatorFragmentBase
import com.solbelix.vexhub.calculators.viq_2023.databinding.FragmentSlapshotCalculatorBinding

class SlapshotCalculatorFragment : CalculatorFragmentBase() {

    /**
     * Nullable backing field for the view binding, cleared in onDestroyView so the fragment holds
     * no views after its view is gone.
     */
    private var _binding: FragmentSlapshotCalculatorBinding? = null
    /**
     * Non-null accessor for the binding; reading it before onCreateView or after onDestroyView
     * throws a NullPointerException.
     */
    private val binding get() = _binding!!
    /**
     * Assigned in onCreateView; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: SlapshotViewModel
    val TAG = "SlapshotCalculatorFragment"

    lateinit var animationSequencer: AnimationSequencer

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentSlapshotCalculatorBinding.inflate(inflater,
            container,
            false)
        // The view model is scoped to the fragment rather than its view, so score state outlives a
        // view being torn down and rebuilt.
        viewModel = ViewModelProviders.of(this).get(SlapshotViewModel::class.java)
        val root: View = binding.root
        // The timer view is hidden here, but getTimerTextView still hands it to the base class.
        binding.matchTimer.visibility = View.GONE
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        @JvmStatic
        fun newInstance() = SlapshotCalculatorFragment()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val metrics = Point()
        requireActivity().windowManager.defaultDisplay.getSize(metrics)
        // The contact map is keyed by zone color, and each entry holds two flags, index 0 for
        // robot 1 and index 1 for robot 2. A color missing from the map shows both robots as not
        // in contact. For example, {YELLOW: [true, false]} lights only yellow robot 1 and clears
        // every other zone.
        viewModel.robotContact.observe(viewLifecycleOwner) {
            binding.yellowZone.setRobotContactUi(robot1State =
            it[SlapshotZoneColors.YELLOW]?.get(0) ?: false,
                robot2State = it[SlapshotZoneColors.YELLOW]?.get(1)
                    ?: false)
            binding.blueZone.setRobotContactUi(robot1State =
            it[SlapshotZoneColors.BLUE]?.get(0)?:false,
                robot2State = it[SlapshotZoneColors.BLUE]
                    ?.get(1) ?: false)
            binding.greenZone.setRobotContactUi(robot1State =
            it[SlapshotZoneColors.GREEN]?.get(0)?:false,
                robot2State = it[SlapshotZoneColors.GREEN]
                    ?.get(1) ?: false)
            binding.purpleZone.setRobotContactUi(robot1State =
            it[SlapshotZoneColors.PURPLE]?.get(0)?:false,
                robot2State = it[SlapshotZoneColors.PURPLE]
                    ?.get(1) ?: false)
        }
        // The observer reads the current value from the view model rather than the lambda
        // argument. Each zone looks up its own color, and an absent key renders the button as not
        // pressed.
        viewModel.minusButtonsPressed.observe(viewLifecycleOwner) {
            binding.yellowZone.setMinusButtonUi(isPressed =
            viewModel.minusButtonsPressed.value?.get(SlapshotZoneColors.YELLOW)?:false)
            binding.greenZone.setMinusButtonUi(isPressed =
            viewModel.minusButtonsPressed.value?.get(SlapshotZoneColors.GREEN)?:false)
            binding.blueZone.setMinusButtonUi(isPressed =
            viewModel.minusButtonsPressed.value?.get(SlapshotZoneColors.BLUE)?:false)
            binding.purpleZone.setMinusButtonUi(isPressed =
            viewModel.minusButtonsPressed.value?.get(SlapshotZoneColors.PURPLE)?:false)
        }
        viewModel.plusButtonsPressed.observe(viewLifecycleOwner) {
            binding.yellowZone.setPlusButtonUi(isPressed =
            viewModel.plusButtonsPressed.value?.get(SlapshotZoneColors.YELLOW)?:false)
            binding.greenZone.setPlusButtonUi(isPressed =
            viewModel.plusButtonsPressed.value?.get(SlapshotZoneColors.GREEN)?:false)
            binding.blueZone.setPlusButtonUi(isPressed =
            viewModel.plusButtonsPressed.value?.get(SlapshotZoneColors.BLUE)?:false)
            binding.purpleZone.setPlusButtonUi(isPressed =
            viewModel.plusButtonsPressed.value?.get(SlapshotZoneColors.PURPLE)?:false)
        }
        // Dispensers have no green entry, so this observer and the next update only three views,
        // keyed by SlapshotDispenserColors.
        viewModel.dispenserMinusButtonsPressed.observe(viewLifecycleOwner) {
            binding.yellowDispenser.setMinusButtonUi(isPressed =
            viewModel.dispenserMinusButtonsPressed.value?.get(SlapshotDispenserColors.YELLOW)?:false)
            binding.blueDispenser.setMinusButtonUi(isPressed =
            viewModel.dispenserMinusButtonsPressed.value?.get(SlapshotDispenserColors.BLUE)?:false)
            binding.purpleDispenser.setMinusButtonUi(isPressed =
            viewModel.dispenserMinusButtonsPressed.value?.get(SlapshotDispenserColors.PURPLE)?:false)
        }
        viewModel.dispenserPlusButtonPressed.observe(viewLifecycleOwner) {
            binding.yellowDispenser.setPlusButtonUi(isPressed =
            viewModel.dispenserPlusButtonPressed.value?.get(SlapshotDispenserColors.YELLOW)?:false)
            binding.blueDispenser.setPlusButtonUi(isPressed =
            viewModel.dispenserPlusButtonPressed.value?.get(SlapshotDispenserColors.BLUE)?:false)
            binding.purpleDispenser.setPlusButtonUi(isPressed =
            viewModel.dispenserPlusButtonPressed.value?.get(SlapshotDispenserColors.PURPLE)?:false)
        }

        // Each scored-count LiveData feeds exactly one zone view, so a change to one color redraws
        // only that zone's count.
        viewModel.yellowScored.observe(viewLifecycleOwner) {
            binding.yellowZone.setCountUi(it)
        }
        viewModel.blueScored.observe(viewLifecycleOwner) {
            binding.blueZone.setCountUi(it)
        }
        viewModel.greenScored.observe(viewLifecycleOwner) {
            binding.greenZone.setCountUi(it)
        }
        viewModel.purpleScored.observe(viewLifecycleOwner) {
            binding.purpleZone.setCountUi(it)
        }
        viewModel.yellowDispenserDiscs.observe(viewLifecycleOwner) {
            binding.yellowDispenser.setCountUi(it)
        }
        viewModel.blueDispenserDiscs.observe(viewLifecycleOwner) {
            binding.blueDispenser.setCountUi(it)
        }
        viewModel.purpleDispenserDiscs.observe(viewLifecycleOwner) {
            binding.purpleDispenser.setCountUi(it)
        }
        // The view model computes the total score, and the fragment only shows it as text.
        viewModel.score.observe(viewLifecycleOwner) {
            binding.scoreText.text = it.toString()
        }
        viewModel.validScore.observe(viewLifecycleOwner) {
            // INVISIBLE rather than GONE keeps the warning's space in the layout, so other views
            // don't shift when the score becomes valid or invalid.
            binding.invalidText.visibility = if (it) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
        }
        // Each zone view is paired with its color so one listener body serves all four zones, with
        // the color captured separately for each view.
        listOf(Pair(binding.yellowZone, SlapshotZoneColors.YELLOW),
            Pair(binding.greenZone, SlapshotZoneColors.GREEN),
            Pair(binding.blueZone, SlapshotZoneColors.BLUE),
            Pair(binding.purpleZone, SlapshotZoneColors.PURPLE)
            ).forEach { pair ->
            val element = pair.first
            val color = pair.second
            element.listener = object : SlapshotZoneView.SlapshotZoneViewListener {
                override fun onMinusPressed() {
                    viewModel.processMinusPressed(color)
                }

                override fun onMinusReleased() {
                    viewModel.processMinusReleased(color)
                }

                override fun onPlusPressed() {
                    viewModel.processPlusPressed(color)
                }

                override fun onPlusReleased() {
                    viewModel.processPlusReleased(color)
                }

                // The disc count entered in the zone view is passed to the view model together
                // with the zone's color.
                override fun processObjects(numObjects: Int) {
                    viewModel.processDiscs(color, numObjects)
                }

                // The indices 0 and 1 passed here match the robot slots read back by the
                // robotContact observer above.
                override fun onContact1Click() {
                    viewModel.toggleRobotContact(color, 0)
                }

                override fun onContact2Click() {
                    viewModel.toggleRobotContact(color, 1)
                }
            }
        }

        // Same wiring for the three dispensers, each forwarding to the dispenser-specific
        // view-model methods.
        listOf(
        Pair(binding.yellowDispenser, SlapshotDispenserColors.YELLOW),
        Pair(binding.blueDispenser, SlapshotDispenserColors.BLUE),
        Pair(binding.purpleDispenser, SlapshotDispenserColors.PURPLE)
        ).forEach{ pair ->
            val element = pair.first
            val color = pair.second
            element.listener = object : SlapshotDispenserView.SlapshotDispenserViewListener {
                override fun onMinusPressed() {
                    viewModel.processDispenserMinusPressed(color)
                }

                override fun onMinusReleased() {
                    viewModel.processDispenserMinusReleased(color)
                }

                override fun onPlusPressed() {
                    viewModel.processDispenserPlusPressed(color)
                }

                override fun onPlusReleased() {
                    viewModel.processDispenserPlusReleased(color)
                }

                override fun processDispenserObjects(numObjects: Int) {
                    viewModel.processDispenserDiscs(color, numObjects)
                }

            }
        }
        // Runs each time the fragment's activity is created, after observers and listeners are in
        // place, so the reset values reach the views through the observers.
        viewModel.clearScores()
    }

    /**
     * Lets the base class reach this screen's timer view even though it is hidden.
     */
    override fun getTimerTextView(): TextView {
        return binding.matchTimer
    }

    /**
     * Base-class hook for a clear request, handled by the same view-model reset used at startup.
     */
    override fun onClearScores() {
        viewModel.clearScores()
    }
}
