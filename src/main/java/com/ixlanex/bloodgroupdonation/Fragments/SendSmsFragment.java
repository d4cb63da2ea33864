/*
 * Lets a signed-in user pick a blood type and send one typed text message to a chosen number of
 * randomly drawn donors of that type in the user's own country. onCreateView binds the views, then
 * reads the user's record for type_blood; that callback marks the user's own type, wires the eight
 * type icons and runs the first queries. Each query first reads the user's country, then reads the
 * node under that country and the selected type, either to count its children or to collect their
 * numberPhone values. The send click checks the message and the spinner count against the
 * collected list, and randomDonors draws distinct indices and texts those numbers. The selected
 * type, the country and the phone list are fields written by database callbacks and read later by
 * click handlers, so setupWidgets must run before any callback touches a view.
 */
package com.ixlanex.bloodgroupdonation.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ixlanex.bloodgroupdonation.Activities.Splashactivity;
import com.ixlanex.bloodgroupdonation.R;
import com.ixlanex.bloodgroupdonation.Utils.DialogUtils;
import com.ixlanex.bloodgroupdonation.Utils.Fonts;

import java.util.ArrayList;
import java.util.Random;

public class SendSmsFragment extends Fragment {
    /**
     * Eight icons, one per blood type; exactly one is switched to its checked drawable by a click,
     * and the rest are reset to unchecked.
     */
    private ImageView imgvTypeBloodApos, imgvTypeBloodAneg, imgvTypeBloodBpos, imgvTypeBloodBneg, imgvTypeBloodABpos, imgvTypeBloodABneg, imgvTypeBloodOpos, imgvTypeBloodOneg;
    private FirebaseAuth mAuth;
    private TextView tvSelectBloodType, tvChooseNumbersDonors, tvTotalDonorinCity;
    private TextView tvDonorintypeSelected;
    private TextView tvCityDonors;
    /**
     * Blood type read from the user's own record; it only seeds selectedTypeBlood and the first
     * checked icon.
     */
    private String myTypeBlood;
    /**
     * Type currently chosen on screen, used as the second path segment of every donor query; each
     * icon click overwrites it before querying.
     */
    private String selectedTypeBlood;
    /**
     * Country read from the user's record on each query; it is the top-level node the donor lists
     * live under.
     */
    private String mycountry;
    private Spinner spChooseNumbersDonors;
    private ImageView imgvSendSMS;
    private EditText edtSendSMS;
    private FirebaseUser currentUser;
    private String idUser;
    /**
     * dbRefUser points at this user's record; dbRefCountries is rebuilt on every query from
     * mycountry and selectedTypeBlood.
     */
    private DatabaseReference dbRefUser, dbRefCountries;
    /**
     * Loaded once when the view is created and shown after a successful send, but only if loading
     * has already finished.
     */
    private InterstitialAd mInterstitialAd;
    private Fonts fonts;
    private View mainView;
    /**
     * Created anew by each randomDonors call and dismissed at its end.
     */
    private ProgressDialog proDialog;
    /**
     * Phone numbers of donors for the selected type in the user's country. It stays empty until the
     * first user-record callback arrives, and randomDonors reads its size.
     */
    private ArrayList<String> arrayListDonorsNumero = new ArrayList<>();
    private static final String TAG = "SendSmsFragment";


    public SendSmsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mainView = inflater.inflate(R.layout.fragment_send_sms, container, false);

        // firebase
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // The fragment assumes a signed-in user here; a null current user would stop the view from
        // being created.
        idUser = currentUser.getUid();
        // Path is the users node named by a string resource, then this user's uid; keepSynced
        // keeps the record cached locally for the later single reads.
        dbRefUser = FirebaseDatabase.getInstance().getReference().child(getString(R.string.dbName_users)).child(idUser);
        dbRefUser.keepSynced(true);
        fonts = new Fonts(getActivity().getAssets());
        mAuth = FirebaseAuth.getInstance();
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(getContext().getString(R.string.admob_inter));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Views must be bound before getMyTypeBlood, because its callback sets icon images and
        // attaches listeners to them.
        setupWidgets();
        // This must run before any query. getSelectionTypeBlood runs from its callback and sets
        // selectedTypeBlood before it calls the first query.
        getMyTypeBlood();
        // Only attaches the send click handler; nothing is sent until the user taps.
        sendSMStoDonor();
        onClickEvent();

