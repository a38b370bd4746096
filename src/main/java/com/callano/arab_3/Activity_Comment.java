/*
 * Shows and posts the comments of one post in the Firebase Realtime Database. The post is keyed by
 * the launching intent's "url" extra. onCreate sets up the login button, an optional banner ad and
 * the toolbar. It then attaches up to three listeners: the signed-in user's profile, cached in the
 * Globalv application object; the post's total_comment counter, shown in the header; and a root
 * listener that rebuilds the comment list. The send button picks a path from the text, the auth
 * state and the cached name. Each successful write calls totalcomments, which raises the counter
 * in a transaction, and the count listener then shows the new total. onDestroy detaches the
 * listeners, and onRestart rebuilds the screen so it follows auth changes made on the login
 * screen.
 */
package com.callano.arab_3;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Activity_Comment extends AppCompatActivity {
    RecyclerView RvComment;
    LinearLayout comment;
    EditText editTextComment;
    ImageView btnAddComment;
    CommentAdapter commentAdapter;
    List<Comment> listComment;
    FirebaseDatabase firebaseDatabase;
    FirebaseAuth firebaseAuth;
    FirebaseUser firebaseUser;
    CircleImageView imgCurrentUser;
    ImageView like_img;
    TextView total_comment;
    Globalv globalv;
    Button login;
    
    //admob
    int inter_admob_con = 0;
    /**
     * Set to 4 here; no shown code reads it.
     */
    int cont_admob = 4;
    String Admob_Banner;
    View admob_banner_Continer;
    TextView textView_Title;
    String img_prof;
    public AdsManager adsManager;
    ProgressBar progress_send;
    /**
     * Read by the send handler: a visitor gets the login dialog while this is 0.
     */
    int dialogcomment = 0;
    /**
     * Key of this post under Comment_post, derived in onCreate from the "url" extra.
     */
    String id = "";
    String s="1";
    /**
     * Holds the counter value read during the last transaction run, so it changes each time
     * doTransaction runs.
     */
    Integer total_comments=0;
    LinearLayout comment_bottom_lyout,commentaire_layout;
    /**
     * ANDROID_ID for visitors, uid for signed-in users; onDestroy uses it to find the node
     * userListener was attached to.
     */
    String usermy = "test";
    String myname = "";

    // filds to comment
    String uname = "";
    /**
     * Identity fields filled just before a Comment is built, from the device id for visitors or
     * from Globalv for signed-in users.
     */
    String uid ="";
    String uimg="";
    String Title = "";
    // Listeners that live as long as this screen; onDestroy removes them.
    ValueEventListener userListener, countListener, commentsListener;
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        firebaseAuth = FirebaseAuth.getInstance();
        firebaseUser = firebaseAuth.getCurrentUser();

         //Receive
        Intent intent = getIntent();
        // The launching intent must carry extras, or getExtras() returns null here. The "url"
        // extra, with its dots made underscores, is the key of this post's node under Comment_post.
        Title = intent.getExtras().getString("Title", "جاري البحث");
        id = intent.getExtras().getString("url");
        // Realtime Database keys may not contain '.', so dots become underscores; for example
        // "post.1" becomes "post_1".
        id = id.replace(".", "_");
        Toast.makeText(getApplicationContext(), id, Toast.LENGTH_LONG).show();
       login = findViewById(R.id.login);
       // The label reflects the auth state at creation; onRestart rebuilds the screen, so the
       // label follows sign-ins and sign-outs made elsewhere.
       if (firebaseAuth.getUid()==null)
       {
           login.setText("تسجيل");
       }else
       {
           login.setText("خروج!");
       }
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Visitors are sent to phone login, and signed-in users are signed out. Both paths
                // set the sign-up label, which otherwise only changes on recreate.
                if (firebaseAuth.getUid() == null) {
                    login.setText("تسجيل");
                    Intent intent=new Intent(Activity_Comment.this, LoginActivity_phone.class);
                    startActivity(intent);
                } else {
                    login.setText("تسجيل");
                    firebaseAuth.signOut();
                }
            }
        });
       
       total_comment=findViewById(R.id.total_comment);

        //initialize globalv
        globalv = (Globalv) getApplicationContext();
        //ads manager
        adsManager = new AdsManager(getApplicationContext());
        // The interstitial is only loaded here; show_inter decides when it is displayed.
        adsManager.LoadAdsInterstitial();
        Admob_Banner = globalv.getAdmob_bannerID();
        
        // initialize banner
        if (globalv.getAdmob_banner().equals("true")){
            admob_banner_Continer = findViewById(R.id.banner);
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(Admob_Banner);
            ((RelativeLayout) admob_banner_Continer).addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so this order is
        // required.
        getSupportActionBar().setTitle("ضع تعليقك هنا");
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
       
        progress_send = findViewById(R.id.progress_send);
        // The spinner stays hidden until a send tap swaps it in for the button.
        progress_send.setVisibility(View.GONE);
    
        // layout to hide the whole bar
        comment_bottom_lyout=findViewById(R.id.comment_bottom_lyout);
    // layout title & recycler view
    
        commentaire_layout=findViewById(R.id.commentaire_layout_recycle);
    
        RvComment = findViewById(R.id.rv_comment);
    
         editTextComment = findViewById(R.id.post_detail_comment);
         btnAddComment = findViewById(R.id.post_detail_add_comment_btn);
         imgCurrentUser = findViewById(R.id.post_detail_currentuser_img);
       
         firebaseAuth = FirebaseAuth.getInstance();
         firebaseUser = firebaseAuth.getCurrentUser();

        FirebaseDatabase database = FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID-default-rtdb.firebaseio.com/");
        database.getReference();

        // Visitors are identified by the device's ANDROID_ID and shown a placeholder avatar;
        // signed-in users get the cached profile image from Globalv.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            usermy = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            imgCurrentUser.setImageResource(R.drawable.add_image);
        } else {
            FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
                usermy=  firebaseUser.getUid();

            Glide.with(getApplication()).load(globalv.getUrl_image()).into(imgCurrentUser);
        }
       
         // Keeps the Globalv name and image in step with users/<uid> while the screen lives. The
         // cache is updated only when a name child exists, and the image is read alongside it.
         if (firebaseAuth.getUid() != null)
        {
            userListener = database.getReference().child("users").child(FirebaseAuth.getInstance().getUid()).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {

                    if (snapshot.child("name").exists())
                    {
                        String name =snapshot.child("name").getValue().toString();
                        String img =snapshot.child("profileImage").getValue().toString();

                        globalv.setName(name);
                        globalv.setUrl_image(img);


                    }
                }
                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }

        // Send handler. Empty text restores the button. A signed-in user whose name is not cached
        // yet only triggers a profile load, and nothing is posted on that tap; the button comes
        // back once the profile is read. A visitor with
        // dialogcomment at 0 gets the login dialog. Every other case posts the comment.
        btnAddComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               
                // Swaps the send button for the spinner while a write is in flight. The empty-text
                // path, the profile reads and the write callbacks swap them back.
                btnAddComment.setVisibility(View.GONE);
                progress_send.setVisibility(View.VISIBLE);


                // Read once per tap; the callbacks below capture this value, so later edits to the
                // field do not change what is posted.
                String comment_content = editTextComment.getText().toString();

                if (comment_content.isEmpty()) {

                    Toast.makeText(getApplicationContext(), "خانة التعليق فارغة", Toast.LENGTH_LONG).show();
                    progress_send.setVisibility(View.GONE);
                    btnAddComment.setVisibility(View.VISIBLE);

                    InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.RESULT_UNCHANGED_SHOWN);
                }

                else if (globalv.getName()==null && firebaseAuth.getUid() !=null) {

                    // Once this read caches a name, Globalv.getName() is no longer null, so the
                    // next tap takes a posting branch.
                    database.getReference().child("users").child(FirebaseAuth.getInstance().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {

                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            progress_send.setVisibility(View.GONE);
                            btnAddComment.setVisibility(View.VISIBLE);
                            if (snapshot.child("name").exists())
                            {
                                String name =snapshot.child("name").getValue().toString();
                                String img =snapshot.child("profileImage").getValue().toString();

                                globalv.setName(name);
                                globalv.setUrl_image(img);
                                Glide.with(getApplication()).load(globalv.getUrl_image()).into(imgCurrentUser);


                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });
                }else if (firebaseAuth.getUid() == null && dialogcomment == 0) {
                    //Dialog Request login
                    final Dialog dialog = new Dialog(Activity_Comment.this);
                    // The dialog cannot be cancelled, so the visitor must choose login or posting
                    // without an account.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.dialogforcomment);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    Button butanyes = dialog.findViewById(R.id.yes);
                    butanyes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view2) {
                            dialog.dismiss();

                            // The screen is rebuilt before login starts, and onRestart rebuilds it
                            // again on return, so the new auth state is picked up.
                            recreate();
                            
                            Intent intent=new Intent(Activity_Comment.this,LoginActivity_phone.class);
                            startActivity(intent);
                        } });
                    Button butanno = dialog.findViewById(R.id.cancel);
                    butanno.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view2) {
                            dialog.dismiss();
                            // push() creates a new unique, time-ordered child key, so each comment
                            // gets its own node and comments list in posting order.
                            DatabaseReference drefrence = database.getReference("Comment_post").child(id).child("comment").push();
                            imgCurrentUser.setImageResource(R.drawable.add_image);

                            // post as an unregistered visitor
                            if (firebaseAuth.getUid() == null) {
                                uid = Settings.Secure.getString(getContentResolver(),
                                        Settings.Secure.ANDROID_ID);
                                uname = "زائر غير مسجل";
                                uimg = "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET.appspot.com/o/add_image.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
                            } else {
                                uid = FirebaseAuth.getInstance().getUid();
                                uname = globalv.getName();
                                uimg = globalv.getUrl_image();
                            }
                            // Comment takes its arguments in this order: text, uid, image, name.
                            Comment newComment = new Comment(comment_content,uid, uimg, uname);
                            drefrence.setValue(newComment).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void unused) {
                                   // The counter is raised only after the comment itself is
                                   // stored; countListener then refreshes the header text.
                                   totalcomments();
                                    btnAddComment.setVisibility(View.VISIBLE);
                                    progress_send.setVisibility(View.GONE);
                                    editTextComment.setText("");
                                    btnAddComment.setVisibility(View.VISIBLE);
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                                    progress_send.setVisibility(View.GONE);
                                    btnAddComment.setVisibility(View.VISIBLE);
                                }
                            });
                            InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(),
                                    InputMethodManager.RESULT_UNCHANGED_SHOWN);
                        } });
                    dialog.show();
                }else {


                    FirebaseDatabase database = FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID-default-rtdb.firebaseio.com/");
                    DatabaseReference drefrence = database.getReference("Comment_post").child(id).child("comment").push();


                    // Visitors reaching this branch get their identity fields from ANDROID_ID and
                    // a fixed name and image.
                    if (firebaseAuth.getUid() == null) {
                        uid = Settings.Secure.getString(getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        uname = "زائر غير مسجل";
                        uimg = "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET.appspot.com/o/add_image.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
                    } else {
                        // For signed-in users the comment is written only after the profile read
                        // returns a name. Without one, only the avatar and the button are reset
                        // and nothing is posted. The profile is read once per tap.
                        database.getReference().child("users").child(FirebaseAuth.getInstance().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {

                                // The profile is re-read here rather than trusting the cache, so a
                                // renamed user posts under the current name.
                                if (snapshot.child("name").exists()) {
                                    String name = snapshot.child("name").getValue().toString();
                                    String img = snapshot.child("profileImage").getValue().toString();

                                    globalv.setName(name);
                                    globalv.setUrl_image(img);
                                    Glide.with(getApplication()).load(globalv.getUrl_image()).into(imgCurrentUser);

                                    uid = FirebaseAuth.getInstance().getUid();
                                    String uname = globalv.getName();
                                    uimg = globalv.getUrl_image();
                                    Comment comments_here = new Comment(comment_content, uid, uimg, uname);
                                    drefrence.setValue(comments_here).addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void unused) {
                                            totalcomments();
                                            btnAddComment.setVisibility(View.VISIBLE);
                                            progress_send.setVisibility(View.GONE);
                                            editTextComment.setText("");
                                        }
                                    }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                                            progress_send.setVisibility(View.GONE);
                                            btnAddComment.setVisibility(View.VISIBLE);
                                        }
                                    });
                                } else {
                                    // Without a profile name, the avatar goes back to the
                                    // placeholder and the button is restored.
                                    imgCurrentUser.setImageResource(R.drawable.add_image);
                                    progress_send.setVisibility(View.GONE);
                                    btnAddComment.setVisibility(View.VISIBLE);

                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                    }

                   
                    // The keyboard is hidden as soon as the request is issued, without waiting for
                    // the database callbacks.
                    InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.RESULT_UNCHANGED_SHOWN);
                }
            }

        });

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID-default-rtdb.firebaseio.com/");
        DatabaseReference reference = firebaseDatabase.getReference();
        // Listens on the whole post node, so it fires for new comments as well as counter changes.
        // A missing total_comment yields null and shows the no-comments text; for example, 1530
        // shows as "1.5k".
        countListener = reference.child("Comment_post").child(id).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Integer value = snapshot.child("total_comment").getValue(Integer.class);

                if (value == null) {
                    total_comment.setText("لا توجد تعليقات ");
                }  else {
                    total_comment.setText("عدد التعليقات: "+prettyCount(value));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // The list listener is attached last, after id has been set from the intent.
        iniRvComment();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A listener is removed only when removeEventListener is called on the same location it
        // was added to, so each one is detached from its own path.
        DatabaseReference reference = FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID-default-rtdb.firebaseio.com/").getReference();
        // usermy is the uid that the user listener was added under.
        if (userListener != null) {
            // usermy holds the uid here, because both were taken from the same signed-in user in
            // onCreate.
            reference.child("users").child(usermy).removeEventListener(userListener);
        }
        // countListener was added on Comment_post/<id>, and commentsListener on the root
        // reference.
        reference.child("Comment_post").child(id).removeEventListener(countListener);
        reference.removeEventListener(commentsListener);
    }

    // Back from the login screen, the screen is rebuilt with the new auth state.
    @Override
    protected void onRestart() {
        super.onRestart();
        // recreate runs onCreate again, which re-reads auth and registers fresh listeners, while
        // this instance's onDestroy detaches the old ones.
        recreate();
    }

    // Shows the interstitial ad once the counter reaches the configured value
    public void show_inter()
    {
        // The counter lives in Globalv, so it persists across screens. With a trigger value of 3
        // and a counter of 1, the calls go 1→2, 2→3, then at 3 the ad shows and the counter resets
        // to 1, so the ad appears every third call.
        inter_admob_con = globalv.getInter_con();
        if (globalv.getInter_con_fire() == inter_admob_con){
            adsManager.ShowInterstitial();
            globalv.setInter_con(1);
        }else
        {
            globalv.setInter_con(globalv.getInter_con() + 1);
        }
    }

    //  Comment start:

    private void iniRvComment() {

        // The default LinearLayoutManager gives a vertical list of comments.
        RvComment.setLayoutManager(new LinearLayoutManager(this));

        FirebaseDatabase database1 = FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID-default-rtdb.firebaseio.com/");
        DatabaseReference drefrence = database1.getReference();

        // Attached at the database root, so a change anywhere in the database fires this, and only
        // Comment_post/<id>/comment is read from the snapshot.
        commentsListener = drefrence.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each change builds a fresh list and adapter rather than updating the old ones.
                // Children come in key order, which for push keys is posting order.
                listComment = new ArrayList<>();

               DataSnapshot path =  snapshot.child("Comment_post").child(id).child("comment");
                for (DataSnapshot postSnapshot : path.getChildren()) {
                  // Firebase maps each child onto Comment by its bean properties, which requires
                  // Comment to have a no-argument constructor.
                  Comment cmnt = postSnapshot.getValue(Comment.class);
                      listComment.add(cmnt);
                }
                commentAdapter = new CommentAdapter(getApplicationContext(), listComment);
                RvComment.setAdapter(commentAdapter);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
 
    // check total comment
    public String prettyCount(Number number) {
        // The index into this table is the number of thousands groups: 1 is k, 2 is M, and so on.
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long numValue = number.longValue();
        // For 1530, log10 is about 3.18, so value is 3 and base is 1, giving 1530/1000 = 1.53,
        // which formats as "1.5k". For 0, log10 is negative infinity, the int cast yields a large
        // negative number, and the plain branch prints "0".
        int value = (int) Math.floor(Math.log10(numValue));
        int base = value / 3;
        // Below 1000, value is under 3 and the number is printed with grouping, so 999 shows as
        // "999"; base < suffix.length keeps the index inside the table.
        if (value >= 3 && base < suffix.length) {
            return new DecimalFormat("#0.0").format(numValue / Math.pow(10, base * 3)) + suffix[base];
        } else {
            return new DecimalFormat().format(numValue);
        }
    }
    public void totalcomments()
    {
        FirebaseDatabase database = FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID-default-rtdb.firebaseio.com/");
        // Targets the post node itself, so the transaction can create total_comment when it is
        // missing.
        DatabaseReference postRef = database.getReference().child("Comment_post/"+id);

        // Firebase may call doTransaction several times, first with locally cached data and then
        // with the server value, so the increment is computed from currentData each time.
        postRef.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData currentData) {

                    total_comments = currentData.child("total_comment").getValue(Integer.class);
                    if (total_comments == null) {
                        // A missing counter, including the null an uncached first run can see, is
                        // started at 1 for the comment just written.
                        currentData.child("total_comment").setValue(1);
                    } else {
                        currentData.child("total_comment").setValue(total_comments + 1);
                    }
                    return Transaction.success(currentData);
            }
            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
                // Runs whether or not the transaction committed; the error and the committed flag
                // are not checked.
                System.out.println("Transaction completed");
            }
        });
    }

}
