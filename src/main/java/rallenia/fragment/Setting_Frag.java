package rallenia.fragment;

import android.support.v4.app.Fragment;

/**
 * Holds no views or logic; it only supplies the empty constructor that fragments need to be
 * recreated.
 */
public class Setting_Frag extends Fragment{
    public Setting_Frag() {
        // Required empty public constructor
    }
}
