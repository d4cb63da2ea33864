/*
 * Runs the second sign-up step: the user picks a blood type, age and sex and accepts the
 * conditions, and then a Firebase Authentication account is created from the email and password
 * held in SignUpFragment's static fields. onCreateView binds the widgets, fills the age spinner
 * and attaches the blood-type and button listeners. onResume installs a back-key handler that
 * moves the host StartActivity's pager to index 2. A click on the sign-up button runs signUp. It
 * validates the input, creates the account, writes a profile under the users node and a phone
 * entry under country, blood type and uid, posts a welcome notification and opens MainActivity.
 * selectedTypeBlood is the shared state that the image listeners write and signUp reads.
 */
package com.ixlanex.bloodgroupdonation.Authentication;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.ixlanex.bloodgroupdonation.Activities.MainActivity;
import com.ixlanex.bloodgroupdonation.Activities.StartActivity;
import com.ixlanex.bloodgroupdonation.R;
import com.ixlanex.bloodgroupdonation.Utils.DialogUtils;
import com.ixlanex.bloodgroupdonation.Utils.Fonts;
import com.ixlanex.bloodgroupdonation.Utils.Notification;

import java.util.HashMap;

public class SignUpNextFragment extends Fragment {
    /**
     * Log tag used by every Log call in this fragment.
     */
    private static final String TAG = "SignUpNextFragment";
    /**
     * Root layout inflated in onCreateView. setupWidgets looks up every widget through it, so it
     * must be assigned before setupWidgets runs.
     */
    private View view;

    private TextView tvConditionsSignUp, tvByClickSignUP,tvSelectBloodType;
    private Button btnSignUp;
    private CheckBox cbCondition;
    private RadioButton rbtnMan, rbtnWoman;
    private ImageView imgvTypeBloodABneg, imgvTypeBloodABpos, imgvTypeBloodAneg, imgvTypeBloodApos;
    private ImageView imgvTypeBloodBneg, imgvTypeBloodBpos, imgvTypeBloodOpos, imgvTypeBloodOneg;
    private Spinner spAge;
    /**
     * An empty string means no blood type has been chosen, and signUp refuses to continue in that
     * case. Otherwise it holds one of the eight labels set by the image listeners and is used both
     * as a profile value and as a database path segment.
     */
    private String selectedTypeBlood = "";
    /**
     * Copies of SignUpFragment's static values taken in onCreateView. signUp itself reads
     * SignUpFragment's fields at the moment of the click.
     */
    private String fullname, phone, codePhone, email, pass, country, phoneComplete;

    //firebase
    private FirebaseAuth mAuth;
    /**
     * Both references are built only after account creation succeeds, because both paths end in
     * the new user's uid.
     */
    private DatabaseReference dbRefUser, dbRefCountries;
    private Fonts fonts;
    //dialog
    ProgressDialog progressDialog;
    Notification notificationHelper;
    //notfi
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;


    //============================  method =============================================
    private void fillSpinners() {
        Log.d(TAG, "fillSpinners: ");
        ArrayAdapter<CharSequence> arrayAdapterSpinner;
        // Loads the R.array.age string array into the platform's simple spinner row. A spinner
        // with items selects the first one by default, so signUp can read getSelectedItem without
        // the user touching the spinner.
        arrayAdapterSpinner = ArrayAdapter.createFromResource(getActivity(),
                R.array.age, android.R.layout.simple_spinner_item);
        spAge.setAdapter(arrayAdapterSpinner);

    }

