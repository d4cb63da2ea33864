/*
 * First sign-up page, which collects full name, email, password, phone with its dialing code, and
 * a country. When Next is clicked, saveInput copies the fields into public static fields, the
 * checks run in order, and if all pass the host pager moves to page 3. The country is kept
 * separately: setupWidgets sets it from the country picker's default, and the picker's listener
 * updates it on each selection. The back key on this page moves the pager to page 1.
 */
package com.ixlanex.bloodgroupdonation.Authentication;

import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.hbb20.CountryCodePicker;
import com.ixlanex.bloodgroupdonation.Activities.StartActivity;
import com.ixlanex.bloodgroupdonation.R;
import com.ixlanex.bloodgroupdonation.Utils.Fonts;

import java.util.List;

public class SignUpFragment extends Fragment {

    private static final String TAG = "SignUpFragment";
    /**
     * Static so another page can read the entered values without arguments. They hold whatever
     * saveInput last stored and outlive this fragment.
     */
    public static String email, pass, phone, codephone, fullName,country;
    private TextView tvSelectCountry,tvCountry;
    private Fonts fonts;
    private EditText edtEmail, edtPass, edtPhone, edtFullName;
    private View view;
    private Button btnNext;
    private ImageView imgbtnSelectCountryAndCity;
    /**
     * The first picker gives the phone's country code; the second chooses the country shown in
     * tvCountry.
     */
    private CountryCodePicker countryCodePicker, countryCodePickerccpCountry;
    boolean enabled = true;
    int count = 1;
    private List<Address> addresses = null;


    /**
     * Uses the same focus-and-key-listener setup as the sign-in page, but back moves the pager to
     * page 1 instead of leaving the app.
     */
    private void onBackPressed(){
        if (getView()==null) {
            return;
        }
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction()==KeyEvent.ACTION_UP && keyCode==KeyEvent.KEYCODE_BACK){
                    ((StartActivity) getActivity()).setViewPager(1);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * country is not set here; it keeps whatever setupWidgets or the picker listener last stored.
     */
    private void saveInput(){
        email = edtEmail.getText().toString();
        pass=edtPass.getText().toString();
        phone=edtPhone.getText().toString();
        codephone=countryCodePicker.getSelectedCountryCode();
        fullName=edtFullName.getText().toString();
    }

    public void onClickEvent(){
        Log.d(TAG, "onClickEvent: ");
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveInput();
                // This message shows when any of the four fields is empty.
                if (email.length()==0 || pass.length()==0 || phone.length()==0 || fullName.length()==0) {
                    Snackbar.make(btnNext, R.string.sbAllEmpty, Snackbar.LENGTH_LONG).show();
                } else if (pass.length()<6) {
                    Snackbar.make(btnNext, R.string.sbPass6, Snackbar.LENGTH_LONG).show();
                } else if (tvCountry.getText().toString().equals(getString(R.string.country_condition_signup))){
                    Snackbar.make(btnNext, R.string.sbCityAndCountry, Snackbar.LENGTH_LONG).show();
                } else {
                    ((StartActivity) getActivity()).setViewPager(3);
                 }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // setupWidgets must run before onClickEvent, which uses btnNext and the fields it finds.
        view = inflater.inflate(R.layout.fragment_sign_up, container, false);
        fonts = new Fonts(getActivity().getAssets());
        setupWidgets();
        onClickEvent();
        return view;
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: back frag sign in");
        super.onResume();
        // Reinstalls the back-key listener on the current view at every resume.
        onBackPressed();

    }

    public void setupWidgets() {
        Log.d(TAG, "setupWidgets: ");
        tvSelectCountry=(TextView)view.findViewById(R.id.tvSelectCityAndCountry);
        tvSelectCountry.setTypeface(fonts.getTypefaceRegular());
        tvCountry=(TextView)view.findViewById(R.id.tvSelectCountry);
        tvCountry.setTypeface(fonts.getTypefaceRegular());
        edtFullName = (EditText) view.findViewById(R.id.edtFullName);
        edtFullName.setTypeface(fonts.getTypefaceRegular());
        edtPhone = (EditText) view.findViewById(R.id.edtPhoneNumber);
        edtPhone.setTypeface(fonts.getTypefaceRegular());
        edtEmail = (EditText) view.findViewById(R.id.edtEmail);
        edtEmail.setTypeface(fonts.getTypefaceRegular());
        edtPass = (EditText) view.findViewById(R.id.edtPass);
        edtPass.setTypeface(fonts.getTypefaceRegular());
        btnNext = (Button) view.findViewById(R.id.btnNext);
        btnNext.setTypeface(fonts.getTypefaceRegular());

        countryCodePicker = (CountryCodePicker) view.findViewById(R.id.ccp);
        countryCodePickerccpCountry=(CountryCodePicker)view.findViewById(R.id.ccpCountry);
        // Setting the label and country from the picker's default means country has a value even
        // if the user never opens the picker.
        tvCountry.setText(countryCodePickerccpCountry.getSelectedCountryName());
        country=countryCodePickerccpCountry.getSelectedCountryName();
        // Each selection updates both the label and the static country field, so the check in
        // onClickEvent and other pages read the same value.
        countryCodePickerccpCountry.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                tvCountry.setText(countryCodePickerccpCountry.getSelectedCountryName());
                country=countryCodePickerccpCountry.getSelectedCountryName();
            }
        });

    }
}
