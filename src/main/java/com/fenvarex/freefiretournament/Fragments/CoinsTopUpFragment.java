/*
 * Sells six coin packages through Google Play Billing and credits the bought coins to the user's
 * balance in the Firebase Realtime Database. Package amounts, costs and currency symbols are read
 * live from the CoinsTopUpDetails node into the text views and the topUpCoinsAmount fields, while
 * the account's accountBalance is mirrored into currentDepositBalance. On start, and again on each
 * first Buy tap, the billing client connects and getProductDetails replaces each button's click
 * listener with one that saves the package id and launches the purchase flow. A successful
 * purchase is consumed and, one second later, performTopUpNow reads the saved id back, adds that
 * package's amount to the mirrored balance, writes it, and records a DepositHistory entry.
 */
package com.fenvarex.freefiretournament.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenvarex.freefiretournament.DataHolder.DepositHistoryDataHolder;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.Util.KhalilProgressDialog;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CoinsTopUpFragment extends Fragment {

    /**
     * One view per package for each of amount, cost and currency symbol; all are filled from the
     * matching packageN child of CoinsTopUpDetails in onCreateView.
     */
    TextView coinsAmountTV_Pkg1, coinsAmountTV_Pkg2, coinsAmountTV_Pkg3, coinsAmountTV_Pkg4, coinsAmountTV_Pkg5, coinsAmountTV_Pkg6;
    TextView coinsCostTV_Pkg1, coinsCostTV_Pkg2, coinsCostTV_Pkg3, coinsCostTV_Pkg4, coinsCostTV_Pkg5, coinsCostTV_Pkg6;
    TextView coinsCurrencySymbolTV_Pkg1, coinsCurrencySymbolTV_Pkg2, coinsCurrencySymbolTV_Pkg3, coinsCurrencySymbolTV_Pkg4, coinsCurrencySymbolTV_Pkg5, coinsCurrencySymbolTV_Pkg6;

    /**
     * Each button first gets a listener in onViewCreated that only connects billing;
     * getProductDetails later swaps in the listener that actually starts the purchase.
     */
    Button buyPkg1Btn, buyPkg2Btn, buyPkg3Btn, buyPkg4Btn, buyPkg5Btn, buyPkg6Btn;

    /**
     * accountPref supplies "mobileNumber", the child key under Accounts used for every balance and
     * history path here; currentSelectedTopUpPackage holds the package id of the purchase in
     * flight, because the purchase callback has no other way to know what to credit.
     */
    SharedPreferences accountPref, currentSelectedTopUpPackage;


    FirebaseDatabase firebaseDatabase;

    /**
     * Static, so it is shared by every instance of this fragment; each onCreate replaces it with a
     * new client whose purchase listener belongs to the instance being created.
     */
    static BillingClient billingClient;

    /**
     * Coin amounts credited per package, parsed from CoinsTopUpDetails; each stays 0 until the
     * first snapshot arrives, so a top-up before then adds nothing to the balance.
     */
    int topUpCoinsAmount_PKG1 = 0;
    int topUpCoinsAmount_PKG2 = 0;
    int topUpCoinsAmount_PKG3 = 0;
    int topUpCoinsAmount_PKG4 = 0;
    int topUpCoinsAmount_PKG5 = 0;
    int topUpCoinsAmount_PKG6 = 0;

    /**
     * Local copy of the account's accountBalance, refreshed by the listener in
     * getCurrentDepositBalanceDetails; addTopUpCoinsIntoDepositWallet computes the new balance
     * from it.
     */
    int currentDepositBalance = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The mobileNumber stored here is the account key; it is read again at each database write
        // rather than cached.
        accountPref = getActivity().getSharedPreferences("accountPref", Context.MODE_PRIVATE);
        firebaseDatabase = FirebaseDatabase.getInstance();

        // Started here, before the billing client is built, so the balance copy can fill in before
        // any purchase completes.
        getCurrentDepositBalanceDetails();

        currentSelectedTopUpPackage = getActivity().getSharedPreferences("currentSelectedTopUpPackage", Context.MODE_PRIVATE);



        // Results of every billing flow launched through this client, from any package button,
        // arrive in the listener below.
        billingClient = BillingClient.newBuilder(getActivity())
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                        // Coins are credited only when the code is OK and the list is non-null;
                        // each purchase in the list is sent for consumption and schedules its own
                        // top-up.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                            for (Purchase purchase : purchases) {
                                handlePurchase(getActivity(), purchase);
                                Toast.makeText(getActivity(), "Purchase successful ✅", Toast.LENGTH_SHORT).show();
                                // The top-up runs one second later on the main thread and does not
                                // wait for the consume call to finish, so crediting does not
                                // depend on consumption succeeding.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reads the saved package id at the moment it runs, not
                                        // when the purchase arrived.
                                        performTopUpNow();
                                    }
                                }, 1000);

                            }
                        }
                        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                            Toast.makeText(getActivity(), "User canceled the purchase", Toast.LENGTH_SHORT).show();
                        } else {
                            // Reached by every other response code, and also by OK with a null
                            // purchase list, since that fails the first test and is not
                            // USER_CANCELED.
                            Toast.makeText(getActivity(), "something went wrong - 302", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).build();
    }

    /**
     * Maps the id saved by the buy-button listener in getProductDetails to that package's coin
     * amount; with nothing saved it falls back to "package2", and an id matching no case credits
     * nothing.
     */
    private void performTopUpNow() {
        String selectedPacakge = currentSelectedTopUpPackage.getString("currentSelectedTopUpPackage", "package2");

        switch (selectedPacakge) {
            case "package1":
                addTopUpCoinsIntoDepositWallet(topUpCoinsAmount_PKG1);
                break;
            case "package2":
                addTopUpCoinsIntoDepositWallet(topUpCoinsAmount_PKG2);
                break;
            case "package3":
                addTopUpCoinsIntoDepositWallet(topUpCoinsAmount_PKG3);
                break;
            case "package4":
                addTopUpCoinsIntoDepositWallet(topUpCoinsAmount_PKG4);
                break;
            case "package5":
                addTopUpCoinsIntoDepositWallet(topUpCoinsAmount_PKG5);
                break;
            case "package6":
                addTopUpCoinsIntoDepositWallet(topUpCoinsAmount_PKG6);
                break;
        }
    }

    /**
     * The listener is persistent, so currentDepositBalance updates on every change to the account
     * node, including the write made by addTopUpCoinsIntoDepositWallet itself.
     */
    private void getCurrentDepositBalanceDetails() {
        firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber",""))
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // accountBalance must exist and its text must parse as an int, such as 250
                        // or "250"; a missing child makes getValue null so toString throws, and a
                        // value like 250.5 throws NumberFormatException.
                        currentDepositBalance = Integer.parseInt(snapshot.child("accountBalance").getValue().toString());
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    /**
     * The sum is done on the device from the copied balance, not read from the server at write
     * time; for example a balance of 120 and a 50-coin package writes 170.
     */
    private void addTopUpCoinsIntoDepositWallet(int topUpCoinsAmount) {

        int newBalance = currentDepositBalance + topUpCoinsAmount;

        firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber",""))
                .child("accountBalance").setValue(newBalance)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The history entry is written only after the balance write has succeeded;
                        // on failure neither is recorded.
                        if (task.isSuccessful()) {
                            Toast.makeText(getActivity(), "Top-Up Successful ✅", Toast.LENGTH_LONG).show();
                            // This text is both the stored time and the child key under
                            // DepositHistory, so entries are keyed to the second in the device's
                            // default locale.
                            String dateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss a", Locale.getDefault()).format(new Date());
                            String topUPCoinsAmount = String.valueOf(topUpCoinsAmount);

                            // Here the fallback for mobileNumber is null rather than the empty
                            // string used for the balance write.
                            firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", null)).child("DepositHistory")
                                    .child(dateTime).setValue(new DepositHistoryDataHolder(topUPCoinsAmount, dateTime));


                        } else {
                            Toast.makeText(getActivity(), "Something went wrong - 302", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    public CoinsTopUpFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_coins_top_up, container, false);

        //Packages TextView Assigning

        coinsAmountTV_Pkg1 = rootView.findViewById(R.id.coinsAmountTv_pkg1);
        coinsAmountTV_Pkg2 = rootView.findViewById(R.id.coinsAmountTv_pkg2);
        coinsAmountTV_Pkg3 = rootView.findViewById(R.id.coinsAmountTv_pkg3);
        coinsAmountTV_Pkg4 = rootView.findViewById(R.id.coinsAmountTv_pkg4);
        coinsAmountTV_Pkg5 = rootView.findViewById(R.id.coinsAmountTv_pkg5);
        coinsAmountTV_Pkg6 = rootView.findViewById(R.id.coinsAmountTv_pkg6);
        coinsCostTV_Pkg1 = rootView.findViewById(R.id.coinsCostTv_pkg1);
        coinsCostTV_Pkg2 = rootView.findViewById(R.id.coinsCostTv_pkg2);
        coinsCostTV_Pkg3 = rootView.findViewById(R.id.coinsCostTv_pkg3);
        coinsCostTV_Pkg4 = rootView.findViewById(R.id.coinsCostTv_pkg4);
        coinsCostTV_Pkg5 = rootView.findViewById(R.id.coinsCostTv_pkg5);
        coinsCostTV_Pkg6 = rootView.findViewById(R.id.coinsCostTv_pkg6);
        coinsCurrencySymbolTV_Pkg1 = rootView.findViewById(R.id.coinsCurrencySymbolTv_pkg1);
        coinsCurrencySymbolTV_Pkg2 = rootView.findViewById(R.id.coinsCurrencySymbolTv_pkg2);
        coinsCurrencySymbolTV_Pkg3 = rootView.findViewById(R.id.coinsCurrencySymbolTv_pkg3);
        coinsCurrencySymbolTV_Pkg4 = rootView.findViewById(R.id.coinsCurrencySymbolTv_pkg4);
        coinsCurrencySymbolTV_Pkg5 = rootView.findViewById(R.id.coinsCurrencySymbolTv_pkg5);
        coinsCurrencySymbolTV_Pkg6 = rootView.findViewById(R.id.coinsCurrencySymbolTv_pkg6);

        //BuyButtons Assigning
        buyPkg1Btn = rootView.findViewById(R.id.buyBtn_pkg1);
        buyPkg2Btn = rootView.findViewById(R.id.buyBtn_pkg2);
        buyPkg3Btn = rootView.findViewById(R.id.buyBtn_pkg3);
        buyPkg4Btn = rootView.findViewById(R.id.buyBtn_pkg4);
        buyPkg5Btn = rootView.findViewById(R.id.buyBtn_pkg5);
        buyPkg6Btn = rootView.findViewById(R.id.buyBtn_pkg6);


        firebaseDatabase = FirebaseDatabase.getInstance();

        // Persistent listener: any change under CoinsTopUpDetails refreshes all six rows and
        // amounts at once; each of package1 to package6 needs coinsAmount, coinsCost and
        // coinsCurrencySymbol, since a missing child makes getValue null and toString throw.
        firebaseDatabase.getReference("CoinsTopUpDetails").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                coinsAmountTV_Pkg1.setText(snapshot.child("package1").child("coinsAmount").getValue().toString());
                coinsAmountTV_Pkg2.setText(snapshot.child("package2").child("coinsAmount").getValue().toString());
                coinsAmountTV_Pkg3.setText(snapshot.child("package3").child("coinsAmount").getValue().toString());
                coinsAmountTV_Pkg4.setText(snapshot.child("package4").child("coinsAmount").getValue().toString());
                coinsAmountTV_Pkg5.setText(snapshot.child("package5").child("coinsAmount").getValue().toString());
                coinsAmountTV_Pkg6.setText(snapshot.child("package6").child("coinsAmount").getValue().toString());
                coinsCostTV_Pkg1.setText(snapshot.child("package1").child("coinsCost").getValue().toString());
                coinsCostTV_Pkg2.setText(snapshot.child("package2").child("coinsCost").getValue().toString());
                coinsCostTV_Pkg3.setText(snapshot.child("package3").child("coinsCost").getValue().toString());
                coinsCostTV_Pkg4.setText(snapshot.child("package4").child("coinsCost").getValue().toString());
                coinsCostTV_Pkg5.setText(snapshot.child("package5").child("coinsCost").getValue().toString());
                coinsCostTV_Pkg6.setText(snapshot.child("package6").child("coinsCost").getValue().toString());
                coinsCurrencySymbolTV_Pkg1.setText(snapshot.child("package1").child("coinsCurrencySymbol").getValue().toString());
                coinsCurrencySymbolTV_Pkg2.setText(snapshot.child("package2").child("coinsCurrencySymbol").getValue().toString());
                coinsCurrencySymbolTV_Pkg3.setText(snapshot.child("package3").child("coinsCurrencySymbol").getValue().toString());
                coinsCurrencySymbolTV_Pkg4.setText(snapshot.child("package4").child("coinsCurrencySymbol").getValue().toString());
                coinsCurrencySymbolTV_Pkg5.setText(snapshot.child("package5").child("coinsCurrencySymbol").getValue().toString());
                coinsCurrencySymbolTV_Pkg6.setText(snapshot.child("package6").child("coinsCurrencySymbol").getValue().toString());

                // Parsed from the same coinsAmount child that is displayed, so the amount credited
                // matches the amount shown; a non-integer value here throws NumberFormatException.
                topUpCoinsAmount_PKG1 = Integer.parseInt(snapshot.child("package1").child("coinsAmount").getValue().toString());
                topUpCoinsAmount_PKG2 = Integer.parseInt(snapshot.child("package2").child("coinsAmount").getValue().toString());
                topUpCoinsAmount_PKG3 = Integer.parseInt(snapshot.child("package3").child("coinsAmount").getValue().toString());
                topUpCoinsAmount_PKG4 = Integer.parseInt(snapshot.child("package4").child("coinsAmount").getValue().toString());
                topUpCoinsAmount_PKG5 = Integer.parseInt(snapshot.child("package5").child("coinsAmount").getValue().toString());
                topUpCoinsAmount_PKG6 = Integer.parseInt(snapshot.child("package6").child("coinsAmount").getValue().toString());






            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });




        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On this tap billing connects and, on OK, getProductDetails replaces this very listener;
        // the purchase flow therefore starts on the next tap, not this one.
        buyPkg1Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A toast is shown whatever the setup result, while details are fetched only for
                // an OK result.
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                        Toast.makeText(getActivity(), "Billing Setup Finished", Toast.LENGTH_SHORT).show();
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            getProductDetails(getActivity(), "package1", buyPkg1Btn);

                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        Toast.makeText(getActivity(), "Billing Service Disconnected", Toast.LENGTH_SHORT).show();

                    }
                });






            }
        });


        // Buttons 2 to 6 repeat the two-step pattern with their own ids; each id is used both as
        // the Play product id and as the value performTopUpNow matches in its switch, so the two
        // must agree.
        buyPkg2Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                        Toast.makeText(getActivity(), "Billing Setup Finished", Toast.LENGTH_SHORT).show();
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            getProductDetails(getActivity(), "package2", buyPkg2Btn);

                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        Toast.makeText(getActivity(), "Billing Service Disconnected", Toast.LENGTH_SHORT).show();

                    }
                });



            }
        });


        buyPkg3Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                        Toast.makeText(getActivity(), "Billing Setup Finished", Toast.LENGTH_SHORT).show();
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            getProductDetails(getActivity(), "package3", buyPkg3Btn);

                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        Toast.makeText(getActivity(), "Billing Service Disconnected", Toast.LENGTH_SHORT).show();

                    }
                });

            }
        });


        buyPkg4Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                        Toast.makeText(getActivity(), "Billing Setup Finished", Toast.LENGTH_SHORT).show();
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            getProductDetails(getActivity(), "package4", buyPkg4Btn);

                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        Toast.makeText(getActivity(), "Billing Service Disconnected", Toast.LENGTH_SHORT).show();

                    }
                });



            }
        });


        buyPkg5Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                        Toast.makeText(getActivity(), "Billing Setup Finished", Toast.LENGTH_SHORT).show();
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            getProductDetails(getActivity(), "package5", buyPkg5Btn);

                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        Toast.makeText(getActivity(), "Billing Service Disconnected", Toast.LENGTH_SHORT).show();

                    }
                });






            }
        });


        buyPkg6Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                        Toast.makeText(getActivity(), "Billing Setup Finished", Toast.LENGTH_SHORT).show();
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            getProductDetails(getActivity(), "package6", buyPkg6Btn);

                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        Toast.makeText(getActivity(), "Billing Service Disconnected", Toast.LENGTH_SHORT).show();

                    }
                });







            }
        });


    }

    /**
     * Queries one in-app product and, on an OK non-empty result, binds the first returned entry to
     * the button. If the query fails or comes back empty, the button keeps whatever listener it
     * had. Each call is independent, so startGooglePayConnection issues six separate queries.
     */
    public void getProductDetails(Activity activity, String productID, Button buyButton) {

        List<String> productIDList = new ArrayList<String>();
        productIDList.add(productID);

        SkuDetailsParams getProductDetailsQuery = SkuDetailsParams.newBuilder()
                .setSkusList(productIDList)
                .setType(BillingClient.SkuType.INAPP)
                .build();

        billingClient.querySkuDetailsAsync(getProductDetailsQuery, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
                // list.get(0) is safe only because emptiness is checked first; one id is queried,
                // so at most that product is expected back.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) {
                    SkuDetails itemInfo = list.get(0);

                    buyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            // Saved before the flow launches because onPurchasesUpdated receives
                            // no package id here; performTopUpNow reads this key back to pick the
                            // amount.
                            SharedPreferences.Editor editor = currentSelectedTopUpPackage.edit();
                            editor.putString("currentSelectedTopUpPackage", productID);
                            editor.apply();
                            editor.commit();


                            // Built from the queried SkuDetails, so the price and product shown by
                            // Play come from the store, not from the CoinsTopUpDetails text.
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(itemInfo)
                                    .build();

                            // Returns at once; the purchase outcome arrives later in the
                            // PurchasesUpdatedListener set in onCreate.
                            billingClient.launchBillingFlow(activity, billingFlowParams);



                        }
                    });

                }
            }
        });

    }

    /**
     * Consumes the purchase by its token so the in-app product can be bought again; only an OK
     * result shows a toast, and any other result ends silently.
     */
    public void handlePurchase(Activity activity, Purchase purchases) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchases.getPurchaseToken())
                .build();


        // Uses the static client, so it goes through whichever client the most recent onCreate
        // built.
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Toast.makeText(activity, "Consumed Sccessfully", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        //loading window

        KhalilProgressDialog khalilProgressDialog = new KhalilProgressDialog(getActivity(), "Loading Available Packages", R.raw.loading, false);


        khalilProgressDialog.showProgressDialog();

        // First connection attempt as the fragment starts; on OK all six buttons get purchase
        // listeners without needing a first tap.
        startGooglePayConnection();


        // A second connection attempt three seconds later re-queries all six products and rebinds
        // the buttons, then closes the dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startGooglePayConnection();
                khalilProgressDialog.dismissProgressDialog();
            }
        }, 3000);
    }



    /**
     * Connects the billing client and, only on OK, requests details for package1 to package6, each
     * bound to its own button; a disconnect shows a toast and does not retry here.
     */
    public void startGooglePayConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    getProductDetails(getActivity(), "package1", buyPkg1Btn);
                    getProductDetails(getActivity(), "package2", buyPkg2Btn);
                    getProductDetails(getActivity(), "package3", buyPkg3Btn);
                    getProductDetails(getActivity(), "package4", buyPkg4Btn);
                    getProductDetails(getActivity(), "package5", buyPkg5Btn);
                    getProductDetails(getActivity(), "package6", buyPkg6Btn);

                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Toast.makeText(getActivity(), "Billing Service Disconnected", Toast.LENGTH_SHORT).show();

            }
        });

    }




}
