package com.solbelix.vexhub;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.solbelix.vexhub.calculators.viq_2016.BankshotCalculatorFragment;
import com.solbelix.vexhub.calculators.viq_2017.CrossoverCalculatorFragment;
import com.solbelix.vexhub.calculators.viq_2018.RingmasterFragment;
import com.solbelix.vexhub.calculators.viq_2019.NextLevelFragment;
import com.solbelix.vexhub.calculators.viq_2020.SquaredAwayCalculatorFragment;
import com.solbelix.vexhub.calculators.viq_2021.RiseUpCalculatorFragment;
import com.solbelix.vexhub.calculators.viq_2022.PitchingInCalculatorFragment;
import com.solbelix.vexhub.calculators.viq_2023.SlapshotCalculatorFragment;
import com.solbelix.vexhub.data.Document;
import com.solbelix.vexhub.fragments.UnknownGameCalcFragment;

/**
 * Shows either a Calculator or UnknownGameCalcFragment
 * depending on if we know about the game
 */
public class CalculatorActivity extends CalculatorActivityBase {
    // Enable vector drawables from resources
    static {
        // Runs once when the class loads, before any calculator layout is inflated, so vector
        // drawables can be used from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The calculator for that specific game if we know about it, otherwise
     * a text label saying we don't know about it.
     *
     * @param document the document for the game
     * @return the calculator or calculator not found text
     */
    @Override
    protected Fragment getCalculatorFragment(Document document) {
        // These ids must match the list in isGameSupported. An id added here but not there is
        // never opened, because MainActivity shows the update prompt instead. With no document
        // the unknown-game text shows.
        switch (document != null ? document.getGameId() : "") {
            case "2016_viq":
                mFragment = BankshotCalculatorFragment.newInstance();
                break;
            case "2017_viq":
                mFragment = CrossoverCalculatorFragment.newInstance();
                break;
            case "2018_viq":
                mFragment = RingmasterFragment.newInstance();
                break;
            case "2019_viq":
                mFragment = NextLevelFragment.newInstance();
                break;
            case "2020_viq":
                mFragment = SquaredAwayCalculatorFragment.newInstance();
                break;
            case "2021_viq":
                mFragment = RiseUpCalculatorFragment.newInstance();
                break;
            case "2022_viq":
                mFragment = PitchingInCalculatorFragment.newInstance();
                break;
            case "2023_viq":
                mFragment = SlapshotCalculatorFragment.newInstance();
                break;
            default:
                mFragment = UnknownGameCalcFragment.newInstance();
                break;
        }
        // The result is also kept in mFragment so the base class can send timer updates and
        // clear-scores to it. Every branch must therefore return a CalculatorFragmentBase.
        return mFragment;
    }

    /**
     * Returns true if the app knows about the game and has a calculator available.
     *
     * @param gameId the game id
     * @return true if the app knows about the game and has a calculator available.
     */
    public static boolean isGameSupported(String gameId) {
        // Keep this in step with the switch above. Any other id returns false. A null id throws,
        // as a switch on a null String does.
        switch (gameId) {
            case "2016_viq":
            case "2017_viq":
            case "2018_viq":
            case "2019_viq":
            case "2020_viq":
            case "2021_viq":
            case "2022_viq":
            case "2023_viq":
                return true;
            default:
                return false;
        }
    }
}
