/*
 * Email and password sign-in page, hosted by StartActivity's pager. onCreateView inflates the
 * layout, applies fonts and wires the clicks. loginUser checks for empty fields, shows a progress
 * dialog and calls FirebaseAuth.signInWithEmailAndPassword. On success it opens MainActivity,
 * finishes the host and posts a welcome notification; on failure it shows a Snackbar. onResume
 * installs a back-key listener that sends the user to the home screen, then focuses the email
 * field. onPause dismisses the dialog and clears its reference, which is why the completion
 * callback checks it for null.
 */
package com.ixlanex.bloodgroupdonation.Authentication;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.ixlanex.bloodgroupdonation.Activities.MainActivity;
import com.ixlanex.bloodgroupdonation.Activities.StartActivity;
import com.ixlanex.bloodgroupdonation.R;
import com.ixlanex.bloodgroupdonation.Utils.DialogUtils;
import com.ixlanex.bloodgroupdonation.Utils.Fonts;
import com.ixlanex.bloodgroupdonation.Utils.Notification;

public class SignInFragment extends Fragment {

    private static final String TAG = "SignInFragment";
    private EditText edtEmail, edtPass;
    private TextView tvGoToSignUp, tvNameApp;
    private View view;
    private Fonts fonts;
    private FirebaseAuth mAuth;
    private Button btnSignIn;
    ProgressDialog progressDialog;
    Notification notificationHelper;
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;

    //exit
    private void exitApp() {
        // An ACTION_MAIN intent with CATEGORY_HOME brings up the device home screen. No activity
        // of this app is finished here.
        Intent exitIntent=new Intent(Intent.ACTION_MAIN);
        exitIntent.addCategory(Intent.CATEGORY_HOME);
        exitIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(exitIntent);
    }

    //focus
    private void focusEditText(){
        // post runs the focus request once the view is attached to its window, so focus and the
        // keyboard request apply to a ready view.
        edtEmail.post(new Runnable() {
            @Override
            public void run() {
                edtEmail.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // SHOW_IMPLICIT asks for the keyboard without forcing it. The null check skips
                    // the request when no input manager is returned.
                    imm.showSoftInput(edtEmail, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }


    private void notificationHelloApp(){
        notificationManager= (NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 is fixed, so a later sign-in replaces this notification instead of
        // adding a second one.
        notificationManager.notify(1,
                notificationHelper.notificationHello(
                        getString(R.string.welcome_back_blooddrop_app),
                        getString(R.string.thank_you_using_blooddropapp),
                        getActivity().getApplicationContext()).build());
    }

private void onBackPressed(){
    // getView is null before onCreateView returns and after the view is destroyed; in that case no
    // listener is installed.
    if (getView()==null) {
        return;
    }
    // A view only receives key events while it is focusable and focused, so these two calls must
    // come before the listener.
    getView().setFocusableInTouchMode(true);
    getView().requestFocus();
    getView().setOnKeyListener(new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only ACTION_UP of the back key is handled, so one press exits once. The down event
            // returns false and passes on.
            if (event.getAction()==KeyEvent.ACTION_UP && keyCode==KeyEvent.KEYCODE_BACK){
                exitApp();
                return true;
            }
            return false;
        }
    });
}

    public void loginUser() {
        try {
            String userEmail = edtEmail.getText().toString();
            String userPass = edtPass.getText().toString();

            // TextUtils.isEmpty catches an empty string, for example a blank password, and no
            // sign-in request is made.
            if (TextUtils.isEmpty(userEmail) || TextUtils.isEmpty(userPass)){
                Snackbar.make(btnSignIn,R.string.sbAllEmpty,Snackbar.LENGTH_LONG).show();
            }
            else {
                // The dialog is kept in a field so that both onPause and the completion callback
                // can dismiss it.
                progressDialog = DialogUtils.showProgressDialog(getActivity(),getString(R.string.pb_wait_forsignup));
                progressDialog.show();
                mAuth.signInWithEmailAndPassword(userEmail, userPass)
                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @SuppressLint("ClickableViewAccessibility")
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                // The callback can arrive after the fragment has left its
                                // activity. getActivity is then null, and nothing is shown or
                                // started.
                                if (getActivity() == null) {
                                    return;
                                }
                                if (task.isSuccessful()) {
                                    Log.d(TAG, "signInWithEmail:success");
                                    // progressDialog may already be null, because onPause clears
                                    // it.
                                    if (progressDialog != null)
                                        progressDialog.dismiss();
                                    Intent mainIntent = new Intent(getActivity(), MainActivity.class);
                                    startActivity(mainIntent);
                                    // Finishing the host removes the sign-in screen from the back
                                    // stack once MainActivity is open.
                                    getActivity().finish();
                                    notificationHelloApp();

                                } else {
                                    Log.w(TAG, "signInWithEmail:failed", task.getException());
                                    Snackbar.make(btnSignIn, R.string.sbSignInFailed, Snackbar.LENGTH_LONG).show();
                                    if (progressDialog != null)
                                        progressDialog.dismiss();

                                }
                            }
                        });
            } }catch (Exception e){
                Log.w(TAG, e.getMessage());

            }
    }

    public void onClickEvent() {
        // Both listeners cast the host to StartActivity, so this page only works inside that
        // activity. The sign-up link moves its pager to page 2.
        tvGoToSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StartActivity) getActivity()).setViewPager(2);
            }
        });
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginUser();
            }
        });


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sign_in,container,false);
        // fonts and view must be set before setupWidgets, which reads both. setupWidgets must run
        // before onClickEvent, which attaches listeners to the widgets it finds.
        fonts = new Fonts(getActivity().getAssets());
        mAuth= FirebaseAuth.getInstance();
        setupWidgets();
        onClickEvent();

        //push notification
        notificationHelper= new Notification(getActivity());
        // This second assignment replaces the Notification created on the line above.
        // notificationHelloApp uses this one.
        notificationHelper=new Notification(notificationBuilder);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here keeps the dialog window from outliving the paused screen. Setting the
        // field to null makes a late callback skip the dismiss.
        if (progressDialog!=null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = null;
    }


    @Override
    public void onResume() {
        super.onResume();
        // This calls the private helper, not an override. It reinstalls the key listener on the
        // current view at every resume.
        onBackPressed();
        focusEditText();
    }

    public void setupWidgets() {
        tvGoToSignUp = (TextView) view.findViewById(R.id.tvSignUpLogin);
        tvGoToSignUp.setTypeface(fonts.getTypefaceRegular());
        tvNameApp = (TextView) view.findViewById(R.id.tvNameApp);
        tvNameApp.setTypeface(fonts.getTypefaceTitilliumWebBold());
        btnSignIn=(Button)view.findViewById(R.id.btnSignIn);
        btnSignIn.setTypeface(fonts.getTypefaceRegular());
        edtEmail=(EditText)view.findViewById(R.id.edtEmail);
        edtPass=(EditText)view.findViewById(R.id.edtPass);
        edtEmail.setTypeface(fonts.getTypefaceRegular());
        edtPass.setTypeface(fonts.getTypefaceRegular());
    }
}
