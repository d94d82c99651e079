/*
 * Builds one round as the values 0 to 4, each indexing the parallel name and drawable tables,
 * shuffled, with one value drawn at random as the winner. Static lookups map a value to its name,
 * face art and win or lose art.
 */
package com.nordelor.monster.util;

import com.nordelor.monster.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Five different card values in random order, one of them the winning value.
 */
public class CardDeck {
    private static final String[] NAMES = {"ACE", "KING", "QUEEN", "JACK", "TEN"};
    private static final int[] FACES = {R.drawable.card_ace, R.drawable.card_king,
            R.drawable.card_queen, R.drawable.card_jack, R.drawable.card_ten};
    private static final int[] WINS = {R.drawable.card_ace_win, R.drawable.card_king_win,
            R.drawable.card_queen_win, R.drawable.card_jack_win, R.drawable.card_ten_win};
    private static final int[] LOSSES = {R.drawable.card_ace_lose, R.drawable.card_king_lose,
            R.drawable.card_queen_lose, R.drawable.card_jack_lose, R.drawable.card_ten_lose};
    private static final Random RANDOM = new Random();
    /**
     * Holds each value exactly once, so winningCard is always among them; getCards returns this
     * list itself, not a copy.
     */
    private final ArrayList<Integer> cards = new ArrayList<>();
    private final int winningCard;

    public CardDeck() {
        for (int value = 0; value < NAMES.length; value++) {
            cards.add(value);
        }
        Collections.shuffle(cards, RANDOM);
        // The winner is a second random draw over positions: with cards [3, 0, 4, 1, 2] and
        // nextInt(5) giving 2, winningCard is 4, named TEN.
        winningCard = cards.get(RANDOM.nextInt(cards.size()));
    }

    public ArrayList<Integer> getCards() {
        return cards;
    }

    public int getWinningCard() {
        return winningCard;
    }

    public boolean isWinningCard(int value) {
        return value == winningCard;
    }

    /**
     * value must be 0 to 4; anything else throws ArrayIndexOutOfBoundsException, as in the other
     * lookups.
     */
    public static String getCardName(int value) {
        return NAMES[value];
    }

    public static int getCardDrawable(int value) {
        return FACES[value];
    }

    public static int getResultDrawable(int value, boolean win) {
        return win ? WINS[value] : LOSSES[value];
    }
}
