/*
 * Shows the signed-in user's profile: name and mobile number come from "accountPref", while live
 * stats and balance come from that user's node under "Accounts". A fixed list of menu options is
 * shown through ProfileListAdapter, whose click callback is this fragment. onCreateView binds
 * views, attaches the balance and stats listeners and builds the list. onResume attaches the stats
 * listener again, first removing the previous one through the shared
 * accountRef/userDetailsListener pair, and onDestroyView removes the listeners. Menu clicks are
 * dispatched by option title, so the titles added in onCreateView must match the switch cases
 * exactly.
 */
package com.fenvarex.freefiretournament.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.AboutUsActivity;
import com.fenvarex.freefiretournament.Adapters.ProfileListAdapter;
import com.fenvarex.freefiretournament.DataHolder.ProfileOptionsDataHolder;
import com.fenvarex.freefiretournament.LoginActivity;
import com.fenvarex.freefiretournament.NotificationsActivity;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.WalletActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Implements the adapter's click interface so a tapped row's position comes back to
 * onProfileMenuItemClick.
 */
public class ProfileFragment extends Fragment implements ProfileListAdapter.OnProfileMenuClick {
    RecyclerView profileListRecyclerView;
    ArrayList<ProfileOptionsDataHolder> mProfileOptions;
    TextView userNameTV,userMobileNumberTV,totalKillsTv,totalWonCoinsTv,totalMatchesPlayedTv;
    TextView profileBalanceTxt;
    ImageView profileBalanceTxtIcon;
    SharedPreferences accountPref,appControlPref;
    FirebaseDatabase firebaseDatabase;
    /**
     * Kept together with userDetailsListener so setUserDetails and onDestroyView can remove that
     * listener from the same reference it was added to.
     */
    DatabaseReference accountRef;
    /**
     * balanceListener is attached through its own reference to the account path in
     * setProfileBalance, not through accountRef; it stays null if attaching throws.
     */
    ValueEventListener balanceListener, userDetailsListener;

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        profileListRecyclerView = view.findViewById(R.id.profileOpetionRecyclerView_profileLayout);
        profileBalanceTxt = view.findViewById(R.id.profile_balanceTxt);
        // The balance icon and the balance text both open the wallet, through the same handler.
        view.findViewById(R.id.profile_balanceIcon).setOnClickListener(this::gotoWalletPage);
        profileBalanceTxt.setOnClickListener(this::gotoWalletPage);


        firebaseDatabase = FirebaseDatabase.getInstance();
        accountPref = getActivity().getSharedPreferences("accountPref", Context.MODE_PRIVATE);
        appControlPref = getActivity().getSharedPreferences("appControlPref", Context.MODE_PRIVATE);
        // Called here with the freshly inflated view because getView() is not available until
        // onCreateView returns; onResume calls it again later.
        setUserDetails(view);

        setProfileBalance();

        // The order of these adds sets the row order, and therefore the positions the adapter
        // passes back on click.
        mProfileOptions = new ArrayList<>();
        mProfileOptions.add(new ProfileOptionsDataHolder("My Wallet", getResources().getDrawable(R.drawable.wallet_png)));
        mProfileOptions.add(new ProfileOptionsDataHolder("Notifications", getResources().getDrawable(R.drawable.notifications_png)));
        mProfileOptions.add(new ProfileOptionsDataHolder("Youtube Channel", getResources().getDrawable(R.drawable.youtube)));
        mProfileOptions.add(new ProfileOptionsDataHolder("Customer Support", getResources().getDrawable(R.drawable.customer_support)));
        mProfileOptions.add(new ProfileOptionsDataHolder("FAQ", getResources().getDrawable(R.drawable.faq)));
        mProfileOptions.add(new ProfileOptionsDataHolder("About Us", getResources().getDrawable(R.drawable.about_us)));
        mProfileOptions.add(new ProfileOptionsDataHolder("Privacy Policy", getResources().getDrawable(R.drawable.privacy_policy)));
        mProfileOptions.add(new ProfileOptionsDataHolder("Terms & Conditions", getResources().getDrawable(R.drawable.terms_conditions)));
        mProfileOptions.add(new ProfileOptionsDataHolder("Rate App", getResources().getDrawable(R.drawable.rate)));
        mProfileOptions.add(new ProfileOptionsDataHolder("Share App", getResources().getDrawable(R.drawable.share)));
        mProfileOptions.add(new ProfileOptionsDataHolder("Logout", getResources().getDrawable(R.drawable.logout)));

