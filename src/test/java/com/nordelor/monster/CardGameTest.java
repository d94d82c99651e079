/*
 * Drives the card game through the real launch path, clicking views and advancing the main
 * looper's clock so animations and delayed steps finish, then checks the title, card art, toasts
 * and stored wallet. Helpers read the winning value from the title and locate cards by the
 * drawable resource each face view was built from, so every test holds whatever the shuffle gives.
 * Tests that need a particular balance save it before opening the game.
 */
package com.nordelor.monster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordelor.monster.activity.MainActivity;
import com.nordelor.monster.util.CardDeck;
import com.nordelor.monster.util.Wallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CardGameTest {
    /**
     * CONTAINERS[i] is the clickable card and FACES[i] the image inside it; both arrays share the
     * same index.
     */
    private static final int[] CONTAINERS = {R.id.card_1_container, R.id.card_2_container,
            R.id.card_3_container, R.id.card_4_container, R.id.card_5_container};
    private static final int[] FACES = {R.id.card_1_face, R.id.card_2_face, R.id.card_3_face,
            R.id.card_4_face, R.id.card_5_face};
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    /**
     * Advances the main looper's clock by ms and runs whatever falls due, which is how delayed
     * steps and animations progress here.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // idle(0) runs work posted for now, such as a fragment transaction the click commits.
        idle(0);
    }

    private void openGame() {
        activity = StartTest.launch();
        click(R.id.layout_play_cards);
    }

    private int faceArt(int index) {
        // getCreatedFromResId gives the resource id the background drawable came from, comparable
        // with CardDeck's drawable ids.
        return shadowOf(((ImageView) activity.findViewById(FACES[index])).getBackground()).getCreatedFromResId();
    }

    /** The value that the title names. */
    private int winningValue() {
        // Tries each of the five values; a title "Select a card QUEEN" returns 2.
        for (int value = 0; value < 5; value++) {
            if (text(R.id.tv_card_choose_title).equals("Select a card " + CardDeck.getCardName(value))) {
                return value;
            }
        }
        throw new AssertionError("title names no card");
    }

    /** The 0-based index of the winning card, or with win false of a losing one. */
    private int findCard(boolean win) {
        // Compares against the plain face drawable, and result art has other ids, so only cards
        // not yet turned to a result can match.
        int winning = CardDeck.getCardDrawable(winningValue());
        for (int i = 0; i < 5; i++) {
            // With win false the first card whose art differs from the winning face is returned.
            if ((faceArt(i) == winning) == win) {
                return i;
            }
        }
        throw new AssertionError("no card found");
    }

    private int pick(boolean win) {
        int card = findCard(win);
        click(CONTAINERS[card]);
        // Gives the flip and the delayed result steps 3000 ms of simulated time before the caller
        // checks.
        idle(3000);
        return card;
    }

    @Test
    public void menuTilesOpenGameOrShowLockedToast() {
        activity = StartTest.launch();
        for (int tile : new int[]{R.id.layout_play_roulette, R.id.layout_play_poker, R.id.layout_play_slots}) {
            click(tile);
            assertEquals(app.getString(R.string.toast_level_not_unlocked), ShadowToast.getTextOfLatestToast());
        }
        // A null title shows the locked tiles did not open the game screen.
        assertNull(activity.findViewById(R.id.tv_card_choose_title));
        click(R.id.layout_play_cards);
        assertTrue(text(R.id.tv_card_choose_title).startsWith("Select a card "));
    }

    @Test
    public void winningPickAddsBetAndPayout() {
        openGame();
        int value = winningValue();
        int card = pick(true);
        assertEquals("You are WIN", text(R.id.tv_card_choose_title));
        assertEquals("WIN\n10", text(R.id.tv_win_count));
        assertEquals(View.VISIBLE, activity.findViewById(FACES[card]).getVisibility());
        assertEquals(CardDeck.getResultDrawable(value, true), faceArt(card));
        // From the default 1000 credits and bet of 10 a win stores 1010, and payout goes from 0 to
        // 25.
        assertEquals(1010, new Wallet(app).getCredits());
        assertEquals(25, new Wallet(app).getPayout());
        assertEquals("BALANCE: 1010", text(R.id.tv_balance));
    }

    @Test
    public void losingPickTakesBetAndTurnsAllCards() {
        openGame();
        int value = winningValue();
        int winner = findCard(true);
        int card = findCard(false);
        int lost = 0;
        // Maps the picked card's art back to its value, which is needed to know its lose drawable.
        while (CardDeck.getCardDrawable(lost) != faceArt(card)) {
            lost++;
        }
        pick(false);
        assertEquals("You are LOOSE", text(R.id.tv_card_choose_title));
        assertEquals("LOOSE\n10", text(R.id.tv_win_count));
        for (int face : FACES) {
            assertEquals(View.VISIBLE, activity.findViewById(face).getVisibility());
        }
        // After a loss both the winning card, in win art, and the picked card, in lose art, are
        // shown.
        assertEquals(CardDeck.getResultDrawable(value, true), faceArt(winner));
        assertEquals(CardDeck.getResultDrawable(lost, false), faceArt(card));
        // 1000 minus the bet of 10 gives 990, and payout grows by 5 from 0.
        assertEquals(990, new Wallet(app).getCredits());
        assertEquals(5, new Wallet(app).getPayout());
        assertEquals("BALANCE: 990", text(R.id.tv_balance));
    }

    @Test
    public void leavingBeforeResultStillSavesRound() {
        openGame();
        click(CONTAINERS[findCard(false)]);
        // Leaves before the 3000 ms pass, so the round's delayed steps run after the menu is back;
        // the loss must still be stored.
        activity.getSupportFragmentManager().popBackStack(); // what Back does with a fragment on the stack
        idle(3000);
        assertNotNull(activity.findViewById(R.id.layout_play_cards));
        assertEquals(990, new Wallet(app).getCredits());
        assertEquals("BALANCE: 990", text(R.id.tv_balance));
    }

    @Test
    public void betAndShuffleRefusedDuringRoundAndBetKeptInLimits() {
        // 30 credits with the default bet of 10; before any pick, bet changes and shuffling are
        // refused.
        new Wallet(app).save(0, 30);
        openGame();
        click(R.id.btn_increase_bet);
        assertEquals(app.getString(R.string.toast_cant_make_bet), ShadowToast.getTextOfLatestToast());
        click(R.id.btn_start);
        assertEquals(app.getString(R.string.toast_cant_shuffle), ShadowToast.getTextOfLatestToast());
        // Winning lifts credits to 40, which becomes the highest allowed bet.
        pick(true);
        View increase = activity.findViewById(R.id.btn_increase_bet);
        // Holding the button repeats the raise: within 350 ms the bet climbs from 10 to 40 and the
        // cap toast appears.
        increase.performLongClick();
        idle(350);
        assertEquals("BET\n40", text(R.id.tv_bet));
        assertEquals("You can`t increase bet", ShadowToast.getTextOfLatestToast());
        // ACTION_UP ends the repeat; an unchanged toast count over the next 500 ms shows nothing
        // keeps firing.
        increase.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle(100);
        int toasts = ShadowToast.shownToastCount();
        idle(500);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Steps of 10 take the bet from 40 to 30, 20 and 10; the fourth press is refused at the
        // floor.
        for (int i = 0; i < 4; i++) {
            click(R.id.btn_reduce_bet);
        }
        assertEquals("BET\n10", text(R.id.tv_bet));
        assertEquals("You can`t reduce bet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startButtonDealsNewRoundFaceDown() {
        openGame();
        pick(true);
        // Start after a finished round deals again; winningValue then throws unless the new title
        // names a card.
        click(R.id.btn_start);
        idle(3000);
        winningValue();
        for (int face : FACES) {
            assertEquals(View.GONE, activity.findViewById(face).getVisibility());
        }
        pick(true);
        assertEquals("You are WIN", text(R.id.tv_card_choose_title));
        // Two wins at bet 10 from 1000.
        assertEquals(1020, new Wallet(app).getCredits());
    }

    @Test
    public void lastCreditsLostShowsDialogAndCancelStartsOver() {
        // Losing the bet of 10 leaves 0 credits, which brings up the game-over dialog.
        new Wallet(app).save(0, 10);
        openGame();
        pick(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancelling the dialog resets the wallet to 1000 and returns to the menu.
        dialog.cancel();
        idle(0);
        assertEquals(1000, new Wallet(app).getCredits());
        assertEquals("BALANCE: 1000", text(R.id.tv_balance));
        assertNotNull(activity.findViewById(R.id.layout_play_cards));
        assertNull(activity.findViewById(R.id.tv_card_choose_title));
    }

    @Test
    public void storedWalletResumedByNewStartAndGame() {
        // Payout 7 and credits 500 stored first; a win adds 10 credits and 25 payout, giving 510
        // and 32.
        new Wallet(app).save(7, 500);
        openGame();
        assertEquals("BALANCE: 500", text(R.id.tv_balance));
        pick(true);
        assertEquals(510, new Wallet(app).getCredits());
        assertEquals(32, new Wallet(app).getPayout());
    }
}
