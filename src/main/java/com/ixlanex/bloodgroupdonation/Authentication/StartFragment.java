/*
 * Start screen fragment, hosted by StartActivity, that shows two styled labels and two buttons,
 * each moving the host's view pager to another page. onCreateView inflates the layout and builds a
 * Fonts helper from the activity's assets. It then finds and styles the widgets before wiring the
 * buttons, because the listeners need the button references found first. Each time the fragment
 * resumes, it installs a key listener on its root view so that Back goes to the home screen
 * instead of the previous page.
 */
package com.ixlanex.bloodgroupdonation.Authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.google.firebase.auth.FirebaseAuth;
import com.ixlanex.bloodgroupdonation.Activities.StartActivity;
import com.ixlanex.bloodgroupdonation.R;
import com.ixlanex.bloodgroupdonation.Utils.Fonts;

public class StartFragment extends Fragment {

    private static final String TAG = "SignInFragment";
    private TextView tvHelp;
    private LinearLayout lyhelp;
    private boolean activerLyhelp = true;
    private Button btnGoToSignUp;
    private CircularProgressButton cpBtnSignin;
    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener authStateListener;
    private Fonts fonts;
    TextView tvBloodDrop, tvSaveLife;
    Button btnAlready, btnIhaveAccount;
    private View view;

    /**
     * Starts the launcher home screen; the activity is not finished, so the app only moves to the
     * background.
     */
    private void exitApp() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
    }

    private void onBackPressed() {
        // No root view exists before onCreateView or after the view is destroyed, so there is
        // nothing to attach the listener to.
        if (getView() == null) {
            return;
        }
        // The root view must be focusable and hold focus to receive key events; without this the
        // listener never sees Back.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-up half of the press acts, so one Back press calls exitApp once;
                // returning true consumes the event.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    exitApp();
                    return true;
                }
                return false;
            }
        });
    }


    private void setupBtns() {

        // The cast requires the host activity to be a StartActivity; 1 and 2 are page indices
        // passed to its setViewPager.
        btnAlready.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StartActivity) getActivity()).setViewPager(1);
            }
        });

        btnIhaveAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StartActivity) getActivity()).setViewPager(2);
            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_start, container, false);

        fonts = new Fonts(getActivity().getAssets());
        // setupWidgets reads view and fonts, so both must be assigned before it runs, and
        // setupBtns must come after it.
        setupWidgets();
        setupBtns();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        onBackPressed();
    }


    public void setupWidgets() {

        tvBloodDrop = (TextView) view.findViewById(R.id.tvBloodDrop);
        tvSaveLife = (TextView) view.findViewById(R.id.tvSaveLife);


        tvBloodDrop.setTypeface(fonts.getTypefaceTitilliumWebBold());
        tvSaveLife.setTypeface(fonts.getTypefaceRegular());

        btnAlready = (Button) view.findViewById(R.id.btnAlready);
        btnIhaveAccount = (Button) view.findViewById(R.id.btnIhaveAccount);


        btnIhaveAccount.setTypeface(fonts.getTypefaceRegular());
        btnAlready.setTypeface(fonts.getTypefaceRegular());

    }
}
