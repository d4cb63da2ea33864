/*
 * Shows a live feed of blood-request posts for the signed-in user's country. The user can publish
 * a new request, and a donor can claim someone else's request by typing its numeric code.
 * onCreateView wires the widgets and floating buttons. firebaseRecycler then reads the user's
 * country and binds a FirebaseRecyclerAdapter to Posts/<country>; firebaseRecyclerSearch does the
 * same with a blood-type filter. Each bound row starts two more single reads, first the post node
 * and then its poster's user node, to fill the avatar, the share button and the profile dialog.
 * onStart rebuilds the feed, and onStop releases both adapters.
 */
package com.ixlanex.bloodgroupdonation.Fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.ixlanex.bloodgroupdonation.Activities.Splashactivity;
import com.ixlanex.bloodgroupdonation.Models.Post;
import com.ixlanex.bloodgroupdonation.R;
import com.ixlanex.bloodgroupdonation.Utils.DialogUtils;
import com.ixlanex.bloodgroupdonation.Utils.GetTimeAgo;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class PostBeneficiaryFragment extends Fragment {

    /**
     * Request code that onActivityResult compares against.
     */
    public static int PLACE_PICKER_REQUEST = 1;
    /**
     * Pull-to-refresh wrapper around the list; its listener in onCreateView rebuilds the main
     * feed.
     */
    private SwipeRefreshLayout swipervPost;
    private TextView tvnothingPosts,tvHospitalNamewrite;
    private LinearLayoutManager mLayoutManager;
    private static String LOG_TAG = "Posts fgr";
    private ImageView imgvSendPost,imgvchoosetypeblood,imgvchooseHospital,
            imgvtypebloodneedWrite,imgvRefreshRecycler;
    RecyclerView recyclerView;
    /**
     * The first adapter follows every post of the country, and the second only the posts matching
     * a searched blood type. Each one is cleaned up before it is replaced, so old listeners stop.
     */
    FirebaseRecyclerAdapter<Post,PostViewHolder> firebaseRecyclerAdapter,firebaseRecyclerAdapterSearch;
    /**
     * edtWritecodePost is reassigned by both the hospital dialog and the donation dialog, so it
     * always points at the field of the dialog inflated last.
     */
    private EditText edtWritePost,edtWritecodePost;
    private LinearLayout lyWritePost,lyHospitalAndNeedTypeWrite;
    /**
     * numberDonation is the user's donation count as text, kept current by a lasting listener.
     * selectedTypeBlood is the choice tapped inside a dialog, and postTypeBlood is the one
     * committed for the next post. codePost, postUserID and postPushID are overwritten for every
     * post scanned during a code search, and goodPushID keeps the key of the post that matched.
     */
    private String userID,numberDonation,goodPushID,postUserID,postPushID,codePost,selectedTypeBlood = "",postTypeBlood = "";
    private Button btnSave,btnCancel,btnSearch,btnCancelSearch;
    private static final String TAG = "PostBeneficiaryFragment";
    /**
     * mViewInflate holds whichever dialog layout was inflated last. getSelectionTypeBlood looks
     * its views up there, so it must run right after the inflate.
     */
    private View mainView,mViewInflate,mViewInflateWriteHospital;
    /**
     * dbpost is the push reference of the post being written; dbpostShow is the country's post
     * list. dbpostShow is set only inside the country read of firebaseRecycler or
     * firebaseRecyclerSearch.
     */
    private DatabaseReference dbpost;
    DatabaseReference dbUsers,dbPostListID,dbpostShow;
    private ArrayList<String> arrayListCodePost;
    private PostViewHolder viewHolderPost;
    private ConstraintLayout clparent;
    private Animation fabOpen,fabClose,fabrotate,fabrotate1;
    private FloatingActionButton fabPric, fabWrite,fabDonation,fabSearch;
    private ImageView imgvTypeBloodAneg,imgvTypeBloodBpos,imgvTypeBloodBneg,
            imgvTypeBloodOpos,imgvTypeBloodOneg,imgvTypeBloodABneg,imgvTypeBloodABpos,imgvTypeBloodApos;
    ProgressBar pbPostLoad;
    /**
     * isFabMenuOpen tracks whether the three secondary buttons are shown. isWritePostShown mirrors
     * the write layout's visibility. isHospitalChosen becomes true once a hospital name is saved
     * and is never reset here.
     */
    boolean isFabMenuOpen = false,isWritePostShown = true,isPostListVisible = true,isHospitalChosen = false;
    /**
     * isFirebaseRepeatShowList is set true on each send click and false after the post fields are
     * written. The single-read callback writes only while it is true.
     */
    public boolean isRepeat = true,isFirebaseRepeatShowList = false;
    /**
     * Flags for the code search. isAddPostAuto must be false for a search result to be processed,
     * and sending a post sets it back to true. isEntry stops a second credit within one search.
     * isCorrect records whether a matching code was found.
     */
    private boolean isAddPostAuto = true,isEntry = false,isCorrect = false;
    private Random rd;
    private int rad;
    private int valueDonation;
    /**
     * Row index at which the next ad request fires. It starts at 0 and grows by 5 each time it
     * fires, so rows 0, 5, 10 and so on get an ad when they are bound in that order.
     */
    int valueFive;
    private String getUserID;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public PostBeneficiaryFragment() {
    }

    /**
     * fire base for Post Donations
     */
    public void firebaseRecycler(){
        // The spinner is hidden again as soon as the adapter is attached, which is before any row
        // arrives.
        pbPostLoad.setVisibility(View.VISIBLE);
        // Reads the user's profile once, only to learn the country that names the post branch to
        // show.
        dbUsers.child(userID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // String.valueOf turns an absent field into the text "null", so country is never a
                // Java null here.
                String country = String.valueOf(snapshot.child("country").getValue());
                dbpostShow = FirebaseDatabase.getInstance().getReference()
                        .child("Posts").child(country);
                // Keeps this country's posts synced into the local cache, so the list can fill
                // while offline.
                dbpostShow.keepSynced(true);
                // Resets the ad counter so the rebuilt list starts placing ads from row 0 again.
                valueFive = 0;
                // Stops the previous adapter's database listeners before the field is replaced.
                // Otherwise the old adapter would keep receiving updates.
                if (firebaseRecyclerAdapter != null) firebaseRecyclerAdapter.cleanup();
                // The adapter maps each child of Posts/<country> to a Post model and a row
                // inflated from post_row. populateViewHolder runs whenever a row is bound.
                firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<Post, PostViewHolder>(
                        Post.class,R.layout.post_row,PostViewHolder.class,dbpostShow) {
                    @Override
                    protected void populateViewHolder(PostViewHolder viewHolder, Post model, int i) {
                        // getRef(i) is the database reference of the post at adapter position i,
                        // and its key is the push ID.
                        final String idpost = getRef(i).getKey();
                        // The shared field is re-pointed for every bound row and used at once
                        // below, so later rows overwrite it.
                        dbPostListID = dbpostShow.child(idpost);
                        dbPostListID.keepSynced(true);

                        /**
                         * place banner here
                         */
                        AdRequest adRequest = new AdRequest.Builder().build();
                        // Ads fire only when the bound index equals the counter exactly. For
                        // example, binding rows 0 and 5 triggers ads and moves the counter to 10;
                        // if row 7 is bound first, nothing happens until row 10.
                        if (i == valueFive) {
                            viewHolder.loadNativeAd(adRequest);
                            valueFive = valueFive + 5;
                        }

                        // A second read of the same post fetches the poster's user ID, which the
                        // Post model fields set below do not include.
                        dbPostListID.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                String posterUserID = String.valueOf(snapshot.child("userID").getValue());
                                String textPost = String.valueOf(snapshot.child("text_post").getValue());
                                String hospitalName = String.valueOf(snapshot.child("hospital_name").getValue());
                                String shareTextPost =textPost + "- Copyright - BlooDrop Blood Donation App";
                                /**
                                 * click share
                                 */
                                onClickSharePost(viewHolder,shareTextPost);
                                // A third read loads the poster's own profile for the avatar and
                                // the badge dialog.
                                dbUsers.child(posterUserID).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        String imgUrl = String.valueOf(snapshot.child("thumb_photo").getValue());
                                        String fullName = String.valueOf(snapshot.child("fullname").getValue());
                                        String age = String.valueOf(snapshot.child("age").getValue());
                                        String numberDonations = String.valueOf(snapshot.child("numberDonation").getValue());
                                        String typeBlood = String.valueOf(snapshot.child("type_blood").getValue());
                                        String phone = String.valueOf(snapshot.child("numberPhone").getValue());
                                        // The avatar is loaded with the context current at
                                        // callback time.
                                        viewHolder.setUserImagePoster(imgUrl, getContext());
                                        // The profile values are captured now, so the dialog shows
                                        // them as they were when this row was bound.
                                        customDialogBadgePoster(getContext(),viewHolder,fullName,age,imgUrl,numberDonations,typeBlood,phone);
                                    }
                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {
                                    }
                                });
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                            }
                        });
                        // These text fields come straight from the model and are set immediately,
                        // before the nested reads above return.
                        viewHolder.setTextPost(model.getText_post());
                        viewHolder.setHospitalName(model.getHospital_name());
                        viewHolder.setFullNameUserPoster(model.getPoster_name());
                        viewHolder.setAgeUserPoster(model.getPoster_age());
                        // time_post_ago holds the server timestamp written when the post was sent;
                        // GetTimeAgo turns it into relative text.
                        viewHolder.setTimePostAgo(GetTimeAgo.getTimeAgo(model.getTime_post_ago(),getContext()));
                        viewHolder.setTypeBloodneedPoster(model.getPoster_type_blood());
                    }
                };
                // Attaching the adapter replaces whatever list was showing, including a search
                // result.
                recyclerView.setAdapter(firebaseRecyclerAdapter);
                pbPostLoad.setVisibility(View.GONE);
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
    /**
     * Same flow as firebaseRecycler, but the adapter is bound to a query that keeps only posts
     * whose poster_type_blood equals bloodType. It reads and advances the same valueFive counter
     * without resetting it first.
     */
    private void firebaseRecyclerSearch(final String bloodType){
        dbUsers.child(userID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String country = String.valueOf(snapshot.child("country").getValue());
                dbpostShow = FirebaseDatabase.getInstance().getReference()
                        .child("Posts").child(country);
                // equalTo compares exact values, so bloodType must match the stored text, such as
                // "AB+".
                Query query = dbpostShow.orderByChild("poster_type_blood").equalTo(bloodType);
                // Releases the previous search adapter so that two filtered queries are not both
                // listening.
                if (firebaseRecyclerAdapterSearch != null) firebaseRecyclerAdapterSearch.cleanup();
                firebaseRecyclerAdapterSearch = new FirebaseRecyclerAdapter<Post, PostViewHolder>(
                        Post.class,R.layout.post_row,PostViewHolder.class,query) {

                    @Override
                    protected void populateViewHolder(PostViewHolder viewHolder, Post model, int i) {
                        final String idpost = getRef(i).getKey();
                        // Unlike the main feed, this row reference is not kept synced.
                        dbPostListID = dbpostShow.child(idpost);

                        /**
                         * place banner here
                         */
                        AdRequest adRequest = new AdRequest.Builder().build();
                        if (i == valueFive) {
                            viewHolder.loadNativeAd(adRequest);
                            valueFive = valueFive + 5;
                        }

                        dbPostListID.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                String posterUserID = String.valueOf(snapshot.child("userID").getValue());
                                String textPost = String.valueOf(snapshot.child("text_post").getValue()) + " - Copyright - BlooDrop Blood Donation App";
                                /**
                                 * click share
                                 */
                                onClickSharePost(viewHolder,textPost);
                                dbUsers.child(posterUserID).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        String imgUrl = String.valueOf(snapshot.child("thumb_photo").getValue());
                                        String fullName = String.valueOf(snapshot.child("fullname").getValue());
                                        String age = String.valueOf(snapshot.child("age").getValue());
                                        String numberDonations = String.valueOf(snapshot.child("numberDonation").getValue());
                                        String typeBlood = String.valueOf(snapshot.child("type_blood").getValue());
                                        String phone = String.valueOf(snapshot.child("numberPhone").getValue());
                                        viewHolder.setUserImagePoster(imgUrl, getContext());
                                        customDialogBadgePoster(getContext(),viewHolder,fullName,age,imgUrl,numberDonations,typeBlood,phone);
                                    }
                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {
                                    }
                                });
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                            }
                        });
                        viewHolder.setTextPost(model.getText_post());
                        viewHolder.setHospitalName(model.getHospital_name());
                        viewHolder.setFullNameUserPoster(model.getPoster_name());
                        viewHolder.setAgeUserPoster(model.getPoster_age());
                        viewHolder.setTimePostAgo(GetTimeAgo.getTimeAgo(model.getTime_post_ago(),getContext()));
                        viewHolder.setTypeBloodneedPoster(model.getPoster_type_blood());
                    }
                };
                // The filtered adapter takes over the list; imgvRefreshRecycler in the search
                // dialog brings back the main adapter.
                recyclerView.setAdapter(firebaseRecyclerAdapterSearch);
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }
    /**
     * set layout View Holder
     */
    public static class PostViewHolder extends RecyclerView.ViewHolder{
        View view;
        TextView tvTextPost,tvHospitalName,tvFullnamePoster,tvAgePoster,tvTimePostAgo,tvBloodType;
        ImageView imgvUserPoster,imgvSharePost;
        /**
         * Assigned by nothing shown, so loadNativeAd does nothing until this refers to a view.
         */
        AdView adView;

        /**
         * These references are never assigned inside the holder.
         */
        private DatabaseReference dbUsers,dbPosts;

        /**
         * FirebaseRecyclerAdapter creates holders from the class passed to it, so this constructor
         * must keep the single View parameter.
         */
        public PostViewHolder(View itemView) {
            super(itemView);

            view = itemView;
            tvTextPost = (TextView)view.findViewById(R.id.tvTexxtpost);
            tvBloodType = (TextView)view.findViewById(R.id.tvBloodTypeShow);
            tvHospitalName = (TextView)view.findViewById(R.id.tvHospitalNameShow);
            tvFullnamePoster = (TextView)view.findViewById(R.id.tvFullnamePoster);
            tvAgePoster = (TextView)view.findViewById(R.id.tvAgePoster);
            tvTimePostAgo = (TextView)view.findViewById(R.id.tvTimePostAgo);
            imgvUserPoster = (ImageView)view.findViewById(R.id.imgvUserPoster);
            imgvSharePost = (ImageView)view.findViewById(R.id.imgvSharePost);

        }
        public void setTextPost(String textpost){
            tvTextPost.setText(textpost);
        }
        public void setHospitalName(String name){
            tvHospitalName.setText(name);
        }
        public void setFullNameUserPoster(String fullname){
            tvFullnamePoster.setText(fullname);
        }
        public void setAgeUserPoster(String age){
            tvAgePoster.setText(age);
        }
        public void setTimePostAgo(String timePostAgo){
            tvTimePostAgo.setText(timePostAgo);
        }
        public void setTypeBloodneedPoster(String typeblood){
            tvBloodType.setText(typeblood);
        }
        /**
         * set image of user account
         * @param thumb_userImage
         */
        public void setUserImagePoster(final String thumb_userImage, final Context context){
            Picasso.with(context).load(thumb_userImage)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .placeholder(R.drawable.default_user)
                    .into(imgvUserPoster, new Callback() {
                        @Override
                        public void onSuccess() {}
                        @Override
                        public void onError() {
                            Picasso.with(context)
                                    .load(thumb_userImage)
                                    .placeholder(R.drawable.default_user)
                                    .into(imgvUserPoster);
                        }
                    });
        }
        /**
         * Load Google native ads
         * @param adRequest
         */
        public void loadNativeAd(AdRequest adRequest) {
            if (adView != null) {
                adView.loadAd(adRequest);
                adView.setAdListener(new AdListener(){
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adView.setVisibility(View.VISIBLE);
                    }
                });

            }
        }
    }
    /**
     * sharing Post
     */
    public void onClickSharePost(PostViewHolder viewHolder, final String textPost){
        viewHolder.imgvSharePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendtextPost = new Intent(Intent.ACTION_SEND);
                sendtextPost.setType("text/plain");
                sendtextPost.putExtra(Intent.EXTRA_TEXT,textPost);

                // The chooser lets the user pick any app that accepts text/plain.
                startActivity(Intent.createChooser(sendtextPost,
                        getString(R.string.choose_app_share)));
            }
        });
    }
    /**
     * on Dialog Badge clicked
     */
    public void customDialogBadgePoster(final Context context,final PostViewHolder viewHolderPost,final String fullName,
            final String age,final String imageUserDialog, final String numberOfDonation,final String bloodType,final String phone){
        viewHolderPost.imgvUserPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inflated dialog is stored in the shared mViewInflate field, overwriting any
                // earlier dialog view.
                mViewInflate = getLayoutInflater().inflate(R.layout.custom_dialog_badge, null);

                TextView fullnameUser,ageUser,nmbDonation,bloodTypeUser;
                ImageView imgvProfile, imgvCallPhone;

                ageUser = (TextView)mViewInflate.findViewById(R.id.tvAgeMyProfileBadge);
                fullnameUser = (TextView)mViewInflate.findViewById(R.id.tvFullNameMyprobadge);
                bloodTypeUser = (TextView)mViewInflate.findViewById(R.id.tvBloodTypeMyproBadge);
                nmbDonation = (TextView)mViewInflate.findViewById(R.id.tvNmbDonationsMyProfileBadge);
                imgvCallPhone = (ImageView)mViewInflate.findViewById(R.id.imgvCallPhoneBadge);
                imgvProfile = (ImageView)mViewInflate.findViewById(R.id.imgvProfileBadge);

                // DialogUtils builds the dialog around the inflated layout; the views are filled
                // after show, using the references found above.
                final AlertDialog.Builder builder = DialogUtils
                        .CustomAlertDialog(mViewInflate, getActivity());
                final AlertDialog dialog = builder.create();
                // Unlike the input dialogs, this one can be closed with back or an outside tap.
                dialog.setCancelable(true);
                dialog.show();

                ageUser.setText(age);
                nmbDonation.setText(numberOfDonation);
                fullnameUser.setText(fullName);

                bloodTypeUser.setText(bloodType);

                // Loaded with the default network policy, unlike the row avatar, which tries the
                // cache first.
                Picasso.with(context).load(imageUserDialog)
                        .placeholder(R.drawable.default_user).into(imgvProfile);

                imgvCallPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL only opens the dialer with the number filled in, so no call
                        // permission is needed; the user still presses call.
                        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                        phoneIntent.setData(Uri.parse("tel:"+phone));
                        startActivity(phoneIntent);
                    }
                });
            }
        });
    }
    /**
     * swipe recycler
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must be inflated before setupWidgets and floatingButtons, because both look
        // views up in mainView.
        mainView = inflater.inflate(R.layout.fragment_post_beneficiary, container, false);

        setupWidgets();
        /**
         * FAB (Float Action Buttons)
         */
        floatingButtons();

        /**
         * start FIRE BASE
         */
        dbUsers = FirebaseDatabase.getInstance().getReference().child(getString(R.string.dbName_users));
        // Keeps the users node synced locally, so the profile reads below can be served from
        // cache.
        dbUsers.keepSynced(true);
        // Requires a signed-in user; getCurrentUser() returns null when nobody is signed in.
        userID = FirebaseAuth.getInstance().getCurrentUser().getUid();
        /**
         * FIRE BASE for Recycler View
         * call function here
         */
        firebaseRecycler();
        /**
         * get number of Donations
         */
        dbUsers.child(userID).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                numberDonation = String.valueOf(snapshot.child("numberDonation").getValue());
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        swipervPost.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                 // Rebuilds the main feed from scratch, which also drops any active search filter.
                 firebaseRecycler();
                /**
                 * stop anymation
                 */
                swipervPost.setRefreshing(false);

            }
        });
        /**
         * Hospital choose
         */
        imgvchooseHospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hospital dialog reuses the shared btnSave, btnCancel and edtWritecodePost
                // fields. The text box here has the same ID as the one in the donation-code
                // dialog.
                mViewInflateWriteHospital = getLayoutInflater().inflate(R.layout.custom_dialog_write_hospital, null);

                btnSave = (Button)mViewInflateWriteHospital.findViewById(R.id.btnOk);
                btnCancel = (Button)mViewInflateWriteHospital.findViewById(R.id.btnCancel);
                edtWritecodePost = (EditText)mViewInflateWriteHospital.findViewById(R.id.edtGetCodePostDonation);

                final AlertDialog.Builder builder = DialogUtils
                        .CustomAlertDialog(mViewInflateWriteHospital, getActivity());

                final AlertDialog dialog = builder.create();
                // Not cancelable, so only the two buttons close it.
                dialog.setCancelable(false);
                dialog.show();

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any text is accepted, even an empty string, and it still counts as a
                        // chosen hospital.
                        String hospitalName = edtWritecodePost.getText().toString();
                        // The label on the write bar becomes the source of hospital_name when the
                        // post is sent.
                        tvHospitalNamewrite.setText(hospitalName);
                        dialog.dismiss();
                        isHospitalChosen = true;
                    }
                });
            }
        });
        /**
         * Send post
         */
        imgvSendPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arms the write inside the profile read below; it is cleared once that write
                // finishes.
                isFirebaseRepeatShowList = true;

                // The checks run in a fixed order: empty text first, then a missing hospital, then
                // a missing blood type. Only the first failing check shows its message.
                if (edtWritePost.length() == 0){
                    Snackbar.make(imgvSendPost, R.string.sbErrorEdtPostVide,
                            Snackbar.LENGTH_LONG).show();
                }else if (!isHospitalChosen){
                    Snackbar.make(imgvSendPost, R.string.sbErrortvHospitalNamewrite,
                            Snackbar.LENGTH_LONG).show();
                }else if (postTypeBlood == ""){
                    Snackbar.make(imgvSendPost, R.string.sbErrorChooseTypePost,
                            Snackbar.LENGTH_LONG).show();
                }else {
                    // Reads the poster's profile once, to copy country, age and name into the new
                    // post.
                    dbUsers.child(userID).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (isFirebaseRepeatShowList == true){
                                // Sending resets isAddPostAuto to true, so a code search whose
                                // result arrives afterwards is ignored.
                                isAddPostAuto = true;
                                // This local SecureRandom shadows the rd field, so the field stays
                                // unused here.
                                Random rd = new SecureRandom();

                                final String country,age,fullName,hospitalName,postText;

                                country = String.valueOf(snapshot.child("country").getValue());
                                age = String.valueOf(snapshot.child("age").getValue());
                                fullName = String.valueOf(snapshot.child("fullname").getValue());
                                /**
                                 * add Post
                                 */
                                dbpost = FirebaseDatabase.getInstance().getReference()
                                        .child("Posts").child(country).push();

                                dbpost.keepSynced(true);

                                /**
                                 * TIME & Date of Upload Post
                                 */
                                dbpost.child("time_post_ago").setValue(ServerValue.TIMESTAMP);
                                /**
                                 * TEXT OF Post
                                 */
                                postText = edtWritePost.getText().toString();
                                /**
                                 * NAME of Hostpital
                                 */
                                hospitalName = tvHospitalNamewrite.getText().toString();
                                /**
                                 * add User ID To Post
                                 */
                                dbpost.child("userID").setValue(userID);
                                /**
                                 * Add Post
                                 */
                                dbpost.child("text_post").setValue(postText);
                                /**
                                 * Add Name of Hospital
                                 */
                                dbpost.child("hospital_name").setValue(hospitalName);
                                /**
                                 * Add Type of Blood Needed For The Patient
                                 */
                                dbpost.child("poster_type_blood").setValue(postTypeBlood);
                                /**
                                 * add random number for security donation
                                 */
                                int random = rd.nextInt(999999);
                                try {
                                    // This is the code that searchAndMatchCodePost later compares
                                    // with what a donor types.
                                    dbpost.child("numeroPost").setValue(random);
                                }catch (Exception e){

                                }
                                /**
                                 * add Date of Upload POST
                                 */
                                dbpost.child("date_post").setValue(getDateTime());
                                /**
                                 * add Age of Poster User
                                 */
                                dbpost.child("poster_age").setValue(age);
                                /**
                                 * add Full Name Poster
                                 */
                                dbpost.child("poster_name").setValue(fullName);

                                // Only the text box is cleared; the hospital label and the chosen
                                // blood type remain for the next post.
                                edtWritePost.setText("");

                                isFirebaseRepeatShowList = false;
                                isAddPostAuto = true;
                            }
                        }
                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                        }
                    });
                    // The toast and the hiding below run as soon as the read is queued, without
                    // waiting for the callback.
                    Toast.makeText(getActivity(), R.string.SendPostSuccessfuly,
                            Toast.LENGTH_SHORT).show();
                    /**
                     * close Type blood Choosed
                     */
                    lyHospitalAndNeedTypeWrite.setVisibility(View.GONE);
                }
            }
        });
        /**
         * Choose Type blood from Dialog to show
         */
        imgvchoosetypeblood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * open Layout on Dialog
                 */
                mViewInflate = getLayoutInflater().inflate(R.layout.custom_dialog_type_blood, null);

                btnSave = (Button)mViewInflate.findViewById(R.id.btnOk);
                btnCancel = (Button)mViewInflate.findViewById(R.id.btnCancel);
                /**
                 * get Selection of TYPE BLOOD
                 */
                getSelectionTypeBlood();

                final AlertDialog.Builder builder = DialogUtils
                        .CustomAlertDialog(mViewInflate, getActivity());

                final AlertDialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.show();

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       dialog.dismiss();
                    }
                });
                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The bar is shown and postTypeBlood is copied before the branch. An empty
                        // choice therefore leaves postTypeBlood empty, and the send check still
                        // rejects it.
                        lyHospitalAndNeedTypeWrite.setVisibility(View.VISIBLE);
                        postTypeBlood = selectedTypeBlood;

                        // With no type chosen, the dialog stays open and shows the error. Each of
                        // the eight known types sets the matching checked image on the write bar
                        // and closes the dialog.
                        if (selectedTypeBlood == ""){
                            Snackbar.make(imgvSendPost, R.string.sbErrorChooseTypePost,
                                    Snackbar.LENGTH_LONG).show();
                        }else if (selectedTypeBlood.equals("O+")){
                            imgvtypebloodneedWrite.setImageResource(R.drawable.blood_type_checked_o_pos);
                            dialog.dismiss();
                        }else if (selectedTypeBlood.equals("O-")){
                            imgvtypebloodneedWrite.setImageResource(R.drawable.blood_type_checked_o_neg);
                            dialog.dismiss();
                        }else if (selectedTypeBlood.equals("A-")){
                            imgvtypebloodneedWrite.setImageResource(R.drawable.blood_type_checked_a_neg);
                            dialog.dismiss();
                        }else if (selectedTypeBlood.equals("A+")){
                            imgvtypebloodneedWrite.setImageResource(R.drawable.blood_type_checked_a_pos);
                            dialog.dismiss();
                        }else if (selectedTypeBlood.equals("B-")){
                            imgvtypebloodneedWrite.setImageResource(R.drawable.blood_type_checked_b_neg);
                            dialog.dismiss();
                        }else if (selectedTypeBlood.equals("B+")){
                            imgvtypebloodneedWrite.setImageResource(R.drawable.blood_type_checked_b_pos);
                            dialog.dismiss();
                        }else if (selectedTypeBlood.equals("AB-")){
                            imgvtypebloodneedWrite.setImageResource(R.drawable.blood_type_checked_ab_neg);
                            dialog.dismiss();
                        }else if (selectedTypeBlood.equals("AB+")){
                            imgvtypebloodneedWrite.setImageResource(R.drawable.blood_type_checked_ab_pos);
                            dialog.dismiss();
                        }else {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        return mainView;
    }
    /**
     * Floate Action Buttons
     */
    private void floatingButtons(){
        /**
         * Main Button
         */
        fabPric.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View v) {
                // Closing plays the close animation and makes the three buttons unclickable;
                // opening does the reverse. Clickability follows visibility, so hidden buttons
                // cannot be tapped.
                if (isFabMenuOpen){
                    fabWrite.startAnimation(fabClose);
                    fabSearch.setClickable(false);
                    fabSearch.startAnimation(fabClose);
                    fabDonation.setClickable(false);
                    fabDonation.startAnimation(fabClose);
                    fabWrite.setClickable(false);
                    isFabMenuOpen= false;
                }else {
                    fabWrite.startAnimation(fabOpen);
                    fabSearch.setClickable(true);
                    fabSearch.startAnimation(fabOpen);
                    fabDonation.setClickable(true);
                    fabDonation.startAnimation(fabOpen);
                    fabWrite.setClickable(true);
                    isFabMenuOpen= true;
                }
                /**
                 * START ADS ON APP
                 */
                Splashactivity.showInterstitial();
            }
        });
        /**
         * Write Post
         */
        fabWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A simple toggle; isWritePostShown starts as true, matching a write layout that
                // is shown at first.
                if (isWritePostShown){
                    lyWritePost.setVisibility(View.GONE);
                    isWritePostShown = false;
                }else {
                    lyWritePost.setVisibility(View.VISIBLE);
                    isWritePostShown = true;
                }
            }
        });
        /**
         * Search Blood
         */
        fabSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * Hides Write Post Layout
                 */
                lyWritePost.setVisibility(View.GONE);

                // The search dialog goes into mViewInflate so that getSelectionTypeBlood can find
                // its eight type images.
                mViewInflate = getLayoutInflater().inflate(R.layout.custom_dialog_type_blood_search, null);

                btnSearch = (Button)mViewInflate.findViewById(R.id.btnSearch);
                btnCancelSearch = (Button)mViewInflate.findViewById(R.id.btnCancelSearch);
                imgvRefreshRecycler = (ImageView)mViewInflate.findViewById(R.id.imgvRefleshrecycler);
                /**
                 * get Selection of TYPE BLOOD
                 */
                getSelectionTypeBlood();

                final AlertDialog.Builder builder = DialogUtils
                        .CustomAlertDialog(mViewInflate, getActivity());

                final AlertDialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.show();

                btnCancelSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // The search keeps the dialog open, so the user can try other types; only cancel
                // closes it.
                btnSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty selection is passed through as is, and equalTo("") matches only
                        // posts whose type is stored as empty text.
                        firebaseRecyclerSearch(selectedTypeBlood);
                    }
                });
                imgvRefreshRecycler.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Puts the main adapter back without rebuilding it; it kept listening
                        // while the search adapter was shown.
                        recyclerView.setAdapter(firebaseRecyclerAdapter);
                    }
                });
            }
        });
        /**
         * Donor give him blood to receiver
         */
        fabDonation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * Hides Write Post Layout
                 */
                lyWritePost.setVisibility(View.GONE);

                // The donation dialog reuses the shared btnSave, btnCancel and edtWritecodePost
                // fields, replacing whatever the hospital dialog left there.
                mViewInflate = getLayoutInflater().inflate(R.layout.custom_dialog_donation_code_post, null);

                btnSave = (Button)mViewInflate.findViewById(R.id.btnOk);
                btnCancel = (Button)mViewInflate.findViewById(R.id.btnCancel);
                edtWritecodePost = (EditText)mViewInflate.findViewById(R.id.edtGetCodePostDonation);

                final AlertDialog.Builder builder = DialogUtils
                        .CustomAlertDialog(mViewInflate, getActivity());

                final AlertDialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.show();

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String serialCode = edtWritecodePost.getText().toString();
                        // Both flags are reset before each attempt, so every press of OK allows at
                        // most one credit.
                        isAddPostAuto = false;
                        isEntry = false;

                        // The search runs asynchronously; the dialog is dismissed inside it, and
                        // only when a code matches.
                        searchAndMatchCodePost(serialCode,dialog);

                        // Clearing the box right away is fine because the code was already copied
                        // into serialCode.
                        edtWritecodePost.setText("");
                    }
                });
            }
        });
    }
    /**
     * search if global code = code Write
     */
    private void searchAndMatchCodePost(final String codeToFind, final AlertDialog dialog){
        dbpostShow.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The three lists are filled in the same loop, so one index refers to the same
                // post in all of them.
                final ArrayList<String> arrayListCodePost = new ArrayList<>();
                final ArrayList<String> arrayListPostPushID = new ArrayList<>();
                final ArrayList<String> arrayListPostUserID = new ArrayList<>();

                // Results are processed only while no post send has run since the search started.
                if (isAddPostAuto == false){
                    for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                        // Stored numbers come back as text here, so the stored number 42 becomes
                        // "42" and is compared with the typed code as strings.
                        codePost = String.valueOf(postSnapshot.child("numeroPost").getValue());
                        postUserID = String.valueOf(postSnapshot.child("userID").getValue());
                        postPushID = String.valueOf(postSnapshot.getKey());

                        arrayListCodePost.add(codePost);
                        arrayListPostUserID.add(postUserID);
                        arrayListPostPushID.add(postPushID);

                    }
                    for (int i =0; i < arrayListCodePost.size();i++){
                        // Users cannot claim their own post: a matching code on a post by the
                        // current user is skipped.
                        if (arrayListCodePost.get(i).equals(codeToFind) &&
                                !arrayListPostUserID.get(i).equals(userID)){
                            isCorrect = true;

                            goodPushID = arrayListPostPushID.get(i);

                            break;
                        }
                    }
                    if (isEntry == false){
                        if (isCorrect == true){
                            // Uses the count kept current by the lasting listener in onCreateView.
                            // For example, "3" becomes 4 and is written back as the text "4".
                            int number = Integer.parseInt(numberDonation);

                            number = number+1;

                            /**
                             * add one donation to me account
                             */
                            dbUsers.child(userID).child("numberDonation").setValue(String.valueOf(number));

                            try {
                                // Deleting the matched post removes it from every list that
                                // follows this country's posts, so the same code cannot be claimed
                                // twice.
                                dbpostShow.child(goodPushID).removeValue();

                                Toast.makeText(getContext(), getString(R.string.give_yourblood),
                                        Toast.LENGTH_SHORT).show();

                                // isEntry blocks a second credit inside this callback; isCorrect
                                // is cleared so the next attempt starts with no match.
                                isEntry = true;
                                isCorrect = false;
                                arrayListCodePost.clear();
                                isFirebaseRepeatShowList = false;
                            }catch (Exception e){
                                return;
                            }
                            // The dialog closes only after a successful claim; on a wrong code it
                            // stays open with the error toast.
                            dialog.dismiss();
                        }else {
                            Toast.makeText(getContext(),
                                    getString(R.string.inccorect_serailcode), Toast.LENGTH_SHORT).show();

                        }
                    }
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.w(TAG, "onCancelled", error.toException());
            }
        });
    }

    /**
     * Id all view from xml file
     */
    private void setupWidgets() {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.rvPosts);
        // Row size does not change the list's own size, so RecyclerView can skip a full relayout
        // when items change.
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        // Children arrive in key order, and push keys sort by creation time, so reversing the
        // layout and stacking from the end puts the newest post at the top.
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(mLayoutManager);

        clparent = (ConstraintLayout)mainView.findViewById(R.id.clparent);
        swipervPost = (SwipeRefreshLayout)mainView.findViewById(R.id.srlrvPosts);
        tvnothingPosts = (TextView)mainView.findViewById(R.id.tvNothingPosts);

        imgvSendPost = (ImageView)mainView.findViewById(R.id.imgvSendPost);
        imgvchooseHospital = (ImageView)mainView.findViewById(R.id.imgvChooseHospital);
        imgvchoosetypeblood = (ImageView)mainView.findViewById(R.id.imgvChooseType);
        imgvtypebloodneedWrite = (ImageView)mainView.findViewById(R.id.imgvtypeBloodPostNeedWrite);

        pbPostLoad = (ProgressBar)mainView.findViewById(R.id.pbPosts);

        edtWritePost = (EditText)mainView.findViewById(R.id.edtWritepost);

        /**
         * Linear layout
         */
        lyHospitalAndNeedTypeWrite = (LinearLayout)mainView.findViewById(R.id.lyHospitalAndNeedTypeWrite);

        lyWritePost = (LinearLayout)mainView.findViewById(R.id.lyWritePost);

        tvHospitalNamewrite = (TextView)mainView.findViewById(R.id.tvHospitalNameWrite);

        /**
         * Float Button
         */
        fabPric =  (FloatingActionButton) mainView.findViewById(R.id.fabPrincipale);
        fabWrite = (FloatingActionButton) mainView.findViewById(R.id.fabWritePost);
        fabSearch = (FloatingActionButton)mainView.findViewById(R.id.fabSearch);
        fabDonation = (FloatingActionButton)mainView.findViewById(R.id.fabDonation);
        /**
         * animation of Fab menu appears and disappears
         */
        fabOpen = AnimationUtils.loadAnimation(getContext(), R.anim.animation_open);
        fabClose = AnimationUtils.loadAnimation(getContext(), R.anim.animation_close);
        fabrotate = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
        fabrotate1 = AnimationUtils.loadAnimation(getContext(), R.anim.rotate1);

    }
    /**
     * Get Date & Time from Android and pass it to FireBase Database
     * @return
     */
    private String getDateTime() {
        // Suppresses the lint warning about a SimpleDateFormat with no explicit locale.
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Finds the eight blood-type images in the dialog held by mViewInflate and makes them act like
     * a radio group. Each tap sets selectedTypeBlood to that type's text and shows the checked
     * image only on the tapped one. It must be called after the dialog layout is inflated, and
     * both type dialogs must use these IDs.
     */
    private void getSelectionTypeBlood() {

        /**
         * get image from Xml dialog file
         */
        imgvTypeBloodABneg = (ImageView) mViewInflate.findViewById(R.id.imgvNoCheck_ab_neg);
        imgvTypeBloodABpos = (ImageView)mViewInflate.findViewById(R.id.imgvNoCheck_ab_pos);
        imgvTypeBloodAneg = (ImageView)mViewInflate.findViewById(R.id.imgvNoCheck_a_neg);
        imgvTypeBloodApos = (ImageView)mViewInflate.findViewById(R.id.imgvNoCheck_a_pos);
        imgvTypeBloodBneg = (ImageView)mViewInflate.findViewById(R.id.imgvNoCheck_b_neg);
        imgvTypeBloodBpos = (ImageView)mViewInflate.findViewById(R.id.imgvNoCheck_b_pos);
        imgvTypeBloodOneg = (ImageView)mViewInflate.findViewById(R.id.imgvNoCheck_o_neg);
        imgvTypeBloodOpos = (ImageView)mViewInflate.findViewById(R.id.imgvNoCheck_o_pos);

        /**
         * determinate the Selection
         */
        imgvTypeBloodABneg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgvTypeBloodABneg.setImageResource(R.drawable.blood_type_checked_ab_neg);
                // This exact text is what gets stored as poster_type_blood and what searches match
                // against.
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
        imgvTypeBloodApos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTypeBlood = "A+";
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
                selectedTypeBlood = "A-";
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
                selectedTypeBlood = "B+";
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
                selectedTypeBlood = "B-";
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
                selectedTypeBlood = "O+";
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
                selectedTypeBlood = "O-";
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
    /**
     * @return true if a network connection is available
     */
    public boolean isNetworkConnectionAvailable(){
        ConnectivityManager cm =(ConnectivityManager)getActivity().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null &&  networkInfo.isConnected();
        if (isConnected){
            Log.d("Network", "Connected");
            return true;
        }else {
            Log.d("Network", "Not Connected");
            return false;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branch only calls getActivity() and discards the result.
        if (requestCode == PLACE_PICKER_REQUEST) {
             getActivity();
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // Shows a long snackbar with yellow text when offline; the list is still built below, from
        // the local cache.
        if (!isNetworkConnectionAvailable()){
            Snackbar snackbar = Snackbar.make(clparent, R.string.youarntConnected, Snackbar.LENGTH_LONG)
                    .setAction(getString(R.string.sbErrorConnectOK), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
            View snackbarView = snackbar.getView();
            // snackbar_text is the ID of the Material snackbar's message view, looked up so its
            // color can be changed.
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();
        }
        // Runs on every start, including the first one right after onCreateView, and rebuilds the
        // feed against the user's current country.
        firebaseRecycler();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The lists stop following the posts until the next start builds the feed again.
        if (firebaseRecyclerAdapter != null) firebaseRecyclerAdapter.cleanup();
        if (firebaseRecyclerAdapterSearch != null) firebaseRecyclerAdapterSearch.cleanup();
    }
}
