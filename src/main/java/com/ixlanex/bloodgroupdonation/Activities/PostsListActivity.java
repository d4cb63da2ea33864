/*
 * Shows the posts created by the signed-in user, taken from the Posts node of that user's country,
 * with a banner ad above the list. onCreate sets up the views, the Users reference and the user
 * id. onStart calls firebaseRecycler, which reads the user's record once, builds a query on
 * Posts/<country> filtered by userID, and attaches a FirebaseRecyclerAdapter. onStop calls cleanup
 * on that adapter. Each row takes its blood type from the bound model, then reads the post node
 * again for its date and number. Back and the up arrow both open MainActivity and finish this
 * screen.
 */
package com.ixlanex.bloodgroupdonation.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.ixlanex.bloodgroupdonation.Models.Post;
import com.ixlanex.bloodgroupdonation.R;

public class PostsListActivity extends AppCompatActivity {

    private RecyclerView recyclerViewPostsList;
    private DatabaseReference dbpostShow;
    private Toolbar toolbarPostsList;
    /**
     * dbPostListID is reassigned every time a row is bound, so it only refers to the most recently
     * bound post.
     */
    private DatabaseReference dbpost, dbPostListID, dbUsers;
    private FirebaseRecyclerAdapter<Post, PostViewHolder> firebaseRecyclerAdapterPostslist;
    String userId;
    private ProgressBar pbPostLoad;

    //admob banner
    private AdView mAdView;
    /**
     * Holds the banner created in code. It is hidden when the ad fails to load.
     */
    private RelativeLayout rlbannerAdmob;

    /**
     * Creates a smart-banner AdView, requests an ad and adds the view to rlbannerAdmob.
     * rlbannerAdmob must already be found, which is why onCreate looks it up just before calling
     * this.
     */
    private void loadBannerAdmob(){
        final AdView adView = new AdView(PostsListActivity.this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.admob_banner));
        mAdView=adView;
        AdRequest adMobBannerRequest= new AdRequest.Builder().build();
        adView.loadAd(adMobBannerRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // On failure the whole container is removed from layout so no blank strip is left.
                // On success nothing beyond the default happens.
                rlbannerAdmob.setVisibility(View.GONE);
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rlbannerAdmob.addView(mAdView,layoutParams);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, MainActivity is started and this screen finished, so
        // back leads to the main screen.
        startActivity(new Intent(PostsListActivity.this,MainActivity.class));
        finish();
    }

    /**
     * The progress bar shows until the user's country is read, and the adapter can only be built
     * after that. The user record is read once per call.
     */
    public void firebaseRecycler(){
        pbPostLoad.setVisibility(View.VISIBLE);
        dbUsers.child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // If the user record has no country, String.valueOf produces the text "null", and
                // that text is then used as the child key.
                final String country = String.valueOf(dataSnapshot.child("country").getValue());
               dbpostShow= FirebaseDatabase.getInstance().getReference().child("Posts").child(country);
                // keepSynced keeps this country's posts cached and updated locally even while no
                // listener is attached.
                dbpostShow.keepSynced(true);

               // The query filters on the userID child, for example keeping a post whose userID
               // equals userId and dropping posts by other users.
               Query newQuery =dbpostShow.orderByChild("userID").equalTo(userId);
                // Uses the FirebaseUI constructor that takes the model class, row layout, holder
                // class and query. Rows follow database changes while the adapter listens, until
                // cleanup in onStop.
                firebaseRecyclerAdapterPostslist = new FirebaseRecyclerAdapter<Post, PostViewHolder>(Post.class,
                        R.layout.list_posts_item_row,
                        PostViewHolder.class,
                        newQuery) {
                    @Override
                    protected void populateViewHolder(final PostViewHolder viewHolder, Post model, int position) {
                        // The key from getRef(position) identifies the post node, so its fields
                        // can be read directly rather than through the model.
                        String post_list_id = getRef(position).getKey();
                        dbPostListID = dbpostShow.child(post_list_id);
                        dbPostListID.keepSynced(true);
                        // Date and number arrive from this separate single read, so they are set
                        // asynchronously, after the blood type.
                        dbPostListID.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // A missing date_post or numeroPost is shown as the text "null"
                                // because of String.valueOf.
                                String datepost = String.valueOf(dataSnapshot.child("date_post").getValue());
                                    String numeropost = String.valueOf(dataSnapshot.child("numeroPost").getValue());

                                viewHolder.setDatePost(datepost);
                                viewHolder.setNumberPost(numeropost);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });
                        // The blood type comes from the model the adapter already deserialized, so
                        // it is set at once during binding.
                        viewHolder.setTypeBloodpostList(model.getPoster_type_blood());


                    }
                };

                // Every onStart builds and sets a new adapter, replacing the previous one.
                recyclerViewPostsList.setAdapter(firebaseRecyclerAdapterPostslist);
                // The progress bar is hidden only on this success path. onCancelled leaves it
                // visible.
                pbPostLoad.setVisibility(View.GONE);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posts_list);

        //banner
        rlbannerAdmob=(RelativeLayout)findViewById(R.id.banner_admob);
        loadBannerAdmob();

        toolbarPostsList = (Toolbar) findViewById(R.id.appBarPosts);
        setSupportActionBar(toolbarPostsList);
        getSupportActionBar().setTitle(R.string.list_posts);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerViewPostsList=(RecyclerView)findViewById(R.id.rvPostsPoster);
        // Declares that item changes do not change the RecyclerView's own size.
        recyclerViewPostsList.setHasFixedSize(true);
        recyclerViewPostsList.setLayoutManager(new LinearLayoutManager(this));

        dbUsers = FirebaseDatabase.getInstance().getReference().child(getString(R.string.dbName_users));
        dbUsers.keepSynced(true);

        pbPostLoad=(ProgressBar)findViewById(R.id.pbPosts);
        FirebaseAuth mAuth=FirebaseAuth.getInstance();
        // userId is read once here. onStart always follows onCreate, so firebaseRecycler finds it
        // set. This line needs a signed-in user.
        userId = mAuth.getCurrentUser().getUid();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id =item.getItemId();
        // The up arrow behaves like back: it starts MainActivity and finishes this screen.
        if (id==android.R.id.home) {
            startActivity(new Intent(PostsListActivity.this,MainActivity.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        firebaseRecycler();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The list stops following the posts until the next start builds it again.
        if (firebaseRecyclerAdapterPostslist != null) {
            firebaseRecyclerAdapterPostslist.cleanup();
        }
    }


    /**
     * FirebaseUI creates holders from the class passed to the adapter, which needs this static
     * nested class and its public constructor taking a View.
     */
    public static class PostViewHolder extends RecyclerView.ViewHolder{
        View view;
        private TextView tvDatePost,tvNumberPost, tvTypeBloodPost;

        public PostViewHolder(View itemView) {
            super(itemView);
            view=itemView;
            tvDatePost=(TextView)view.findViewById(R.id.tvDatePost);
            tvTypeBloodPost=(TextView)view.findViewById(R.id.tvlisttypeBloodPost);
            tvNumberPost=(TextView)view.findViewById(R.id.tvNumeroPost);

        }
        /**
         * The parameter named title carries the post's date text.
         */
        public void setDatePost(String title){
            tvDatePost.setText(title);
        }
        public void setNumberPost(String tvNum){
            tvNumberPost.setText(tvNum);
        }

        public void setTypeBloodpostList(String typeBloodpost){
            tvTypeBloodPost.setText(typeBloodpost);
        }
    }

}
