/*
 * Entry screen of the chat: it makes sure a user exists, then fetches the threads and lists them.
 * onCreate binds the views, builds the thread list and its adapter, then calls checkLogin, which
 * either reloads the user whose username UserSession holds or shows the registration dialog. Both
 * paths write the username and blocked flag to UserSession before calling loadThreads, so
 * MessagesActivity can read them there. When exactly one thread comes back, the screen skips the
 * list and opens that thread in MessagesActivity, passing its id and name as extras.
 */
package com.lansara.arabstickerswtsp.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lansara.arabstickerswtsp.R;
import com.lansara.arabstickerswtsp.chat.utils.UserSession;
import com.lansara.arabstickerswtsp.chat.adapters.ThreadAdapters;
import com.lansara.arabstickerswtsp.chat.models.MessageThread;
import com.lansara.arabstickerswtsp.chat.models.User;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends AppCompatActivity {

    /**
     * Filled by ButterKnife.bind in onCreate through MainActivity_ViewBinding; null before that
     * call.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * threadAdapter is given the threads list in onCreate, and loadThreads clears and refills that
     * same list object rather than replacing it.
     */
    ThreadAdapters threadAdapter;
    ArrayList<MessageThread> threads;
    FirebaseFirestore firestore;
    /**
     * Set only by the addUser and loadUserByName callbacks; null until one of them succeeds.
     */
    User currentUser;

    /**
     * Passes the new user to Firestore and, once the task succeeds, adopts it as currentUser,
     * stores its username and blocked flag in UserSession and loads the threads. On failure the
     * completion listener returns early and the failure listener reopens the registration dialog,
     * so the user is asked for a name again.
     */
    public void addUser(final User user) {
        firestore.a("users").a(user).addOnCompleteListener(new OnCompleteListener<DocumentReference>() {
            @Override
            public void onComplete(Task<DocumentReference> task) {
                if (!task.isSuccessful()) return;
                // currentUser and user are the same object, so the id set a few lines below also
                // appears on currentUser.
                currentUser = user;
                // Storing the username is what lets checkLogin reload this user by name on the
                // next launch instead of asking again.
                UserSession.getInstance(MainActivity.this).setUsername(user.getUsername());
                UserSession.getInstance(MainActivity.this).setBlocked(user.isBlocked());
                user.setUserid(task.d().c());

                loadThreads();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                showRegistrationDialog();
            }
        });
    }

    /**
     * Takes each QueryDocumentSnapshot from the completed task, converts it to a User, stores it
     * in UserSession and calls loadThreads. If several snapshots come back, the last one stays as
     * currentUser and loadThreads runs once per snapshot. If the task fails or the checks on its
     * result fail, nothing more happens: no dialog is shown, and the progress bar is never hidden,
     * since only loadThreads hides it.
     */
    public void loadUserByName(String username) {
        firestore.a("users").a("username",username).c().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {

                if (task.isSuccessful() && task.d() != null && !task.d().d()) {

                    for (QueryDocumentSnapshot document : task.d()) {
                        currentUser = document.toObject(User.class);
                        UserSession.getInstance(MainActivity.this).setUsername(currentUser.getUsername());
                        UserSession.getInstance(MainActivity.this).setBlocked(currentUser.isBlocked());
                        currentUser.setUserid(document.a());
                        loadThreads();
                    }
                }
            }
        });
    }

    /**
     * Builds the registration dialog: a name field, the posting rules rendered from HTML, and OK
     * and Cancel buttons wired by hand from the inflated view. OK creates a user only when the
     * name passes the letters-and-spaces check, and Cancel closes the whole activity.
     */
    public void showRegistrationDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_name, null);

        final EditText name = dialogView.findViewById(R.id.name);
        name.setHint("الاسم الأول فقط او الاسم المستعار");
        TextView rules = dialogView.findViewById(R.id.rules);

        String text = "<h2>قوانين المشاركة</h2>";
        text += "<ul>";
        text += "<li>";
        text += "ممنوع السب والشتم والاستهزاء بالدين";
        text += "</li>";
        text += "<li>";
        text += "ممنوع استخدام الألفاظ النابية والمنافية للأخلاق";
        text += "</li>";
        text += "<li>";
        text += "كل يوم يتم طرح فكرة وتستطيع كتابة العدد الذي تريد من الاقتراحات";
        text += "</li>";
        text += "<li>";
        text += "في اخر كل يوم يتم أختيار اجمل عشر تعليقات ونقوم بتحويلهم لحزمة واضافتهم الى التطبيق";
        text += "</li>";
        text += "</ul>";
        text += "<h4>";
        text += "أدخل اسمك الأول أو الاسم المستعار بالأحرف الانجليزية فقط";
        text += "</h4>";
        // Html.fromHtml renders the heading and list markup assembled above as styled text.
        rules.setText(Html.fromHtml(text));

        dialogBuilder.a(false);
        dialogBuilder.b(dialogView);

        final AlertDialog alertDialog = dialogBuilder.c();
        dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check name
                if (!name.getText().toString().matches("[a-zA-Z ]*")) {
                    // Reached for any character outside A–Z, a–z and space, such as Arabic letters
                    // or digits; the dialog stays open so the name can be corrected.
                    Toast.makeText(MainActivity.this, "يرجى إدخال الأسم بالأحرف الإنجيليزية فقط", Toast.LENGTH_SHORT).show();
                } else {
                    User user = new User();
                    Random rand = new Random();

                    // five-digit suffix between 10000 and 99998
                    int suffix = rand.nextInt(89999) + 10000;
                    // Spaces are stripped before the suffix is appended: "John Smith" with suffix
                    // 42137 becomes "JohnSmith42137". An empty field also matches the pattern
                    // above and yields a username of only the five digits.
                    user.setUsername(name.getText().toString().replaceAll(" ", "") + suffix);
                    user.setBlocked(false);
                    user.setPoints(0);
                    // The dialog is dismissed without waiting for addUser; if saving fails,
                    // addUser shows a new dialog.
                    addUser(user);
                    alertDialog.dismiss();

                }

            }
        });
        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling registration leaves the screen entirely, since no thread is loaded
                // without a user.
                finish();
                alertDialog.dismiss();

            }
        });
    }

    /**
     * Chooses the start path: a stored username means a returning user, reloaded by name;
     * otherwise the registration dialog. Either path reaches loadThreads only after a user has
     * been set.
     */
    public void checkLogin() {

        if (UserSession.getInstance(this).hasUsername()) {
            loadUserByName(UserSession.getInstance(this).getUsername());
        } else {
            showRegistrationDialog();
        }
    }


    /**
     * Must run after threadAdapter is created in onCreate, or the RecyclerView receives a null
     * adapter.
     */
    public void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(threadAdapter);
    }

    /**
     * Fetches the threads filtered on "status" with the value 10 and shows them. On success the
     * list is rebuilt from empty, so repeated calls from loadUserByName do not add duplicates.
     * When the task fails or the checks on its result fail, the list and the progress bar stay as
     * they were.
     */
    public void loadThreads() {

        firestore.a("threads")
                .a("status", 10)
                .c().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {

                if (task.isSuccessful() && task.d() != null && !task.d().d()) {
                    threads.clear();
                    for (QueryDocumentSnapshot document : task.d()) {
                        MessageThread t = document.toObject(MessageThread.class);
                        t.setDocID(document.a());
                        threads.add(t);
                    }
                    progressBar.setVisibility(View.GONE);
                    threadAdapter.c();

                    // A single thread is opened straight away; "thread_id" and "text" are the keys
                    // MessagesActivity.onCreate reads. With two or more threads the list stays on
                    // screen for the user to choose.
                    if (threads.size() == 1) {
                        Intent intent = new Intent(MainActivity.this, MessagesActivity.class);
                        intent.putExtra("thread_id", threads.get(0).getDocID());
                        intent.putExtra("text", threads.get(0).getName());

                        startActivity(intent);
                    }

                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are bound before setupRecyclerView uses recyclerView, and threads
        // and threadAdapter exist before checkLogin starts the requests whose callbacks fill them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        g().b(true);
        g().a(true);
        g().a("غرفة الاقتراحات");
        firestore = FirebaseFirestore.getInstance();
        threads = new ArrayList<>();
        threadAdapter = new ThreadAdapters(this, threads);
        setupRecyclerView();
        checkLogin();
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