        Splashactivity.showInterstitial();
        return mainView;
    }

    /**
     * Sends one text to phoneno through the default SmsManager with no sent or delivery intents;
     * any exception is printed and swallowed, so callers get no failure signal.
     */
    public void sendSMS(String phoneno, String msg) {
        try {
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(phoneno, null, msg, null, null);
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    private void onClickEvent() {
    }

    /**
     * Fills the donor total shown on screen: two chained single reads, first the user's country,
     * then the children under that country and the selected type.
     */
    private void firebaseChooseBloodType() {
        dbRefUser.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A local list used only for counting; it is separate from the phone list that
                // getAllNumbersDonors keeps.
                final ArrayList<String> arrayList = new ArrayList<>();
                mycountry = dataSnapshot.child("country").getValue().toString();
                tvCityDonors.setText(mycountry);
                // Donor data is keyed as country, then blood type, then one child per donor, so
                // this reference depends on selectedTypeBlood already being set.
                dbRefCountries = FirebaseDatabase.getInstance().getReference()
                        .child(mycountry)
                        .child(selectedTypeBlood);
                dbRefCountries.keepSynced(true);

                dbRefCountries.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            String key = snapshot.getKey();
                            arrayList.add(key);
                        }
                        // The total is the number of child keys; for example seven donors under
                        // the selected type show "7", and a missing node shows "0".
                        tvTotalDonorinCity.setText(String.valueOf(arrayList.size()));
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                        Log.w(TAG, "onCancelled", databaseError.toException());
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Rebuilds the phone list for the current country and type; both reads are asynchronous, so
     * the list is updated only after this method returns.
     */
    private void getAllNumbersDonors() {
        dbRefUser.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The list is replaced on every call, then filled once from the donor node.
                arrayListDonorsNumero = new ArrayList<>();
                mycountry = dataSnapshot.child("country").getValue().toString();
                tvCityDonors.setText(mycountry);
                dbRefCountries = FirebaseDatabase.getInstance().getReference()
                        .child(mycountry)
                        .child(selectedTypeBlood);

                dbRefCountries.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // An earlier call's answer may come first, so each answer fills it anew.
                        arrayListDonorsNumero.clear();
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            // Each donor child must hold a numberPhone value; its string form is
                            // what randomDonors later passes to sendTextMessage.
                            String numberPhone = snapshot.child("numberPhone").getValue().toString();
                            arrayListDonorsNumero.add(numberPhone);
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                        Log.w(TAG, "onCancelled", databaseError.toException());
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    public void setupWidgets() {
        Log.d(TAG, "setupWidgets: ");

        // Binds every view that the database callbacks and click handlers later touch, and gives
        // the three label views the regular typeface from the Fonts helper.
        tvDonorintypeSelected = mainView.findViewById(R.id.tvTotalDonorintypeSelected);
        tvDonorintypeSelected.setTypeface(fonts.getTypefaceRegular());

        tvSelectBloodType = mainView.findViewById(R.id.tvSelectrecipientTypeBlood);
        tvSelectBloodType.setTypeface(fonts.getTypefaceRegular());

        tvChooseNumbersDonors = mainView.findViewById(R.id.tvChooseNumbersDonors);
        tvChooseNumbersDonors.setTypeface(fonts.getTypefaceRegular());

        tvCityDonors = mainView.findViewById(R.id.tvCityDonors);
        tvTotalDonorinCity = mainView.findViewById(R.id.tvTotalDonor);

        imgvTypeBloodABneg = mainView.findViewById(R.id.imgvNoCheck_ab_neg);
        imgvTypeBloodABpos = mainView.findViewById(R.id.imgvNoCheck_ab_pos);
        imgvTypeBloodAneg = mainView.findViewById(R.id.imgvNoCheck_a_neg);
        imgvTypeBloodApos = mainView.findViewById(R.id.imgvNoCheck_a_pos);
        imgvTypeBloodBneg = mainView.findViewById(R.id.imgvNoCheck_b_neg);
        imgvTypeBloodBpos = mainView.findViewById(R.id.imgvNoCheck_b_pos);
        imgvTypeBloodOneg = mainView.findViewById(R.id.imgvNoCheck_o_neg);
        imgvTypeBloodOpos = mainView.findViewById(R.id.imgvNoCheck_o_pos);

        // Bagian SMS
        imgvSendSMS = mainView.findViewById(R.id.imgvSendSMS);
        edtSendSMS = mainView.findViewById(R.id.edtSendMessage);
        // Spinner
        spChooseNumbersDonors = mainView.findViewById(R.id.spChooseNumbersDonors);
        // Spinner entries come from the choose_numbers array; they are later parsed with
        // Integer.parseInt, so each entry must be an integer string.
        CharSequence[] charselect = getResources().getTextArray(R.array.choose_numbers);
        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, charselect);
        spChooseNumbersDonors.setAdapter(arrayAdapter);
    }

    /**
     * Attaches the send handler, which checks the message, then compares the spinner count with
     * the phone list before sending.
     */
    private void sendSMStoDonor() {
        imgvSendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This starts another asynchronous refresh, so the size check below reads the list
                // left by an earlier answer, not by this one.
                getAllNumbersDonors();
                String textmessage = edtSendSMS.getText().toString();
                // Only an empty string is rejected; a message of spaces passes and is sent as
                // typed.
                if (textmessage.equals("")) {
                    Snackbar.make(imgvSendSMS, R.string.sbErrorEdtPostVide, Snackbar.LENGTH_LONG).show();
                } else {
                    // For example, five collected numbers with "3" selected pass (5 >= 3) and send
                    // three texts, while two numbers show the less-than error instead.
                    if (arrayListDonorsNumero.size() >= Integer.parseInt(spChooseNumbersDonors.getSelectedItem().toString())) {
                        // Butuh Izin
                        randomDonors(textmessage);
                        // The input is cleared only on the sending path; on either error path the
                        // typed text stays so the user can retry.
                        edtSendSMS.setText("");
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            Log.d("TAG", "The interstitial wasn't loaded yet.");
                        }
                    } else {
                        Snackbar.make(imgvSendSMS, R.string.sbErrorSMSlessThan, Snackbar.LENGTH_LONG).show();
                    }

                }
            }
        });
    }

    /**
     * Reads the user's record once; the callback marks the user's own type icon and then hands
     * over to getSelectionTypeBlood.
     */
    private void getMyTypeBlood() {
        dbRefUser.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // String.valueOf turns a missing value into the text "null", which matches no
                // branch below, so no icon is marked and that text becomes the selected type.
                myTypeBlood = String.valueOf(dataSnapshot.child("type_blood").getValue());
                // This runs once, when the user record is read. It attaches the click handlers and
                // starts the queries for the user's own type.
                getSelectionTypeBlood();
                // Only the checked drawable is set here; the other icons keep the unchecked images
                // from the layout.
                if (myTypeBlood.equals("AB+")) {
                    imgvTypeBloodABpos.setImageResource(R.drawable.blood_type_checked_ab_pos);
                } else if (myTypeBlood.equals("AB-")) {
                    imgvTypeBloodABneg.setImageResource(R.drawable.blood_type_checked_ab_neg);
                } else if (myTypeBlood.equals("B+")) {
                    imgvTypeBloodBpos.setImageResource(R.drawable.blood_type_checked_b_pos);
                } else if (myTypeBlood.equals("B-")) {
                    imgvTypeBloodBneg.setImageResource(R.drawable.blood_type_checked_b_neg);
                } else if (myTypeBlood.equals("A+")) {
                    imgvTypeBloodApos.setImageResource(R.drawable.blood_type_checked_a_pos);
                } else if (myTypeBlood.equals("A-")) {
                    imgvTypeBloodAneg.setImageResource(R.drawable.blood_type_checked_a_neg);
                } else if (myTypeBlood.equals("O+")) {
                    imgvTypeBloodOpos.setImageResource(R.drawable.blood_type_checked_o_pos);
                } else if (myTypeBlood.equals("O-")) {
                    imgvTypeBloodOneg.setImageResource(R.drawable.blood_type_checked_o_neg);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Copies the user's type as the starting selection, wires all eight icons, then runs both
     * queries once for that starting type.
     */
    private void getSelectionTypeBlood() {
        selectedTypeBlood = myTypeBlood;
        // Every icon handler follows the same pattern: set selectedTypeBlood, show its own icon
        // checked and the other seven unchecked, then rerun the count and the phone-list queries
        // for the new type.
        imgvTypeBloodABneg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgvTypeBloodABneg.setImageResource(R.drawable.blood_type_checked_ab_neg);
                selectedTypeBlood = "AB-";
                imgvTypeBloodABpos.setImageResource(R.drawable.blood_type_nochecked_ab_pos);
                imgvTypeBloodAneg.setImageResource(R.drawable.blood_type_nochecked_a_neg);
                imgvTypeBloodApos.setImageResource(R.drawable.blood_type_nochecked_a_pos);
                imgvTypeBloodBneg.setImageResource(R.drawable.blood_type_nochecked_b_neg);
                imgvTypeBloodBpos.setImageResource(R.drawable.blood_type_nochecked_b_pos);
                imgvTypeBloodOneg.setImageResource(R.drawable.blood_type_nochecked_o_neg);
                imgvTypeBloodOpos.setImageResource(R.drawable.blood_type_nochecked_o_pos);
                // check and count pesonnes

                firebaseChooseBloodType();
                getAllNumbersDonors();
            }
        });
        imgvTypeBloodABpos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgvTypeBloodABpos.setImageResource(R.drawable.blood_type_checked_ab_pos);
                selectedTypeBlood = "AB+";
                imgvTypeBloodABneg.setImageResource(R.drawable.blood_type_nochecked_ab_neg);
                imgvTypeBloodAneg.setImageResource(R.drawable.blood_type_nochecked_a_neg);
                imgvTypeBloodApos.setImageResource(R.drawable.blood_type_nochecked_a_pos);
                imgvTypeBloodBneg.setImageResource(R.drawable.blood_type_nochecked_b_neg);
                imgvTypeBloodBpos.setImageResource(R.drawable.blood_type_nochecked_b_pos);
                imgvTypeBloodOneg.setImageResource(R.drawable.blood_type_nochecked_o_neg);
                imgvTypeBloodOpos.setImageResource(R.drawable.blood_type_nochecked_o_pos);
                // check and count pesonnes
                firebaseChooseBloodType();
                getAllNumbersDonors();
            }
        });
        imgvTypeBloodApos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTypeBlood = "A+";
                imgvTypeBloodABneg.setImageResource(R.drawable.blood_type_nochecked_ab_neg);
                imgvTypeBloodAneg.setImageResource(R.drawable.blood_type_nochecked_a_neg);
                imgvTypeBloodApos.setImageResource(R.drawable.blood_type_checked_a_pos);
                imgvTypeBloodABpos.setImageResource(R.drawable.blood_type_nochecked_ab_pos);
                imgvTypeBloodBneg.setImageResource(R.drawable.blood_type_nochecked_b_neg);
                imgvTypeBloodBpos.setImageResource(R.drawable.blood_type_nochecked_b_pos);
                imgvTypeBloodOneg.setImageResource(R.drawable.blood_type_nochecked_o_neg);
                imgvTypeBloodOpos.setImageResource(R.drawable.blood_type_nochecked_o_pos);
                // === check and count pesonnes
                firebaseChooseBloodType();
                getAllNumbersDonors();
            }
        });
        imgvTypeBloodAneg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTypeBlood = "A-";
                imgvTypeBloodABneg.setImageResource(R.drawable.blood_type_nochecked_ab_neg);
                imgvTypeBloodAneg.setImageResource(R.drawable.blood_type_checked_a_neg);
                imgvTypeBloodABpos.setImageResource(R.drawable.blood_type_nochecked_ab_pos);
                imgvTypeBloodApos.setImageResource(R.drawable.blood_type_nochecked_a_pos);
                imgvTypeBloodBneg.setImageResource(R.drawable.blood_type_nochecked_b_neg);
                imgvTypeBloodBpos.setImageResource(R.drawable.blood_type_nochecked_b_pos);
                imgvTypeBloodOneg.setImageResource(R.drawable.blood_type_nochecked_o_neg);
                imgvTypeBloodOpos.setImageResource(R.drawable.blood_type_nochecked_o_pos);
                // === check and count pesonnes
                firebaseChooseBloodType();
                getAllNumbersDonors();
            }
        });
        imgvTypeBloodBpos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTypeBlood = "B+";
                imgvTypeBloodABneg.setImageResource(R.drawable.blood_type_nochecked_ab_neg);
                imgvTypeBloodAneg.setImageResource(R.drawable.blood_type_nochecked_a_neg);
                imgvTypeBloodApos.setImageResource(R.drawable.blood_type_nochecked_a_pos);
                imgvTypeBloodBneg.setImageResource(R.drawable.blood_type_nochecked_b_neg);
                imgvTypeBloodBpos.setImageResource(R.drawable.blood_type_checked_b_pos);
                imgvTypeBloodABpos.setImageResource(R.drawable.blood_type_nochecked_ab_pos);
                imgvTypeBloodOneg.setImageResource(R.drawable.blood_type_nochecked_o_neg);
                imgvTypeBloodOpos.setImageResource(R.drawable.blood_type_nochecked_o_pos);
                firebaseChooseBloodType();
                getAllNumbersDonors();
            }
        });
        imgvTypeBloodBneg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTypeBlood = "B-";
                imgvTypeBloodABneg.setImageResource(R.drawable.blood_type_nochecked_ab_neg);
                imgvTypeBloodAneg.setImageResource(R.drawable.blood_type_nochecked_a_neg);
                imgvTypeBloodApos.setImageResource(R.drawable.blood_type_nochecked_a_pos);
                imgvTypeBloodBneg.setImageResource(R.drawable.blood_type_checked_b_neg);
                imgvTypeBloodBpos.setImageResource(R.drawable.blood_type_nochecked_b_pos);
                imgvTypeBloodOneg.setImageResource(R.drawable.blood_type_nochecked_o_neg);
                imgvTypeBloodOpos.setImageResource(R.drawable.blood_type_nochecked_o_pos);
                imgvTypeBloodABpos.setImageResource(R.drawable.blood_type_nochecked_ab_pos);
                firebaseChooseBloodType();
                getAllNumbersDonors();
            }
        });
        imgvTypeBloodOpos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTypeBlood = "O+";
                imgvTypeBloodABneg.setImageResource(R.drawable.blood_type_nochecked_ab_neg);
                imgvTypeBloodAneg.setImageResource(R.drawable.blood_type_nochecked_a_neg);
                imgvTypeBloodApos.setImageResource(R.drawable.blood_type_nochecked_a_pos);
                imgvTypeBloodBneg.setImageResource(R.drawable.blood_type_nochecked_b_neg);
                imgvTypeBloodBpos.setImageResource(R.drawable.blood_type_nochecked_b_pos);
                imgvTypeBloodOneg.setImageResource(R.drawable.blood_type_nochecked_o_neg);
                imgvTypeBloodABpos.setImageResource(R.drawable.blood_type_nochecked_ab_pos);
                imgvTypeBloodOpos.setImageResource(R.drawable.blood_type_checked_o_pos);
                firebaseChooseBloodType();
                getAllNumbersDonors();
            }
        });

        imgvTypeBloodOneg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTypeBlood = "O-";
                imgvTypeBloodOneg.setImageResource(R.drawable.blood_type_checked_o_neg);
                imgvTypeBloodABneg.setImageResource(R.drawable.blood_type_nochecked_ab_neg);
                imgvTypeBloodAneg.setImageResource(R.drawable.blood_type_nochecked_a_neg);
                imgvTypeBloodApos.setImageResource(R.drawable.blood_type_nochecked_a_pos);
                imgvTypeBloodBneg.setImageResource(R.drawable.blood_type_nochecked_b_neg);
                imgvTypeBloodBpos.setImageResource(R.drawable.blood_type_nochecked_b_pos);
                imgvTypeBloodOpos.setImageResource(R.drawable.blood_type_nochecked_o_pos);
                imgvTypeBloodABpos.setImageResource(R.drawable.blood_type_nochecked_ab_pos);
                firebaseChooseBloodType();
                getAllNumbersDonors();
            }
        });
        // Initial queries for the user's own type, so the count and phone list are filled before
        // any icon is tapped.
        firebaseChooseBloodType();
        getAllNumbersDonors();
    }

    /**
     * Chooses distinct random donors from the phone list and texts each one the same message,
     * wrapped in a progress dialog.
     */
    private void randomDonors(String textmessage) {

        // A fresh unseeded Random per call, so each send draws a new selection.
        Random random = new Random();
        proDialog = DialogUtils.showProgressDialog(getActivity(), getString(R.string.sendSMSTodonorPRODIA));
        SmsManager smsManager = SmsManager.getDefault();
        ArrayList<Integer> arrayListNum = new ArrayList<>();

        // pick random donor indices, as many as chosen in the spinner
        for (int i = 0; i < Integer.parseInt(spChooseNumbersDonors.getSelectedItem().toString()); i++) {
            // Indices are drawn without replacement from [0, size), so each donor is texted once.
            // The send check makes sure the list holds enough numbers.
            int index = random.nextInt(arrayListDonorsNumero.size());
            // Redraws until the index is new; for example with five numbers and "3" chosen, draws
            // 4, 4, 1, 0 keep 4, 1 and 0, and the repeated 4 is drawn again.
            while (arrayListNum.contains(index)) {
                index = random.nextInt(arrayListDonorsNumero.size());
            }
            arrayListNum.add(index);
        }
        // The dialog is shown only after the indices are chosen and dismissed once every text has
        // been handed to SmsManager.
        proDialog.show();

        for (int i = 0; i < arrayListNum.size(); i++) {
            // Each stored index is mapped back to a phone number; every text uses null sent and
            // delivery intents, so no per-message result is reported.
            smsManager.sendTextMessage(arrayListDonorsNumero.get(arrayListNum.get(i)), null, textmessage, null, null);
        }
        // The success message is shown once the loop ends, without any per-message confirmation.
        Snackbar.make(imgvSendSMS, R.string.sendSuccess, Snackbar.LENGTH_LONG).show();
        proDialog.dismiss();
    }
}
