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
import com.solbelix.vexhub.data.Game;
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
            case Game.VIQ_2016_ID:
                mFragment = BankshotCalculatorFragment.newInstance();
                break;
            case Game.VIQ_2017_ID:
                mFragment = CrossoverCalculatorFragment.newInstance();
                break;
            case Game.VIQ_2018_ID:
                mFragment = RingmasterFragment.newInstance();
                break;
            case Game.VIQ_2019_ID:
                mFragment = NextLevelFragment.newInstance();
                break;
            case Game.VIQ_2020_ID:
                mFragment = SquaredAwayCalculatorFragment.newInstance();
                break;
            case Game.VIQ_2021_ID:
                mFragment = RiseUpCalculatorFragment.newInstance();
                break;
            case Game.VIQ_2022_ID:
                mFragment = PitchingInCalculatorFragment.newInstance();
                break;
            case Game.VIQ_2023_ID:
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
            case Game.VIQ_2016_ID:
            case Game.VIQ_2017_ID:
            case Game.VIQ_2018_ID:
            case Game.VIQ_2019_ID:
            case Game.VIQ_2020_ID:
            case Game.VIQ_2021_ID:
            case Game.VIQ_2022_ID:
            case Game.VIQ_2023_ID:
                return true;
            default:
                return false;
        }
    }
}
