/*
 * Shows a main menu of four game entries; only the cards entry opens a game, handing a new
 * CardGameFragment to MainActivity, while the other three show a toast.
 */
package com.nordelor.monster.cards;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nordelor.monster.R;
import com.nordelor.monster.activity.MainActivity;
import com.nordelor.monster.util.ToastUtils;

public class MainMenuFragment extends Fragment implements View.OnClickListener {
    /**
     * Container layouts serve as the four game buttons, all with this fragment as click listener.
     */
    private RelativeLayout cardsButton, rouletteButton, pokerButton, slotsButton;

    /**
     * The arguments Bundle is empty, and nothing reads values from it.
     */
    public static MainMenuFragment newInstance() {
        MainMenuFragment fragment = new MainMenuFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, while its view is still rebuilt in
        // onCreateView.
        setRetainInstance(true);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_menu, container, false);
        cardsButton = (RelativeLayout) rootView.findViewById(R.id.layout_play_cards);
        rouletteButton = (RelativeLayout) rootView.findViewById(R.id.layout_play_roulette);
        pokerButton = (RelativeLayout) rootView.findViewById(R.id.layout_play_poker);
        slotsButton = (RelativeLayout) rootView.findViewById(R.id.layout_play_slots);
        cardsButton.setOnClickListener(this);
        rouletteButton.setOnClickListener(this);
        pokerButton.setOnClickListener(this);
        slotsButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Every id other than the cards layout falls through to the toast, so roulette, poker and
        // slots all respond alike.
        if (v.getId() == R.id.layout_play_cards) {
            ((MainActivity)getActivity()).showFragment(CardGameFragment.newInstance());
        }else {
            ToastUtils.show(getActivity(), getString(R.string.toast_level_not_unlocked));
        }
    }
}