    //get select type blood
    private void getSelectionTypeBlood() {

        // Each of the eight listeners sets selectedTypeBlood to its own label, shows its own
        // checked drawable and resets the other seven to their unchecked drawables, so the images
        // act as a single-choice group. For example, tapping A+ after AB- sets "A+" and returns
        // AB- to its unchecked image. Adding a type means updating every listener.
        imgvTypeBloodABneg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgvTypeBloodABneg.setImageResource(R.drawable.blood_type_checked_ab_neg);
                selectedTypeBlood = "AB-";
                imgvTypeBloodABpos.setImageResource(R.drawable.blood_type_nochecked_ab_pos);
                imgvTypeBloodAneg.setImageResource(R.drawable.blood_type_nochecked_a_neg);
                imgvTypeBloodApos.setImageResource(R.drawable.blood_type_nochecked_a_pos);
                imgvTypeBloodBneg.setImageResource(R.drawable.blood_type_nochecked_b_neg);
                imgvTypeBloodBpos.setImageResource(R.drawable.blood_type_nochecked_b_pos);
                imgvTypeBloodOneg.setImageResource(R.drawable.blood_type_nochecked_o_neg);
                imgvTypeBloodOpos.setImageResource(R.drawable.blood_type_nochecked_o_pos);

            }
        });
        imgvTypeBloodABpos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgvTypeBloodABpos.setImageResource(R.drawable.blood_type_checked_ab_pos);
                selectedTypeBlood = "AB+";
                imgvTypeBloodABneg.setImageResource(R.drawable.blood_type_nochecked_ab_neg);
                imgvTypeBloodAneg.setImageResource(R.drawable.blood_type_nochecked_a_neg);
                imgvTypeBloodApos.setImageResource(R.drawable.blood_type_nochecked_a_pos);
                imgvTypeBloodBneg.setImageResource(R.drawable.blood_type_nochecked_b_neg);
                imgvTypeBloodBpos.setImageResource(R.drawable.blood_type_nochecked_b_pos);
                imgvTypeBloodOneg.setImageResource(R.drawable.blood_type_nochecked_o_neg);
                imgvTypeBloodOpos.setImageResource(R.drawable.blood_type_nochecked_o_pos);
            }
        });
        // The label is assigned before the images here and after them elsewhere. The order makes
        // no difference, because all listeners and signUp run on the main thread.
        imgvTypeBloodApos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTypeBlood="A+";
                imgvTypeBloodABneg.setImageResource(R.drawable.blood_type_nochecked_ab_neg);
                imgvTypeBloodAneg.setImageResource(R.drawable.blood_type_nochecked_a_neg);
                imgvTypeBloodApos.setImageResource(R.drawable.blood_type_checked_a_pos);
                imgvTypeBloodABpos.setImageResource(R.drawable.blood_type_nochecked_ab_pos);
                imgvTypeBloodBneg.setImageResource(R.drawable.blood_type_nochecked_b_neg);
                imgvTypeBloodBpos.setImageResource(R.drawable.blood_type_nochecked_b_pos);
                imgvTypeBloodOneg.setImageResource(R.drawable.blood_type_nochecked_o_neg);
                imgvTypeBloodOpos.setImageResource(R.drawable.blood_type_nochecked_o_pos);
            }
        });
        imgvTypeBloodAneg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTypeBlood="A-";
                imgvTypeBloodABneg.setImageResource(R.drawable.blood_type_nochecked_ab_neg);
                imgvTypeBloodAneg.setImageResource(R.drawable.blood_type_checked_a_neg);
                imgvTypeBloodABpos.setImageResource(R.drawable.blood_type_nochecked_ab_pos);
                imgvTypeBloodApos.setImageResource(R.drawable.blood_type_nochecked_a_pos);
                imgvTypeBloodBneg.setImageResource(R.drawable.blood_type_nochecked_b_neg);
                imgvTypeBloodBpos.setImageResource(R.drawable.blood_type_nochecked_b_pos);
                imgvTypeBloodOneg.setImageResource(R.drawable.blood_type_nochecked_o_neg);
                imgvTypeBloodOpos.setImageResource(R.drawable.blood_type_nochecked_o_pos);
            }
        });
        imgvTypeBloodBpos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTypeBlood="B+";
                imgvTypeBloodABneg.setImageResource(R.drawable.blood_type_nochecked_ab_neg);
                imgvTypeBloodAneg.setImageResource(R.drawable.blood_type_nochecked_a_neg);
                imgvTypeBloodApos.setImageResource(R.drawable.blood_type_nochecked_a_pos);
                imgvTypeBloodBneg.setImageResource(R.drawable.blood_type_nochecked_b_neg);
                imgvTypeBloodBpos.setImageResource(R.drawable.blood_type_checked_b_pos);
                imgvTypeBloodABpos.setImageResource(R.drawable.blood_type_nochecked_ab_pos);
                imgvTypeBloodOneg.setImageResource(R.drawable.blood_type_nochecked_o_neg);
                imgvTypeBloodOpos.setImageResource(R.drawable.blood_type_nochecked_o_pos);
            }
        });
        imgvTypeBloodBneg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTypeBlood="B-";
                imgvTypeBloodABneg.setImageResource(R.drawable.blood_type_nochecked_ab_neg);
                imgvTypeBloodAneg.setImageResource(R.drawable.blood_type_nochecked_a_neg);
                imgvTypeBloodApos.setImageResource(R.drawable.blood_type_nochecked_a_pos);
                imgvTypeBloodBneg.setImageResource(R.drawable.blood_type_checked_b_neg);
                imgvTypeBloodBpos.setImageResource(R.drawable.blood_type_nochecked_b_pos);
                imgvTypeBloodOneg.setImageResource(R.drawable.blood_type_nochecked_o_neg);
                imgvTypeBloodOpos.setImageResource(R.drawable.blood_type_nochecked_o_pos);
                imgvTypeBloodABpos.setImageResource(R.drawable.blood_type_nochecked_ab_pos);
            }
        });
        imgvTypeBloodOpos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTypeBlood="O+";
                imgvTypeBloodABneg.setImageResource(R.drawable.blood_type_nochecked_ab_neg);
                imgvTypeBloodAneg.setImageResource(R.drawable.blood_type_nochecked_a_neg);
                imgvTypeBloodApos.setImageResource(R.drawable.blood_type_nochecked_a_pos);
                imgvTypeBloodBneg.setImageResource(R.drawable.blood_type_nochecked_b_neg);
                imgvTypeBloodBpos.setImageResource(R.drawable.blood_type_nochecked_b_pos);
                imgvTypeBloodOneg.setImageResource(R.drawable.blood_type_nochecked_o_neg);
                imgvTypeBloodABpos.setImageResource(R.drawable.blood_type_nochecked_ab_pos);
                imgvTypeBloodOpos.setImageResource(R.drawable.blood_type_checked_o_pos);
            }
        });
        imgvTypeBloodOneg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTypeBlood="O-";
                imgvTypeBloodOneg.setImageResource(R.drawable.blood_type_checked_o_neg);
                imgvTypeBloodABneg.setImageResource(R.drawable.blood_type_nochecked_ab_neg);
                imgvTypeBloodAneg.setImageResource(R.drawable.blood_type_nochecked_a_neg);
                imgvTypeBloodApos.setImageResource(R.drawable.blood_type_nochecked_a_pos);
                imgvTypeBloodBneg.setImageResource(R.drawable.blood_type_nochecked_b_neg);
                imgvTypeBloodBpos.setImageResource(R.drawable.blood_type_nochecked_b_pos);
                imgvTypeBloodOpos.setImageResource(R.drawable.blood_type_nochecked_o_pos);
                imgvTypeBloodABpos.setImageResource(R.drawable.blood_type_nochecked_ab_pos);
            }
        });
    }



    //=========================== notfi  ===========================================================
    private void notificationHelloApp() {
        // Uses the host activity's system service. The only caller is the completion callback,
        // which has already returned if getActivity is null.
        notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder nb = notificationHelper.notificationHello(getString(R.string.notfi_welcome),
                getString(R.string.thank_you_using_blooddropapp), getActivity().getApplicationContext());
        // The fixed id 1 means a later welcome notification replaces an earlier one instead of
        // adding a second.
        notificationManager.notify(1, nb.build());
    }

    //============================== method ===============================================

    private void onBackPressed() {

        // getView is null before onCreateView returns or after the view is destroyed. Returning
        // here avoids dereferencing it.
        if (getView() == null) {
            return;
        }
        // Key events reach only the focused view, so the root must be focusable and hold focus for
        // the listener below to receive BACK.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of BACK acts, so one press switches the page once. Returning
                // true consumes that event. The down event and all other keys return false and
                // pass on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    ((StartActivity) getActivity()).setViewPager(2);
                    return true;
                } else {
                    return false;
                }

            }
        });

    }
    //sign up

    private void signUp() {

        // The dialog is created here but shown only after both checks pass. An early return leaves
        // it created and unshown.
        progressDialog = DialogUtils.showProgressDialog(getActivity(), getString(R.string.pb_wait_forsignup));
        // The conditions are checked first, so if both conditions and blood type are missing, only
        // the conditions message appears.
        if (!cbCondition.isChecked()) {

            Snackbar.make(btnSignUp, R.string.sbCheckCondition, Snackbar.LENGTH_LONG).show();
            return;
        }

        try {
            // selectedTypeBlood starts as "" and is only ever assigned non-empty literals, so
            // length 0 means no blood-type image was tapped.
            if (selectedTypeBlood.length()==0) {

                Snackbar.make(btnSignUp, R.string.sbSelectTypeBlood, Snackbar.LENGTH_LONG).show();

                return;
            }
        } catch (Exception e) {
            Log.d(TAG, "gettypeblood.equals() : "+e.getMessage());
        }
        // Account creation is asynchronous: signUp returns at once and the outcome arrives later
        // in onComplete on the main thread.
        progressDialog.show();
        //create user
        mAuth.createUserWithEmailAndPassword(SignUpFragment.email, SignUpFragment.pass)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    // This annotation only informs lint; it adds no runtime version check.
                    @RequiresApi(api = Build.VERSION_CODES.O)
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // The callback can arrive after the fragment has left its activity.
                        // getString and the navigation below need an attached activity, so nothing
                        // is written in that case.
                        if (getActivity() == null) {
                            return;
                        }
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "createUserWithEmail:success");
                            // A successful createUserWithEmailAndPassword also signs the new user
                            // in, so the current user is the account just created.
                            String id = FirebaseAuth.getInstance().getCurrentUser().getUid();
                            //tables firebase ( dbName)
                            dbRefUser = FirebaseDatabase.getInstance().getReference().
                                    child(getString(R.string.dbName_users)).child(id);
                            // Builds the path country/bloodType/uid; for example, country "Spain"
                            // with "O-" gives Spain/O-/uid. Both values become Realtime Database
                            // keys, which may not contain '.', '#', '$', '[' or ']'.
                            dbRefCountries = FirebaseDatabase.getInstance().
                                    getReference().child(SignUpFragment.country).child(selectedTypeBlood).child(id);
                            //====== phone entry under country / blood type
                            HashMap<String, Object> mapphone = new HashMap<>();
                            // The phone is stored without a space here. Code "44" and phone "7000"
                            // give "+447000", while the profile below stores "+44 7000".
                            mapphone.put(getString(R.string.childUserNumberPhone), "+" + SignUpFragment.codephone + SignUpFragment.phone);
                            //========= user profile data
                            HashMap<String, Object> map = new HashMap<>();
                            map.put(getString(R.string.childUserfullname), SignUpFragment.fullName);
                            // Stores the spinner text, a space and the years_post_show resource
                            // string, so "25" becomes "25" followed by that suffix.
                            map.put(getString(R.string.childUserAge), spAge.getSelectedItem().toString() + " " + getString(R.string.years_post_show));
                            map.put(getString(R.string.childUserTypeblood), selectedTypeBlood);
                            map.put(getString(R.string.childUserNumberPhone), "+" + SignUpFragment.codephone +" " +SignUpFragment.phone);
                            map.put(getString(R.string.childUserCountry), SignUpFragment.country);
                            map.put(getString(R.string.childUserEmail), SignUpFragment.email);
                            map.put(getString(R.string.childUserUserId), id);
                            // The text "null" is stored, not a Java null. Setting a Realtime
                            // Database child to null removes it, whereas this keeps the key
                            // present.
                            map.put(getString(R.string.childUserPhoto), "null");
                            map.put(getString(R.string.childUserthumbPhoto), "null");
                            // The donation count starts as the string "0", not a number.
                            map.put(getString(R.string.childUserNumberDonation),"0");
                            //set Sex Men or Woman
                            boolean sexMan=rbtnMan.isChecked();
                            String sex="Woman";
                            if (sexMan==true){
                                 sex="Man";
                            }
                            map.put("sex",sex);

                            //send tofirbase data base
                            dbRefUser.setValue(map);
                            dbRefCountries.setValue(mapphone);

                            // onPause sets progressDialog to null. If the fragment paused while
                            // the request was in flight, there is no dialog left to dismiss.
                            if (progressDialog != null)
                                progressDialog.dismiss();

                            //notification hello
                            notificationHelloApp();
                            //move to main activity
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            startActivity(intent);
                            // Finishing the host activity means pressing back in MainActivity does
                            // not return to the sign-up pages.
                            getActivity().finish();
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "createUserWithEmail:failure", task.getException());
                            // Every failure cause shows the same message. The specific exception
                            // reaches only the log.
                            Snackbar.make(btnSignUp, R.string.sbAuthFailed, Snackbar.LENGTH_LONG).show();
                            if (progressDialog != null)
                                progressDialog.dismiss();

                        }
                    }
                });

    }


    //============================== onclick event  ===============================================

    public void onClickEvent() {
        Log.d(TAG, "onClickEvent: ");
        // Each click runs the full signUp sequence, including creating a new progress dialog.
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });

        // Switches the host StartActivity's pager to index 4. This cast, like the one in the back
        // handler, requires the host to be a StartActivity.
        tvConditionsSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StartActivity) getActivity()).setViewPager(4);
            }
        });
    }

    //============================== method ===============================================

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_sign_up_next, container, false);
        // Fonts is built before setupWidgets, which applies its typeface to the text widgets.
        fonts = new Fonts(getActivity().getAssets());
        fullname = SignUpFragment.fullName;
        phone = SignUpFragment.phone;
        codePhone = SignUpFragment.codephone;
        country = SignUpFragment.country;
        email = SignUpFragment.email;
        pass = SignUpFragment.pass;
        // Joins the code and number with no "+" or space.
        phoneComplete = codePhone + phone;
        mAuth = FirebaseAuth.getInstance();
        // setupWidgets must come before the next three calls, which all dereference the widget
        // fields it assigns.
        setupWidgets();
        fillSpinners();
        getSelectionTypeBlood();
        onClickEvent();
        // The second assignment replaces the first, so notificationHelloApp uses the instance
        // built from notificationBuilder.
        notificationHelper = new Notification(getActivity());
        notificationHelper = new Notification(notificationBuilder);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause keeps the dialog from outliving the visible fragment. Clearing the
        // field makes the callback's null check skip a second dismiss.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();
        // Runs on every resume, when getView is non-null. setOnKeyListener replaces any earlier
        // listener, so repeated resumes do not stack handlers.
        onBackPressed();
    }

    //============================== setupWidget ===================================================

    public void setupWidgets() {
        Log.d(TAG, "setupWidgets: ");
        // Every lookup below goes through view, so this method needs onCreateView's inflation to
        // have happened first.
        btnSignUp = view.findViewById(R.id.btnSignUp);
        btnSignUp.setTypeface(fonts.getTypefaceRegular());

        cbCondition = view.findViewById(R.id.chekbConditions);
        tvConditionsSignUp = view.findViewById(R.id.tvConditionsSignUp);
        tvConditionsSignUp.setTypeface(fonts.getTypefaceRegular());

        tvByClickSignUP = view.findViewById(R.id.tvByClickSignUP);
        tvByClickSignUP.setTypeface(fonts.getTypefaceRegular());

        tvSelectBloodType = view.findViewById(R.id.tvSelectTypeBlood);
        tvSelectBloodType.setTypeface(fonts.getTypefaceRegular());

        // Each image's field name gives its blood type. Each listener in getSelectionTypeBlood
        // swaps drawables on these exact eight views.
        imgvTypeBloodABneg = view.findViewById(R.id.imgvNoCheck_ab_neg);
        imgvTypeBloodABpos = view.findViewById(R.id.imgvNoCheck_ab_pos);
        imgvTypeBloodAneg = view.findViewById(R.id.imgvNoCheck_a_neg);
        imgvTypeBloodApos = view.findViewById(R.id.imgvNoCheck_a_pos);
        imgvTypeBloodBneg = view.findViewById(R.id.imgvNoCheck_b_neg);
        imgvTypeBloodBpos = view.findViewById(R.id.imgvNoCheck_b_pos);
        imgvTypeBloodOneg = view.findViewById(R.id.imgvNoCheck_o_neg);
        imgvTypeBloodOpos = view.findViewById(R.id.imgvNoCheck_o_pos);

        // The two radio buttons receive the same typeface. signUp reads only rbtnMan's checked
        // state to decide the stored sex.
        rbtnMan = view.findViewById(R.id.rbMen);
        rbtnMan.setTypeface(fonts.getTypefaceRegular());
        rbtnWoman = view.findViewById(R.id.rbWoman);
        rbtnWoman.setTypeface(fonts.getTypefaceRegular());

        // spAge gets its items from fillSpinners, which runs right after this method.
        spAge = view.findViewById(R.id.spSelectAge);

        cbCondition = view.findViewById(R.id.chekbConditions);
    }


}
