/*
 * Inflates the user profile layout as this fragment's view and keeps the soft keyboard hidden
 * while it is shown.
 */
package rallenia.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.belrevex.R;

public class UserProfile_Frag extends Fragment {

    View rootview;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The input mode is set on the host activity's window, so it applies to everything in that
        // window, not only this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootview = inflater.inflate(R.layout.user_profile_frag, container, false);
        return rootview;
    }
}
