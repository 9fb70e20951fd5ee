/*
 * Wallet screen that shows the user's deposit and withdrawal balances live from Firebase, the coin
 * exchange rate from stored app settings, and one of five wallet fragments picked with a row of
 * chips. onCreate wires views and animations, loads the deposit fragment, refreshes app settings,
 * fills in the rate and attaches the balance listener, which onDestroy removes. onStart and
 * onResume check connectivity and open an error screen when offline, and onResume also refreshes
 * the rate. Hardware back returns to the main screen of the tournament type saved in
 * selectionPref.
 */
package com.fenvarex.freefiretournament;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvarex.freefiretournament.Fragments.ConvertBalanceFragment;
import com.fenvarex.freefiretournament.Fragments.DepositCoinsFragment;
import com.fenvarex.freefiretournament.Fragments.ShareCoinsFragment;
import com.fenvarex.freefiretournament.Fragments.TransactionHistoryFragment;
import com.fenvarex.freefiretournament.Fragments.WithdrawCoinsFragment;
import com.fenvarex.freefiretournament.Util.CheckInternetConnection;
import com.google.android.material.chip.Chip;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class WalletActivity extends AppCompatActivity {

    Fragment fragment;
    ImageView backActivityBtn;
    Chip addCoinBtn,convertCoinsBtn,withdrawCoinsBtn,shareCoinsBtn,transactionHistoryBtn;
    SharedPreferences selectionPref,accountPref;
    /**
     * Static so the static setExchangeRateValues can reach it without an instance; assigned in
     * onCreate.
     */
    static SharedPreferences appControlPref;
    TextView depositBalanceTv,withdrawalBalanceTv;
    /**
     * Static for setExchangeRateValues; they point at the views of the most recently created
     * wallet screen.
     */
    static TextView coinExchangeRateTv,coinExchangeCurrencyTv;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference accountRef;
    /**
     * Kept so onDestroy can detach exactly this listener; stays null if attaching it failed.
     */
    ValueEventListener balanceListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        firebaseDatabase = FirebaseDatabase.getInstance();
        appControlPref = getSharedPreferences("appControlPref",MODE_PRIVATE);
        accountPref = getSharedPreferences("accountPref",MODE_PRIVATE);
        selectionPref = getSharedPreferences("selectionPref",MODE_PRIVATE);


        backActivityBtn = findViewById(R.id.backActivityBtn_WalletActivity);
        // Unlike hardware back, this button always opens the Freefire main screen, whatever
        // tournament type is saved.
        backActivityBtn.setOnClickListener(view -> {
            startActivity(new Intent(this,MainActivity_FreefireTournament.class));
            finish();
        });

        addCoinBtn = findViewById(R.id.depositCoinsBtn_WalletPage);
        withdrawCoinsBtn = findViewById(R.id.withdrawCoinsBtn_WalletPage);
        shareCoinsBtn = findViewById(R.id.shareCoinsBtn_WalletPage);
        transactionHistoryBtn = findViewById(R.id.transactionHistoryBtn_walletPage);
        depositBalanceTv = findViewById(R.id.depositWalletBalanceTxt_WalletPage);
        withdrawalBalanceTv = findViewById(R.id.withdrawalWalletBalanceTxt_WalletPage);
        coinExchangeRateTv = findViewById(R.id.coinExchangeRateTv_WalletPage);
        coinExchangeCurrencyTv = findViewById(R.id.coinExchangeCurrencyTv_WalletPage);

        convertCoinsBtn = findViewById(R.id.convertBalanceBtn_walletPage);

        addCoinBtn.startAnimation(AnimationUtils.loadAnimation(this,R.anim.left_to_right_anim));
        withdrawCoinsBtn.startAnimation(AnimationUtils.loadAnimation(this,R.anim.top_to_bottom_anim));
        shareCoinsBtn.startAnimation(AnimationUtils.loadAnimation(this,R.anim.right_to_left_anim));
        transactionHistoryBtn.startAnimation(AnimationUtils.loadAnimation(this,R.anim.left_to_right_anim));
        convertCoinsBtn.startAnimation(AnimationUtils.loadAnimation(this,R.anim.right_to_left_anim));

        findViewById(R.id.depositBalanceCardView).startAnimation(AnimationUtils.loadAnimation(this,R.anim.left_to_right_anim));
        findViewById(R.id.withdrawalBalanceCardView).startAnimation(AnimationUtils.loadAnimation(this,R.anim.top_to_bottom_anim));
        findViewById(R.id.exchangeRateCardView).startAnimation(AnimationUtils.loadAnimation(this,R.anim.right_to_left_anim));


        // Runs before the chip listeners are set, so the deposit chip starts selected and the
        // frame is never empty.
        setDefaultFragment();
        try {
            // Any exception is swallowed, so the screen carries on and the rate shown next comes
            // from whatever appControlPref already holds.
            SplashActivity.getAppControlDetails(WalletActivity.this);
        } catch (Exception e) {
        }

        // Reads only appControlPref, so it runs after the refresh attempt above.
        setExchangeRateValues();

        getWinningBalanceDetails();


        // Every chip follows the same pattern: build a new fragment, show it, then select only its
        // own chip so exactly one chip stays highlighted.
        shareCoinsBtn.setOnClickListener(view -> {
            fragment = new ShareCoinsFragment();
            loadFragment(fragment);
            shareCoinsBtn.setSelected(true);
            addCoinBtn.setSelected(false);
            withdrawCoinsBtn.setSelected(false);
            transactionHistoryBtn.setSelected(false);
            convertCoinsBtn.setSelected(false);
        });
        addCoinBtn.setOnClickListener(view -> {
            fragment = new DepositCoinsFragment();
            loadFragment(fragment);

            addCoinBtn.setSelected(true);
            withdrawCoinsBtn.setSelected(false);
            transactionHistoryBtn.setSelected(false);
            shareCoinsBtn.setSelected(false);
            convertCoinsBtn.setSelected(false);

        });
        withdrawCoinsBtn.setOnClickListener(view -> {
            fragment = new WithdrawCoinsFragment();
            loadFragment(fragment);


            addCoinBtn.setSelected(false);
            withdrawCoinsBtn.setSelected(true);
            transactionHistoryBtn.setSelected(false);
            shareCoinsBtn.setSelected(false);
            convertCoinsBtn.setSelected(false);

        });
        transactionHistoryBtn.setOnClickListener(view -> {
            fragment = new TransactionHistoryFragment();
            loadFragment(fragment);

            addCoinBtn.setSelected(false);
            withdrawCoinsBtn.setSelected(false);
            transactionHistoryBtn.setSelected(true);
            shareCoinsBtn.setSelected(false);
            convertCoinsBtn.setSelected(false);

        });
        convertCoinsBtn.setOnClickListener(view -> {
            fragment = new ConvertBalanceFragment();
            loadFragment(fragment);


            addCoinBtn.setSelected(false);
            withdrawCoinsBtn.setSelected(false);
            transactionHistoryBtn.setSelected(false);
            convertCoinsBtn.setSelected(true);
            shareCoinsBtn.setSelected(false);

        });


    }

    @SuppressLint("SetTextI18n")
    public static void setExchangeRateValues() {
        try {
            coinExchangeRateTv.setText(String.valueOf(appControlPref.getFloat("coinExchageRate",0.01f)));
            coinExchangeCurrencyTv.setText(appControlPref.getString("coinExchangeCurrency","$"));
        } catch (Exception e) {
        }
    }

    /**
     * Same steps as the deposit chip's tap handler, used for the first screen state.
     */
    private void setDefaultFragment() {
        fragment = new DepositCoinsFragment();
        loadFragment(fragment);


        addCoinBtn.setSelected(true);
        withdrawCoinsBtn.setSelected(false);
        transactionHistoryBtn.setSelected(false);
        convertCoinsBtn.setSelected(false);
        shareCoinsBtn.setSelected(false);
    }
    private void getWinningBalanceDetails() {

        firebaseDatabase = FirebaseDatabase.getInstance();
        try {
            // The account node is keyed by the stored mobileNumber; if the reference can't be
            // built or the listener can't be attached, the catch below logs it and shows a toast,
            // and balanceListener stays null.
            accountRef = firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", null));
            // Fires with the current account data and again on every change, so both balances stay
            // live while the screen exists.
            balanceListener = accountRef.addValueEventListener(new ValueEventListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {

                    // withdrawal Balance Block
                    String winningBalance = snapshot.child("winningBalance").getValue().toString();
                    // Shown as the raw string of the stored value, with no number formatting.
                    withdrawalBalanceTv.setText(winningBalance);

                    // deposit Balance Block
                    String accountBalance = snapshot.child("accountBalance").getValue().toString();
                    depositBalanceTv.setText(accountBalance);
                }

                // On cancel both balances keep their last shown text.
                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, "something went wrong -- checking Balance", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace drops whatever fragment is in the frame, and addToBackStack keeps the previous
        // one so the back stack can restore it.
        fragmentTransaction.replace(R.id.frameLayout_WalletPage,fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK){
            // The saved selection defaults to freefire, so an unset preference goes back to the
            // Freefire screen. A match starts that main screen and finishes this one, and the
            // super call below still runs; a value outside the three leaves back to default
            // handling alone.
            if (selectionPref.getString("TournamentSelection","freefire").equals("pubg")){
                startActivity(new Intent(WalletActivity.this,MainActivity_PubgTournament.class));
                finish();
            }
            else if (selectionPref.getString("TournamentSelection","freefire").equals("freefire")){
                startActivity(new Intent(WalletActivity.this,MainActivity_FreefireTournament.class));
                finish();
            }
            else if (selectionPref.getString("TournamentSelection","freefire").equals("cod")){
                startActivity(new Intent(WalletActivity.this, MainActivity_CodTournament.class));
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated here so coming back to the screen shows a rate refreshed since onCreate.
        try {
            SplashActivity.getAppControlDetails(WalletActivity.this);
        } catch (Exception e) {
        }

        setExchangeRateValues();
        // The error screen is started on top without finishing this one, so the wallet stays
        // underneath it.
        if (!CheckInternetConnection.check(WalletActivity.this)){
            Toast.makeText(getApplicationContext(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(),InternetErrorActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the listener was never attached, in which case there is nothing to remove.
        if (balanceListener != null) {
            accountRef.removeEventListener(balanceListener);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Same check as in onResume; both run when the screen comes back to the foreground.
        if (!CheckInternetConnection.check(WalletActivity.this)){
            Toast.makeText(getApplicationContext(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(),InternetErrorActivity.class));
        }
    }
}
