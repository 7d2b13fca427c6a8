/*
 * Chat screen for one thread: it shows the thread's messages, pages older ones in as the list
 * scrolls, adds new ones live and sends what the user types. Messages live in one list shared with
 * MessageAdapter: paged loads append at the end, the live listener inserts at index 0, and the
 * reversed layout draws index 0 at the bottom. The loading flag is set and cleared by both fetch
 * paths, and the scroll listener requests no page while it is set. A second listener on the user's
 * own record keeps UserSession's blocked flag current, and the send button checks that flag.
 */
package com.lansara.arabstickerswtsp.chat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lansara.arabstickerswtsp.R;
import com.lansara.arabstickerswtsp.chat.utils.UserSession;
import com.lansara.arabstickerswtsp.chat.adapters.MessageAdapter;
import com.lansara.arabstickerswtsp.chat.models.Message;
import com.lansara.arabstickerswtsp.chat.models.User;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Date;

public class MessagesActivity extends AppCompatActivity {
    public static final String TAG = MessagesActivity.class.getSimpleName();
    public int pageOffset = 0;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    MessageAdapter messageAdapter;
    @BindView(R.id.msg_txt)
    EditText msgTxt;
    FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    ArrayList<Message> messages = new ArrayList<>();
    String threadId;
    @BindView(R.id.load)
    ProgressBar progressBar;
    /**
     * loading is set by both loadMessages and listenForNewMessages and cleared by whichever
     * callback finishes first; onScrolled starts no page while it is true.
     */
    boolean loading = false, firstLoad = true, isBlocked = false;
    /**
     * Last document of the most recent non-empty page; it stays null until the first page arrives,
     * and while it is null loadMessages uses the query without it.
     */
    QueryDocumentSnapshot lastSnapshot;
    Date lastMessageDate;
    String username;
    /**
     * Both are assigned in onCreate and removed in onDestroy.
     */
    ListenerRegistration messagesListener, usersListener;

