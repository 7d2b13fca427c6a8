/*
 * Shows the nine-slot sticker grid for the current pack and turns the pack folder into a saved
 * sticker pack. Tapping add or update shows an interstitial. When an AdEvent of type 4 reaches
 * adResponse, a folder with one or two .webp files is topped up with two default stickers, and a
 * pack is built from the folder. The app's main object is then written to contents.json and
 * reloaded, and either the enable-pack intent is launched or the activity restarts. The intent's
 * result comes back through onActivityResult with request code 200. The isActive flag links the
 * click handlers and adResponse so that one ad round runs at a time, while App's static
 * editingPack, packSaved, currentPackId and currentPackName decide which buttons show and which
 * pack is used.
 */
package com.lansara.arabstickerswtsp.editor;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import c.b.e.e.g;

import com.lansara.arabstickerswtsp.App;
import com.lansara.arabstickerswtsp.R;
import com.lansara.arabstickerswtsp.editor.models.MainObject;
import com.lansara.arabstickerswtsp.editor.models.Slot;
import com.lansara.arabstickerswtsp.BaseActivity;
import com.lansara.arabstickerswtsp.WhatsappAddEvent;
import com.lansara.arabstickerswtsp.AdEvent;
import com.lansara.arabstickerswtsp.RestartEvent;
import com.lansara.arabstickerswtsp.InterstitialHelper;
import com.facebook.drawee.b.a.c_2;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImageAlbumActivity extends BaseActivity{

    AdView mAdView;

    /**
     * Number of slots initSlots creates, named 0.webp to 8.webp; the default copies 9.webp and
     * 10.webp use names outside this range.
     */
    public static final int NUMBER_OF_SLOTS = 9;
    public static final int TIME = 10;

    public RecyclerView mRecyclerView;

    public TextView mTextAd;

    /**
     * Set when an add or update tap starts an ad round and cleared in adResponse; while it is set,
     * further add and update taps are ignored.
     */
    private boolean isActive = false;



    public View addView;
    public View updateView;
    public View deleteBtn;
    public View updateBtn;

    SlotListAdapter mSlotListAdapter;
    Bus mBus;

    ArrayList<Slot> mSlots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_album);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().a("الحزمة");
        getSupportActionBar().h(true);
        getSupportActionBar().d(true);


        // Binding has to come before mTextAd.setText and setUpRecyclerView below, because mTextAd
        // and mRecyclerView are assigned only by the view binding.
        ButterKnife.bind(this);


        mBus = ((App) getApplicationContext()).getBus();





        // The null check lets a layout without an adView skip the ad request.
        mAdView = (AdView) findViewById(R.id.adView);

        if(mAdView != null) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.b("5BCFF0AAE83AF424648A954038C71DE6");

            AdRequest adRequest = builder.build();
            mAdView.loadAd(adRequest);
        }


        updateView = findViewById(R.id.update);
        addView = findViewById(R.id.add_to_whatsapp_button);
        updateBtn = findViewById(R.id.update_to_whatsapp_button);
        deleteBtn = findViewById(R.id.delete_whatsapp_button);



        // Editing an existing pack shows the update and delete group, while a new pack shows only
        // the add button, and each case puts its own ad notice into mTextAd.
        if(App.editingPack) {
            updateView.setVisibility(View.VISIBLE);
            addView.setVisibility(View.GONE);
            mTextAd.setText("عند الضغط على حفظ التعديلات سيظهر لك إعلان لتتمكن من تعديل الحزمة ولكن يمكنك تخطيه في أي وقت");
        } else  {
            updateView.setVisibility(View.GONE);
            addView.setVisibility(View.VISIBLE);
            mTextAd.setText("عند الضغط على إضافة إلى الواتساب سيظهر لك إعلان لتتمكن من إضافة الحزمة إلى الواتساب ولكن يمكنك تخطيه في أي وقت");

        }

        mSlots = new ArrayList<>();

        // The adapter is built over mSlots before initSlots fills the list and before
        // setUpRecyclerView attaches it to the grid.
        mSlotListAdapter = new SlotListAdapter(this,App.currentPackId,mSlots);

        initSlots();


        setUpRecyclerView();

        findViewById(R.id.add_to_whatsapp_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against double taps: a second tap before adResponse clears isActive does
                // nothing, so one interstitial is shown per round.
                if(!isActive) {
                    mBus.b(ImageAlbumActivity.this);
                    isActive = true;
                    InterstitialHelper.show(ImageAlbumActivity.this);
                    mBus.a(new WhatsappAddEvent());

                }



            }
        });


        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the add button; adResponse tells the two apart only through
                // App.editingPack.
                if(!isActive) {
                    mBus.b(ImageAlbumActivity.this);
                    isActive = true;
                    InterstitialHelper.show(ImageAlbumActivity.this);
                    mBus.a(new WhatsappAddEvent());

                }

            }
        });


        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ImageAlbumActivity.this);
                builder.setTitle("حذف");
                builder.setMessage("هل أنت متأكد من أنك تريد حذف الحزمة؟");
                builder.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // delete rewrites contents.json first, then restart closes this screen; a
                        // failed write is only logged, so restart still happens.
                        delete();
                        restart();
                    }
                });
                builder.setNegativeButton("لا", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });


    }


    /**
     * Asks the messaging app to enable the current pack, passing its id, the provider authority
     * and its name as extras. Request code 200 is what onActivityResult checks, and if no app can
     * handle the chooser a toast is shown instead.
     */
    private void addToWtsp() {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", App.currentPackId);

        // Since you can have multiple content providers in your app, its necessary to explicitly set the provider authority.
        intent.putExtra("sticker_pack_authority", "com.lansara.arabstickerswtsp.stickercontentproviderMY");
        intent.putExtra("sticker_pack_name", App.currentPackName );

        Intent chooser = Intent.createChooser(intent, "اختر نوع الواتساب");
        try {
            startActivityForResult(chooser, 200);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();

        }
    }





    /**
     * Creates a RestartEvent for the app's bus, then finishes this activity; both delete and a
     * successful add end here.
     */
    public void restart() {
        ((App) getApplicationContext()).getBus().a(new RestartEvent());
        finish();
    }
    @Subscribe
    public void adResponse(AdEvent event) {
        mBus.c(this);
        InterstitialHelper.dismiss();
        isActive = false;


        switch (event.type) {

            case 4:

                // This returns false when the folder can't be listed or holds no .webp, and then
                // nothing is saved; the user can tap again because isActive is already false.
                if(duplicateItemsIfNeeded()) {
                    getMainObject().addToStickerPack(generateStickerPack());

                    // contents.json is written before the reloads, and an IOException skips both
                    // reloads and the add-or-restart step.
                    try {
                        saveStickerPackToContentJSON();
                        ((App) getApplication()).reloadMainObject();
                        ((App) getApplication()).reloadStickerPacks();
                        // A new pack goes to the enable intent and waits for its result; an edited
                        // pack only needs the toast and a restart.
                        if(!App.editingPack) {
                            addToWtsp();
                        } else {
                            Toast.makeText(this, "تم تعديل الحزمة أعد تشغيل الواتساب", Toast.LENGTH_LONG).show();
                            restart();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }



                break;

        }
    }


    /**
     * Removes the current pack from the shared main object and persists the change by rewriting
     * all of contents.json; a write failure is only logged.
     */
    public void delete() {



        getMainObject().deletePack(App.currentPackId);
        try {
            saveStickerPackToContentJSON();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Count of .webp files found by the last generateStickerPack call.
     */
    int numStickers = 0;

    /**
     * Builds a pack from the .webp files in the current pack folder, passing tray.png and empty
     * strings for the other fields. adResponse calls it only after duplicateItemsIfNeeded returned
     * true, which means file.list() was non-null. Example: a folder with 0.webp, 3.webp and
     * tray.png gives two stickers and numStickers 2.
     */
    public StickerPackEditor generateStickerPack() {
        StickerPackEditor stickerPackEditor = new StickerPackEditor(App.currentPackId, App.currentPackName, "lansara","tray.png", "", "","", "");

        File file = new File(App.getPacksFolder(),App.currentPackId);


        String[] files = file.list();
        numStickers = 0;
        for(int i = 0 ; i < files.length  ;i++) {

            Log.i("SSS",files[i]);

            // Uses contains rather than endsWith, so any name with .webp anywhere in it counts;
            // duplicateItemsIfNeeded uses the same test.
            if(files[i].contains(".webp")) {

                stickerPackEditor.addSticker(new StickerEditior(files[i] , new ArrayList<String>()));
                numStickers++;

            }



        }




        return stickerPackEditor;
    }


    /**
     * Serializes the whole main object, every pack in it, to contents.json in the packs folder.
     * FileOutputStream truncates the file, so each call replaces the previous content, and
     * getBytes uses the platform default charset.
     */
    public void saveStickerPackToContentJSON() throws IOException {
        File file = new File(App.getPacksFolder(), "contents.json");

        FileOutputStream fos = new FileOutputStream(file);

        String json = new Gson().toJson(getMainObject());

        fos.write(json.getBytes());

        fos.close();
    }


    public MainObject getMainObject() {
        return ((App) getApplication()).getMainObject();
    }


    /**
     * Makes sure the pack has enough stickers before it is saved. A null listing or zero .webp
     * files returns false, and three or more returns true with the folder left alone. One or two
     * get 9.webp and 10.webp copied in from assets, so one user sticker becomes three files and
     * two become four.
     */
    public boolean duplicateItemsIfNeeded() {

        File file = new File(App.getPacksFolder(),App.currentPackId);

        String[] files = file.list();

        if(files == null) {

            return false;

        }

            int numFiles = 0;
        for(int i = 0 ; i < files.length ;i++) {

            if(files[i].contains(".webp")) {
                numFiles++;
            }

        }

            if (numFiles == 0) {
                return false;
            }

            if (numFiles >= 3) {
                return true;
            }


            // Copy failures are only logged inside copyFileToFile, so true is returned even if a
            // copy did not complete.
            copyFileToFile("9.webp", file);
            copyFileToFile("10.webp", file);


            return true;

    }

    private static final String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnmABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Streams assets/editor/def/<fileName> into the pack folder under the same name in 1024-byte
     * chunks, replacing any existing file. Any exception is printed and swallowed, so callers get
     * no signal of failure.
     */
    public void copyFileToFile(String fileName,File pack) {
        try {

            Log.i("TTTTT","copyAssetFolderToFolder: " + fileName);

            InputStream in = getAssets().open("editor/def/" + fileName);

            OutputStream out = new BufferedOutputStream(new FileOutputStream(new File(pack, fileName)));

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1)
            {
                out.write(buf, 0, len);
            }
            out.flush();
            out.close();
            in.close();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // An unsaved pack gets a yes/no confirmation before leaving; once App.packSaved is set,
        // back behaves normally.
        if(!App.packSaved) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("خروج");
            if (!App.editingPack) {

                builder.setMessage("هذه الحزمة لم يتم حفظها بعد هل أنت متأكد أنك تريد الخروج؟");

            } else {
                builder.setMessage("هذه الحزمة لم يتم حفظها بعد هل أنت متأكد أنك تريد الخروج؟");
            }
            builder.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ImageAlbumActivity.this.finish();

                }
            });
            builder.setNegativeButton("لا", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }else {
            super.onBackPressed();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("SSSS",requestCode + " " + resultCode);
        // 200 is the request code used by addToWtsp. RESULT_OK marks the pack saved, so later back
        // presses skip the confirmation, and then restarts.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                App.packSaved = true;
                restart();

            }

            // A cancelled result may carry a validation_error extra, which is only logged.
            if(resultCode == RESULT_CANCELED && data != null) {
                String validationError = data.getStringExtra("validation_error");

                if (validationError != null) {

                    Log.e("Lknn", "Validation failed:" + validationError);
                }
            }
        }

    }

    /**
     * Appends NUMBER_OF_SLOTS slots named by index, 0.webp through 8.webp; each call appends
     * another nine, so it runs once, from onCreate.
     */
    public void initSlots() {


        for(int i = 0 ;i < NUMBER_OF_SLOTS ; i++) {

            mSlots.add(new Slot(i + ".webp"));

        }


    }



    @Override
    protected void onResume() {
        super.onResume();

        g pipeline = c_2.a();
        pipeline.c();
        pipeline.b();
        pipeline.a();

        // Rebinds every slot on each resume.
        mSlotListAdapter.notifyDataSetChanged();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up button goes through onBackPressed, so the unsaved-pack confirmation
        // applies to it too.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void setUpRecyclerView() {
        // Three columns, so the nine slots form a 3 by 3 grid.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,3));
        mRecyclerView.setAdapter(mSlotListAdapter);
    }
}