        // this::onProfileMenuItemClick is passed as the adapter's callback, so row taps end up in
        // the switch below.
        ProfileListAdapter adapter = new ProfileListAdapter(getActivity(), mProfileOptions, this::onProfileMenuItemClick);
        profileListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        profileListRecyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * Attaches a persistent listener on the user's account node so the balance text updates on
     * every change to it. The try/catch covers only the attach step, for example a null
     * mobileNumber passed to child(); exceptions inside onDataChange happen later and are not
     * caught here.
     */
    private void setProfileBalance() {
        firebaseDatabase=FirebaseDatabase.getInstance();
        try {
            balanceListener = firebaseDatabase.getReference("Accounts")
                    .child(accountPref.getString("mobileNumber",null))
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot)
                        {
                            // Shows whatever is stored under accountBalance as text; the child
                            // must exist, or getValue() returns null and toString throws.
                            String balance=snapshot.child("accountBalance").getValue().toString();
                            profileBalanceTxt.setText(balance);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Toast.makeText(getActivity(),"something went wrong -- Balance Checking",Toast.LENGTH_SHORT).show();
        }
    }

    public void gotoWalletPage(View view)
    {
        startActivity(new Intent(getActivity(),WalletActivity.class));
    }

    /**
     * Fills name and mobile number from preferences, falling back to "not found", and then
     * attaches the live stats listener. Because this runs on every onResume as well as in
     * onCreateView, it removes the previous listener before attaching a new one, so only one stats
     * listener is attached at a time.
     */
    private void setUserDetails(View view) {
        accountPref = getActivity().getSharedPreferences("accountPref", Context.MODE_PRIVATE);
        userNameTV = view.findViewById(R.id.userNameTxt_profileLayout);
        userMobileNumberTV = view.findViewById(R.id.userMobileNumberTxt_profileLayout);
        userNameTV.setText(accountPref.getString("userName", "not found"));
        userMobileNumberTV.setText(accountPref.getString("mobileNumber", "not found"));
        totalKillsTv=view.findViewById(R.id.totalKillsTxt_profileLayout);
        totalWonCoinsTv=view.findViewById(R.id.totalWonCoinsTxt_profileLayout);
        totalMatchesPlayedTv=view.findViewById(R.id.matchesPlayedTxt_profileLayout);

        firebaseDatabase=FirebaseDatabase.getInstance();
        //the listener of the previous call goes first
        if (userDetailsListener != null) {
            accountRef.removeEventListener(userDetailsListener);
        }
        // Rebuilt on every call from the current stored mobileNumber, so a number changed in
        // preferences is used from the next resume on.
        accountRef = firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber",null));
        userDetailsListener = accountRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // totalKills, totalWonCoins and totalMatchesPlayed must all exist on the account
                // node; a missing one makes toString throw.
                String totalKills = snapshot.child("totalKills").getValue().toString();
                String totalWonCoins = snapshot.child("totalWonCoins").getValue().toString();
                String totalMatchesPlayed = snapshot.child("totalMatchesPlayed").getValue().toString();

                totalKillsTv.setText(totalKills);
                totalWonCoinsTv.setText(totalWonCoins);
                totalMatchesPlayedTv.setText(totalMatchesPlayed);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(getActivity(),"Something went wrong -- Setting User Profile Details",Toast.LENGTH_SHORT).show();
                Toast.makeText(getActivity(),error.getDetails().toString(),Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onProfileMenuItemClick(int position)
    {
        // The row's title is matched as a string against the cases below; a title with no matching
        // case falls through to default and does nothing.
        String menuButton=mProfileOptions.get(position).getListTitle().toString();
        switch (menuButton)
        {
            case "My Wallet":
                startActivity(new Intent(getActivity(), WalletActivity.class));
                break;
            case "Notifications":
                startActivity(new Intent(getActivity(), NotificationsActivity.class));
                break;
            case "Youtube Channel":
                // The preference value is used when present; otherwise the built-in default link
                // is opened.
                String youtubeLink=appControlPref.getString("youtubeChannelLink","https://videos.example/c/SampleChannel");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeLink)));
                break;
            case "Customer Support":
                // Uses the same contact-link scheme as PaymentIdFragment, with the literal "null"
                // appended when no admin contact is stored.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/"+appControlPref.getString("adminContact","null"))));
                break;
            case "FAQ":
                String faqLink=appControlPref.getString("faqWebLink","https://videos.example/c/SampleChannel");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(faqLink)));
                break;
            case "About Us":
                startActivity(new Intent(getActivity(),AboutUsActivity.class));
                break;
            case "Privacy Policy":
                String privacyPolicyLink=appControlPref.getString("privacyPolicyWebLink","https://videos.example/c/SampleChannel");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyLink)));
                break;
            case "Terms & Conditions":
                String termsConditionsLink=appControlPref.getString("termsConditionsWebLink","https://videos.example/c/SampleChannel");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(termsConditionsLink)));
                break;
            case "Rate App":
                // Opens the store page built from this app's own package name.
                String appLink="https://play.google.com/store/apps/details?id="+getActivity().getPackageName();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLink)));
                break;
            case "Share App":
                // An empty default means a missing appLink takes the else branch; a missing
                // referral code is concatenated as the text "null".
                String downloadAppLink=appControlPref.getString("appLink","");
                String referCode=accountPref.getString("myReferCode",null);

                // Both branches build the same message and chooser; they differ only in which
                // download link is appended.
                if(!downloadAppLink.equals(""))
                {
                    String referMessage = appControlPref.getString("referMessage", "Download App : ");
                    referMessage += "\n\nReferral Code: " + referCode + "\n\nDownload Link: " + downloadAppLink;

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, referMessage);
                    startActivity(Intent.createChooser(shareIntent, "Refer Now"));
                }
                else
                {
                    String downloadLink="https://play.google.com/store/apps/details?id="+getActivity().getPackageName();
                    String referMessage = appControlPref.getString("referMessage", "Download App : ");
                    referMessage += "\n\nReferral Code: " + referCode + "\n\nDownload Link: " + downloadLink;

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, referMessage);
                    startActivity(Intent.createChooser(shareIntent, "Refer Now"));

                }

                break;
            case "Logout":
                showAccountLogoutDialog();
                break;
            default:
                // Nothing Happened
        }

    }

    /**
     * Confirms logout in a non-cancelable dialog, so only the two buttons can close it.
     */
    private void showAccountLogoutDialog() {

        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.logout_dialog);

        Button yesButton = dialog.findViewById(R.id.yesBtn_appAccountLogout_Dialog);
        Button noButton = dialog.findViewById(R.id.noBtn_appAccountLogout_Dialog);


        yesButton.setOnClickListener(view -> {
            dialog.dismiss();
            // The three account keys are overwritten with empty strings rather than removed; other
            // keys in accountPref are left unchanged.
            SharedPreferences.Editor editor = accountPref.edit();
            editor.putString("mobileNumber", "");
            editor.putString("myReferCode", "");
            editor.putString("userName", "");
            editor.apply();
            // commit writes the same edits synchronously, so they are stored before LoginActivity
            // starts.
            editor.commit();

            startActivity(new Intent(getActivity(), LoginActivity.class));
            // Finishing the host activity drops it from the back stack, so Back from the login
            // screen does not return to the profile.
            getActivity().finish();
        });

        noButton.setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    @Override
    public void onResume() {
        // getView() is non-null here because onCreateView has returned; this reattaches the stats
        // listener and refreshes the name and number after other screens may have changed them.
        setUserDetails(getView());
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called unconditionally because userDetailsListener is always set by the time the view
        // exists; removing the listeners stops callbacks from writing into views of a destroyed
        // layout.
        accountRef.removeEventListener(userDetailsListener);
        if (balanceListener != null) {
            accountRef.removeEventListener(balanceListener);
        }
    }
}
