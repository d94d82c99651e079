/*
 * Hosts the game's fragments in one container under a balance header read from Wallet, starting on
 * MainMenuFragment and setting a daily reminder alarm on every creation. showFragment pushes a
 * screen onto the back stack, updateBalance refreshes the header from storage after credits
 * change, and onGameOver resets the wallet, refreshes the header and pops back to the menu.
 */
package com.nordelor.monster.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.nordelor.monster.R;
import com.nordelor.monster.cards.MainMenuFragment;
import com.nordelor.monster.receiver.NotificationReceiver;
import com.nordelor.monster.util.Wallet;

/**
 * Holds the game fragments under a header that shows the wallet's balance.
 */
public class MainActivity extends AppCompatActivity {
    private TextView balanceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        // balanceText must be looked up before updateBalance, which writes into it.
        updateBalance();
        // On recreation the fragment manager restores its fragments itself, so adding the menu
        // again would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, MainMenuFragment.newInstance()).commit();
        }
        scheduleReminder();
    }

    /**
     * A daily reminder broadcast to NotificationReceiver, first one day from now.
     */
    private void scheduleReminder() {
        Intent intent = new Intent(this, NotificationReceiver.class);
        // Request code 1 and the same intent give the same PendingIntent each time, and
        // AlarmManager replaces an alarm set for an equal PendingIntent, so each onCreate moves
        // the first firing to one day after that creation.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Because of addToBackStack, a later popBackStack (or Back) brings back the fragment that was
     * replaced.
     */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void updateBalance() {
        // A new Wallet reads storage each call, so this shows the last saved value, or 1000 when
        // nothing is stored.
        balanceText.setText("BALANCE: " + new Wallet(this).getCredits());
    }

    /**
     * The player starts over with the starting wallet, back on the main menu.
     */
    public void onGameOver() {
        // save takes payout first: payout goes to 0 and credits to START_CREDITS.
        new Wallet(this).save(0, Wallet.START_CREDITS);
        updateBalance();
        // Popping inclusively from null empties the whole back stack, leaving only the menu that
        // onCreate added outside the back stack.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
