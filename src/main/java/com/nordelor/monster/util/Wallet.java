/*
 * Reads and writes two ints in the private "wallet" preferences file, so a new Wallet on any
 * Context sees the same stored values.
 */
package com.nordelor.monster.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's credits and payout, kept in the app's SharedPreferences.
 */
public class Wallet {
    public static final int START_CREDITS = 1000;
    private static final String PREFS = "wallet", KEY_CREDITS = "credits", KEY_PAYOUT = "payout";
    private final SharedPreferences preferences;

    public Wallet(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public int getCredits() {
        // With nothing stored yet this gives 1000.
        return preferences.getInt(KEY_CREDITS, START_CREDITS);
    }

    public int getPayout() {
        return preferences.getInt(KEY_PAYOUT, 0);
    }

    public void save(int payout, int credits) {
        // apply writes to disk later but updates the in-memory values at once, so a following
        // getCredits sees them.
        preferences.edit().putInt(KEY_PAYOUT, payout).putInt(KEY_CREDITS, credits).apply();
    }
}