    public void setupRecyclerView() {

        // With reverseLayout set to true, position 0 is drawn at the bottom, so index 0 sits next
        // to the input field and higher positions run upward.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(messageAdapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = layoutManager.v();
                int totalItemCount = layoutManager.F();
                int firstVisibleItemPosition = layoutManager.m();


                // Example: firstVisibleItemPosition 5, visibleItemCount 5 and totalItemCount 10
                // give 5 + 5 >= 10, so a page is requested. With totalItemCount 8 the size check
                // stops it, so a thread with fewer than 10 loaded messages never pages. A negative
                // first position also blocks the request.
                if (!loading) {
                    if ((firstVisibleItemPosition + visibleItemCount >= totalItemCount)
                            && (firstVisibleItemPosition >= 0)
                            && totalItemCount >= 10) {

                        pageOffset += 10;
                        progressBar.setVisibility(View.VISIBLE);

                        loadMessages();
                    }
                }
            }
        });
    }


    /**
     * Attaches a live listener to the thread's "messages". Only ADDED changes are handled;
     * modifications and removals are ignored. Every event that is not an error, including the
     * first, calls messageAdapter.c(), hides the progress bar and clears loading.
     */
    public void listenForNewMessages() {
        loading = true;

        messagesListener = firestore.a("threads")
                .a(threadId).a("messages")
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    // The flag belongs to this listener instance, so a newly attached listener
                    // would skip its own first snapshot again.
                    boolean firstSnapshot = true;

                    @Override
                    public void onEvent(QuerySnapshot queryDocumentSnapshots, FirebaseFirestoreException e) {
                        // On an error only the progress bar and loading are reset; messages stay
                        // as they are.
                        if (e != null) {
                            progressBar.setVisibility(View.GONE);
                            loading = false;
                            return;
                        }
                        for (DocumentChange dc : queryDocumentSnapshots.b()) {
                            switch (dc.a()) {
                                case ADDED:
                                    // the first snapshot holds the messages already there, which the paged load shows
                                    if (!firstSnapshot) {
                                        Message m = dc.b().toObject(Message.class);
                                        m.setDocID(dc.b().a());
                                        // New messages go to index 0, which the reversed layout
                                        // shows at the bottom.
                                        messages.add(0, m);
                                        lastMessageDate = m.getTime();
                                        Log.d(TAG, "onEvent: Added from snapshot" + m.getText());
                                        Log.d("<<<<<<", lastMessageDate + "onComplete: " + m.getTime());
                                    }
                                    break;
                            }
                        }
                        firstSnapshot = false;

                        messageAdapter.c();
                        progressBar.setVisibility(View.GONE);
                        loading = false;

                    }
                });


    }

    /**
     * Fetches one page ordered by "time", newest first, and appends it after the messages already
     * held. The two query forms differ only in the extra call with lastSnapshot, which the
     * completion handler sets to the last document of each non-empty page, so each later call
     * passes the end of the previous page.
     */
    public void loadMessages() {
        loading = true;

        Query query;
        if (lastSnapshot != null) {

            query = firestore.a("threads")
                    .a(threadId)
                    .a("messages")
                    .a(10L)
                    .orderBy("time", Query.Direction.DESCENDING)
                    .a(lastSnapshot);

        } else {

            query = firestore.a("threads")
                    .a(threadId).a("messages")
                    .a(10L)
                    .orderBy("time", Query.Direction.DESCENDING);
        }

        query.c().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                Log.d("<<<<<", "onComplete: swswswsws");

                progressBar.setVisibility(View.GONE);
                // A failed task reaches this listener too; returning here leaves loading set, and
                // the failure listener below clears it.
                if (!task.isSuccessful()) return;

                for (QueryDocumentSnapshot document : task.d()) {


                    Message m = document.toObject(Message.class);
                    m.setDocID(document.a());
                    messages.add(m);


                    // messageAdapter.c receives the index of the item just appended; appending
                    // three messages to an empty list passes 0, 1 and 2.
                    messageAdapter.c(messages.size() - 1);
                    lastMessageDate = m.getTime();
                    Log.d(TAG, "add from load" + m.getText());
                    Log.d("<<<<<<", lastMessageDate + "onComplete: " + m.getTime());
                }
                loading = false;
                firstLoad = false;
                // Only a non-empty page replaces lastSnapshot; after an empty page the next
                // scroll-triggered call passes the same snapshot again.
                if (task.d().e() > 0)
                    lastSnapshot = (QueryDocumentSnapshot) task.d().c().get(task.d().e() - 1);

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                loading = false;
                progressBar.setVisibility(View.GONE);
                e.printStackTrace();
            }
        });
    }

    /**
     * Send button, wired through MessagesActivity_ViewBinding. A blocked user gets a toast, and
     * blank or whitespace-only text is ignored. Otherwise the message carries the typed text and
     * the username read in onCreate.
     */
    @OnClick(R.id.btn_send)
    public void onViewClicked() {

        if (UserSession.getInstance(this).isBlocked()) {
            Toast.makeText(this, "user blovk", Toast.LENGTH_SHORT).show();

        } else {


            if (msgTxt.getText().toString().trim().isEmpty()) {

            } else {

                final Message message = new Message();
                message.setText(msgTxt.getText().toString());
                message.setUsername(username);
                // The field is cleared before the write finishes; the failure listener puts the
                // text back so nothing typed is lost.
                msgTxt.setText("");
                firestore.a("threads")
                        .a(threadId)
                        .a("messages")
                        .a(message).addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        msgTxt.setText(message.getText());
                    }
                });

            }

        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        g().b(true);
        g().a(true);
        g().a("اقتراحاتكم");

        // Requires the extras "thread_id" and "text", which MainActivity.loadThreads supplies.
        threadId = getIntent().getExtras().getString("thread_id");
        String title=getIntent().getExtras().getString("text");
        // Both fetches start before messageAdapter is created; their callbacks are delivered on
        // the main thread after onCreate returns, so messageAdapter is set by the time they use
        // it.
        loadMessages();
        listenForNewMessages();
        messageAdapter = new MessageAdapter(this, messages);
        setupRecyclerView();

        // Read here because the users listener below is keyed on it and onViewClicked stamps it on
        // each message.
        username = UserSession.getInstance(this).getUsername();
        // Stays visible until a fetch callback hides it.
        progressBar.setVisibility(View.VISIBLE);
                TextView t=findViewById(R.id.threadtext);
        Log.d(TAG, "onCreate: "+title );
        t.setText(title);
        usersListener = firestore.a("users").a("username", username)
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(QuerySnapshot queryDocumentSnapshots, FirebaseFirestoreException e) {
                if (e != null) return;
                // Each change rewrites the flag: a blocked user sets it, and a null conversion or
                // an unblocked user clears it, so the change is seen on the next tap of the send
                // button.
                for (DocumentChange dc : queryDocumentSnapshots.b()) {
                    User user = dc.b().toObject(User.class);
                    if (user != null && user.isBlocked()) {
                        UserSession.getInstance(MessagesActivity.this).setBlocked(true);
                    } else {
                        UserSession.getInstance(MessagesActivity.this).setBlocked(false);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Both registrations come from onCreate; removing them stops their callbacks from touching
        // this activity's views after it is destroyed.
        messagesListener.remove();
        usersListener.remove();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
