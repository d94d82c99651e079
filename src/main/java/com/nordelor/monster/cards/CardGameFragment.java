/*
 * Runs a pick-the-winning-card game: CardDeck deals five values and names a winning one, the
 * player taps a card, and the bet is added to or taken from the credits. A round is driven by
 * flags: canPickCard allows one pick, resolveRound settles credits and payout, and scheduleResult
 * shows the outcome, saves to Wallet and sets canAct so the bet buttons and start button work.
 * Start flips the shown faces down, then endRound reopens picking and plays the shuffle
 * animations, whose end deals a fresh round through initCards and initBetControls. While any
 * animation runs, the animating flag blocks every tap.
 */
package com.nordelor.monster.cards;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordelor.monster.R;
import com.nordelor.monster.activity.MainActivity;
import com.nordelor.monster.util.CardDeck;
import com.nordelor.monster.util.FlipAnimation;
import com.nordelor.monster.util.ToastUtils;
import com.nordelor.monster.util.Wallet;

import java.util.ArrayList;

public class CardGameFragment extends Fragment implements View.OnClickListener,
        View.OnLongClickListener, View.OnTouchListener, Animation.AnimationListener {
    public static final String TAG = CardGameFragment.class.getSimpleName();
    private View rootView;
    private TextView titleText;
    private TextView betText;
    private TextView winCountText;
    private ImageButton increaseBetButton, reduceBetButton, startButton;
    private Typeface typeface;
    private MainActivity activity;
    private AppCompatDialog dialog;
    private ImageView cardFace1, cardFace2, cardFace3, cardFace4, cardFace5;
    private ImageView cardBack1, cardBack2, cardBack3, cardBack4, cardBack5;
    private FrameLayout cardContainer1, cardContainer2, cardContainer3, cardContainer4, cardContainer5;
    /**
     * Dealer for the current round; it is replaced on every deal, so the winning card changes each
     * round.
     */
    private CardDeck cardDeck;
    /**
     * Values of the five cards in screen order: index 0 is card 1, matching cardFaces and one less
     * than the 1-based index given to pickCard.
     */
    private ArrayList<Integer> cardValues;
    /**
     * Main-thread handler that drives the press-and-hold bet repeat in RepeatRunnable.
     */
    private Handler handler = new Handler();
    private ArrayList<ImageView> cardFaces = new ArrayList<>();
    /**
     * bet carries over between rounds and is only lowered when the balance falls below it; credits
     * is replaced by the wallet value in onCreateView, and payout is reloaded from the wallet each
     * time a round is settled.
     */
    private int bet = 10, winningValue, pickedValue, payout = 0, credits = Wallet.START_CREDITS;
    /**
     * delayOffset grows by delayStep milliseconds for each card revealed after a loss, staggering
     * the flips and pushing back the result; initCards resets it to 0.
     */
    private int delayOffset = 0, delayStep = 400;
    /**
     * canPickCard allows one pick per round; canAct stays false until a result is shown and gates
     * betting and starting; increasingBet and reducingBet stay set while a bet button is held.
     */
    private boolean animating = false, canAct = false, canPickCard = true, increasingBet = false, reducingBet = false;
    private Wallet wallet;

    /**
     * The arguments Bundle is empty, and nothing reads values from it.
     */
    public static CardGameFragment newInstance() {
        CardGameFragment fragment = new CardGameFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance survives configuration changes, but onCreateView still runs for
        // each new view and so deals a new round.
        setRetainInstance(true);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_game, container, false);
        activity = (MainActivity) getActivity();
        // Created once per view and reused by showLooseDialog.
        dialog = new AppCompatDialog(activity);
        wallet = new Wallet(getActivity());
        credits = wallet.getCredits();

        // initCards must run first, because initBetControls titles the screen from the deck it
        // creates.
        initCards();
        initBetControls();
        return rootView;
    }

    /**
     * Deals a new round: a fresh deck, its five values and its winning value, then each face view
     * gets the drawable for its value. Click listeners are attached to the containers again on
     * every deal.
     */
    private void initCards() {
        delayOffset = 0;
        cardDeck = new CardDeck();
        cardValues = cardDeck.getCards();
        winningValue = cardDeck.getWinningCard();

        cardContainer1 = (FrameLayout) rootView.findViewById(R.id.card_1_container);
        cardContainer2 = (FrameLayout) rootView.findViewById(R.id.card_2_container);
        cardContainer3 = (FrameLayout) rootView.findViewById(R.id.card_3_container);
        cardContainer4 = (FrameLayout) rootView.findViewById(R.id.card_4_container);
        cardContainer5 = (FrameLayout) rootView.findViewById(R.id.card_5_container);
        cardContainer1.setOnClickListener(this);
        cardContainer2.setOnClickListener(this);
        cardContainer3.setOnClickListener(this);
        cardContainer4.setOnClickListener(this);
        cardContainer5.setOnClickListener(this);

        cardBack1 = (ImageView) rootView.findViewById(R.id.card_1_back);
        cardFace1 = (ImageView) rootView.findViewById(R.id.card_1_face);
        cardFace1.setBackgroundResource(CardDeck.getCardDrawable(cardValues.get(0)));
        cardBack2 = (ImageView) rootView.findViewById(R.id.card_2_back);
        cardFace2 = (ImageView) rootView.findViewById(R.id.card_2_face);
        cardFace2.setBackgroundResource(CardDeck.getCardDrawable(cardValues.get(1)));
        cardBack3 = (ImageView) rootView.findViewById(R.id.card_3_back);
        cardFace3 = (ImageView) rootView.findViewById(R.id.card_3_face);
        cardFace3.setBackgroundResource(CardDeck.getCardDrawable(cardValues.get(2)));
        cardBack4 = (ImageView) rootView.findViewById(R.id.card_4_back);
        cardFace4 = (ImageView) rootView.findViewById(R.id.card_4_face);
        cardFace4.setBackgroundResource(CardDeck.getCardDrawable(cardValues.get(3)));
        cardBack5 = (ImageView) rootView.findViewById(R.id.card_5_back);
        cardFace5 = (ImageView) rootView.findViewById(R.id.card_5_face);
        cardFace5.setBackgroundResource(CardDeck.getCardDrawable(cardValues.get(4)));
        // Cleared first because this runs on every deal, and the list must hold exactly five views
        // aligned with cardValues.
        cardFaces.clear();
        cardFaces.add(cardFace1);
        cardFaces.add(cardFace2);
        cardFaces.add(cardFace3);
        cardFaces.add(cardFace4);
        cardFaces.add(cardFace5);
    }

    /**
     * Sets fonts and texts for the round and wires the bet and start buttons; it runs after
     * initCards on every deal.
     */
    private void initBetControls() {
        typeface = Typeface.createFromAsset(activity.getAssets(), "TTRounds-Black.otf");
        winCountText = (TextView) rootView.findViewById(R.id.tv_win_count);
        betText = (TextView) rootView.findViewById(R.id.tv_bet);
        titleText = (TextView) rootView.findViewById(R.id.tv_card_choose_title);

        winCountText.setTypeface(typeface);
        betText.setTypeface(typeface);
        titleText.setTypeface(typeface);

        // The title names the winning card that the player has to find.
        titleText.setText("Select a card " + CardDeck.getCardName(cardDeck.getWinningCard()));
        // A bet above the balance is lowered to it, e.g. credits 7 and bet 10 give bet 7; a bet
        // below 10 then can be neither raised nor reduced with the buttons.
        if (wallet.getCredits() < bet) {
            bet = wallet.getCredits();
        }

        betText.setText("BET\n" + String.valueOf(bet));
        winCountText.setText("");
        increaseBetButton = (ImageButton) rootView.findViewById(R.id.btn_increase_bet);
        reduceBetButton = (ImageButton) rootView.findViewById(R.id.btn_reduce_bet);
        startButton = (ImageButton) rootView.findViewById(R.id.btn_start);

        reduceBetButton.setOnClickListener(this);
        increaseBetButton.setOnClickListener(this);
        startButton.setOnClickListener(this);

        increaseBetButton.setOnLongClickListener(this);
        reduceBetButton.setOnLongClickListener(this);

        // The touch listeners catch the release that ends a held-button repeat started in
        // onLongClick.
        increaseBetButton.setOnTouchListener(this);
        reduceBetButton.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        // While any animation runs every tap is dropped; card taps are further gated by
        // canPickCard in pickCard, and the buttons by canAct.
        if (!animating) {
            switch (v.getId()) {
                case R.id.card_1_container:
                    pickCard(1);
                    break;
                case R.id.card_2_container:
                    pickCard(2);
                    break;
                case R.id.card_3_container:
                    pickCard(3);
                    break;
                case R.id.card_4_container:
                    pickCard(4);
                    break;
                case R.id.card_5_container:
                    pickCard(5);
                    break;
                case R.id.btn_reduce_bet:
                    if (canAct) {
                        reduceBet();
                    } else {
                        ToastUtils.show(getActivity(), getString(R.string.toast_cant_make_bet));
                    }
                    break;
                case R.id.btn_increase_bet:
                    if (canAct) {
                        increaseBet();
                    } else {
                        ToastUtils.show(getActivity(), getString(R.string.toast_cant_make_bet));
                    }
                    break;
                case R.id.btn_start:
                    if (canAct) {
                        startRound();
                    } else {
                        ToastUtils.show(getActivity(), getString(R.string.toast_cant_shuffle));
                    }
                    break;
            }
        }
    }

    /**
     * Starting only turns the shown cards face down; the shuffle and the new deal follow from
     * endRound and the shuffle animations.
     */
    private void startRound() {
        flipFacesDown();
    }

    /**
     * index is 1 to 5, matching the tapped container; the flip starts before the round is settled,
     * so the result is computed while the card turns.
     */
    private void pickCard(int index) {
        if (canPickCard) {
            switch (index) {
                case 1:
                    startCardFlip(cardContainer1, cardFace1, cardBack1);
                    break;
                case 2:
                    startCardFlip(cardContainer2, cardFace2, cardBack2);
                    break;
                case 3:
                    startCardFlip(cardContainer3, cardFace3, cardBack3);
                    break;
                case 4:
                    startCardFlip(cardContainer4, cardFace4, cardBack4);
                    break;
                case 5:
                    startCardFlip(cardContainer5, cardFace5, cardBack5);
                    break;
            }
            resolveRound(index);
        }
    }

    /**
     * Flips one card now; the direction is chosen from the back view's visibility, reversed when
     * the back is GONE, so the same call can turn a card either way. The fragment listens so that
     * animating blocks taps until the flip ends.
     */
    private void startCardFlip(View container, View frontView, View backView) {
        FlipAnimation flipAnimation = new FlipAnimation(backView, frontView);
        flipAnimation.setAnimationListener(this);
        if (backView.getVisibility() == View.GONE) {
            flipAnimation.reverse();
        }
        container.startAnimation(flipAnimation);
    }

    /**
     * Same flip as startCardFlip, but it begins after offset milliseconds; used for the staggered
     * reveal after a loss.
     */
    private void startDelayedCardFlip(View container, View frontView, View backView, int offset) {
        FlipAnimation flipAnimation = new FlipAnimation(backView, frontView);
        flipAnimation.setAnimationListener(this);
        flipAnimation.setStartOffset(offset);
        if (backView.getVisibility() == View.GONE) {
            flipAnimation.reverse();
        }
        container.startAnimation(flipAnimation);
    }

    /**
     * Flips every card whose face is visible and calls endRound straight away, without waiting for
     * the flips to end.
     */
    private void flipFacesDown() {
        if (cardFace1.getVisibility() == View.VISIBLE) {
            startCardFlip(cardContainer1, cardFace1, cardBack1);
        }
        if (cardFace2.getVisibility() == View.VISIBLE) {
            startCardFlip(cardContainer2, cardFace2, cardBack2);
        }
        if (cardFace3.getVisibility() == View.VISIBLE) {
            startCardFlip(cardContainer3, cardFace3, cardBack3);
        }
        if (cardFace4.getVisibility() == View.VISIBLE) {
            startCardFlip(cardContainer4, cardFace4, cardBack4);
        }
        if (cardFace5.getVisibility() == View.VISIBLE) {
            startCardFlip(cardContainer5, cardFace5, cardBack5);
        }
        endRound();
    }

    /**
     * After a loss, flips each card whose face is GONE, each 400 ms after the one before: with
     * four cards the offsets are 400, 800, 1200 and 1600 ms, and scheduleResult then waits 1600 +
     * 700 = 2300 ms. The picked card is skipped by comparing values, not positions.
     */
    private void revealCardFaces() {
        if (cardFace1.getVisibility() == View.GONE && cardValues.get(0) != pickedValue) {
            delayOffset += delayStep;
            startDelayedCardFlip(cardContainer1, cardFace1, cardBack1, delayOffset);
        }
        if (cardFace2.getVisibility() == View.GONE && cardValues.get(1) != pickedValue) {
            delayOffset += delayStep;
            startDelayedCardFlip(cardContainer2, cardFace2, cardBack2, delayOffset);
        }
        if (cardFace3.getVisibility() == View.GONE && cardValues.get(2) != pickedValue) {
            delayOffset += delayStep;
            startDelayedCardFlip(cardContainer3, cardFace3, cardBack3, delayOffset);
        }
        if (cardFace4.getVisibility() == View.GONE && cardValues.get(3) != pickedValue) {
            delayOffset += delayStep;
            startDelayedCardFlip(cardContainer4, cardFace4, cardBack4, delayOffset);
        }
        if (cardFace5.getVisibility() == View.GONE && cardValues.get(4) != pickedValue) {
            delayOffset += delayStep;
            startDelayedCardFlip(cardContainer5, cardFace5, cardBack5, delayOffset);
        }
        scheduleResult(false);
    }

    /**
     * Marks the outcome on the face views: the winning card always gets the win drawable, picked
     * or not, a picked losing card gets the loss drawable, and other cards keep their current
     * drawable. A balance of zero or less then opens the loss dialog.
     */
    private void highlightResult() {
        int value;
        for (int i = 0; i < 5; i++) {
            value = cardValues.get(i);
            ImageView faceView = cardFaces.get(i);
            if (winningValue == pickedValue && winningValue == value) {
                faceView.setBackgroundResource(CardDeck.getResultDrawable(value, true));
            } else if ((winningValue == value) && pickedValue != value) {
                faceView.setBackgroundResource(CardDeck.getResultDrawable(value, true));
            } else if ((winningValue != value) && pickedValue == value) {
                faceView.setBackgroundResource(CardDeck.getResultDrawable(value, false));
            }
        }
        if (credits <= 0) {
            showLooseDialog();
        }
    }

    /**
     * Undoes highlightResult by giving the same cards their plain drawables again under the same
     * three conditions; it also opens the loss dialog when the balance is zero or less.
     */
    private void showAllFaces() {
        int value;
        for (int i = 0; i < 5; i++) {
            value = cardValues.get(i);
            ImageView faceView = cardFaces.get(i);
            if (winningValue == pickedValue && winningValue == value) {
                faceView.setBackgroundResource(CardDeck.getCardDrawable(value));
            } else if ((winningValue == value) && pickedValue != value) {
                faceView.setBackgroundResource(CardDeck.getCardDrawable(value));
            } else if ((winningValue != value) && pickedValue == value) {
                faceView.setBackgroundResource(CardDeck.getCardDrawable(value));
            }
        }
        if (credits <= 0) {
            showLooseDialog();
        }
    }

    /**
     * Lowers the bet in steps of 10 down to a floor of 10; at 10 or below it only shows a toast.
     */
    private void reduceBet() {
        if (bet > 10) {
            bet -= 10;
            betText.setText("BET\n" + String.valueOf(bet));
        } else {
            ToastUtils.show(getActivity(), "You can`t reduce bet");
        }
    }

    /**
     * Raises the bet in steps of 10; a bet below 10 is never raised.
     */
    private void increaseBet() {
        // Raising is allowed while the raised bet stays within the balance, e.g. credits 25 and
        // bet 20 stays 20.
        if (bet + 10 <= credits && bet >= 10) {
            bet += 10;
            betText.setText("BET\n" + String.valueOf(bet));
        } else {
            ToastUtils.show(getActivity(), "You can`t increase bet");
        }
    }

    /**
     * Settles the pick: blocks further picks, reads the stored payout total from the wallet and
     * updates credits and payout in memory only, since nothing is saved until scheduleResult runs.
     * A win adds bet to credits and bet * 25 / 10 to payout, e.g. bet 20 adds 50 and bet 7 adds 17
     * after integer division; a loss takes bet from credits and adds 5 to payout.
     */
    private void resolveRound(int pickedIndex) {
        canPickCard = false;
        pickedValue = cardValues.get(pickedIndex - 1);
        payout = wallet.getPayout();
        // On a win the result appears after 700 ms, because delayOffset is still 0; on a loss the
        // other cards are revealed first.
        if (cardDeck.isWinningCard(pickedValue)) {
            credits += bet;
            payout += bet * 25 / 10;
            scheduleResult(true);
        } else {
            credits -= bet;
            payout += 5;
            revealCardFaces();
        }
    }

    /**
     * After delayOffset + 700 ms, shows the result, stores payout and credits in the wallet, asks
     * the activity to refresh its balance and opens betting and the start button through canAct.
     * isWin only selects the texts.
     */
    private void scheduleResult(final boolean isWin) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                highlightResult();
                if (isWin) {
                    titleText.setText("You are WIN");
                    winCountText.setText("WIN\n" + bet);
                } else {
                    titleText.setText("You are LOOSE");
                    winCountText.setText("LOOSE\n" + bet);
                }
                wallet.save(payout, credits);
                activity.updateBalance();
                canAct = true;
            }
        }, delayOffset + 700);
    }

    /**
     * Restores the plain card drawables, then after 700 ms reopens picking, closes betting until
     * the next result and starts the shuffle.
     */
    private void endRound() {
        showAllFaces();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                canPickCard = true;
                canAct = false;
                animateIdleCards();
            }
        }, 700);
    }

    /**
     * Plays a shuffle on cards 2 to 5 only; each moves and, with REVERSE and one repeat, comes
     * back. Their REVERSE mode is what onAnimationEnd checks to tell them from flips and deal the
     * next round.
     */
    private void animateIdleCards() {
        Animation animation1 = AnimationUtils.loadAnimation(activity, R.anim.translation_card2);
        Animation animation2 = AnimationUtils.loadAnimation(activity, R.anim.translation_card3);
        Animation animation3 = AnimationUtils.loadAnimation(activity, R.anim.translation_card4);
        Animation animation4 = AnimationUtils.loadAnimation(activity, R.anim.translation_card5);
        animation1.setAnimationListener(this);
        animation2.setAnimationListener(this);
        animation3.setAnimationListener(this);
        animation4.setAnimationListener(this);
        animation1.setRepeatMode(Animation.REVERSE);
        animation1.setRepeatCount(1);
        animation2.setRepeatMode(Animation.REVERSE);
        animation2.setRepeatCount(1);
        animation3.setRepeatMode(Animation.REVERSE);
        animation3.setRepeatCount(1);
        animation4.setRepeatMode(Animation.REVERSE);
        animation4.setRepeatCount(1);
        cardContainer2.startAnimation(animation1);
        cardContainer3.startAnimation(animation2);
        cardContainer4.startAnimation(animation3);
        cardContainer5.startAnimation(animation4);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Set by every animation, flip or shuffle, and cleared in onAnimationEnd; onClick ignores
        // taps while it is set.
        animating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the shuffle animations reverse; when they end a new round is dealt
        if (animation.getRepeatMode() == Animation.REVERSE) {
            initCards();
            initBetControls();
        }
        animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Holding a bet button after a result starts RepeatRunnable, which steps the bet every 100 ms
     * until onTouch sees the finger lift. Returning false leaves the event unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (canAct) {
            switch (v.getId()) {
                case R.id.btn_increase_bet:
                    increasingBet = true;
                    handler.post(new RepeatRunnable());
                    break;
                case R.id.btn_reduce_bet:
                    reducingBet = true;
                    handler.post(new RepeatRunnable());
                    break;
            }
        }
        return false;
    }

    /**
     * Clears the hold flag on release or cancel; returning false lets click and long-click
     * handling still run.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d(TAG, "onTouch: event: " + event.getAction());
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (increasingBet) {
                increasingBet = false;
            } else if (reducingBet) {
                reducingBet = false;
            }
        }
        return false;
    }

    // Keeps changing the bet every 100 ms while a bet button is held down
    class RepeatRunnable implements Runnable {
        /**
         * Stops posting itself once the hold flag is cleared; each step is still bounded by the
         * limits in increaseBet and reduceBet.
         */
        @Override
        public void run() {
            if (increasingBet) {
                increaseBet();
                handler.postDelayed(new RepeatRunnable(), 100);
            } else if (reducingBet) {
                reduceBet();
                handler.postDelayed(new RepeatRunnable(), 100);
            }
        }
    }

    /**
     * Shows the reused dialog over a transparent window; cancelling it, e.g. with the back button,
     * hands over to the activity's game-over handling.
     */
    public void showLooseDialog() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_loose, null);
        TextView text = (TextView) dialogView.findViewById(R.id.tvDialogText);
        text.setTypeface(typeface);
        dialog.setTitle("");
        dialog.setContentView(dialogView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                activity.onGameOver();
            }
        });
        dialog.show();
    }
}
