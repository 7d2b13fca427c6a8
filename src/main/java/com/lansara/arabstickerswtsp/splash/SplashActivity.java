/*
 * Runs the startup screen. It requests a remote timestamp, starts a billing client, subscribes to
 * the "all" messaging topic, and then sends the user to the screen named by the launch intent. The
 * flags contentLoaded and billingReady are shared state: routeFromIntent navigates only when both
 * are true. processData flattens the downloaded category tree into serialized sticker packs whose
 * URLs are built from UrlUtils.getBaseUrl, and writes them as content-remote.json. On a network
 * error, showConnectionError clears the content flag and shows the retry button, which calls
 * startLoading again.
 */
package com.lansara.arabstickerswtsp.splash;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;

import com.lansara.arabstickerswtsp.R;
import com.lansara.arabstickerswtsp.api.models.raw.Category;
import com.lansara.arabstickerswtsp.api.models.raw.MainModel;
import com.lansara.arabstickerswtsp.api.models.raw.StickerPackRaw;
import com.lansara.arabstickerswtsp.api.models.serilized.MainSerializedJson;
import com.lansara.arabstickerswtsp.api.models.serilized.StickerPackSerilized;
import com.lansara.arabstickerswtsp.api.models.serilized.StickerSerilized;
import com.lansara.arabstickerswtsp.category.CategoryActivity;
import com.lansara.arabstickerswtsp.editor.CreateEditorPackActivity;
import com.lansara.arabstickerswtsp.stickers.MainActivity;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.messaging.FirebaseMessaging;
import com.stickers.core.base.BaseActivity;
import com.stickers.core.network.ApiClient;
import com.stickers.core.network.service.ContentService;
import com.stickers.core.splash.BillingStateListener;
import com.stickers.core.splash.ContentCallback;
import com.stickers.core.splash.TimestampCallback;
import com.stickers.core.utils.UrlUtils;

import e.x.u;

import h.a.a.a.k_2;
import h.e.b.b.n.e0;
import h.e.b.b.n.f_2;
import h.e.b.b.n.i_2;
import h.e.b.b.n.z;
import h.e.e.x.v0;
import h.e.f.j_2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

public class SplashActivity extends BaseActivity {

    public static final String TAG = SplashActivity.class.getSimpleName();
    @BindView(R.id.pr_loader)
    public ProgressBar prLoader;
    @BindView(R.id.btn_retry)
    public MaterialButton btnRetry;

    /**
     * showConnectionError sets this back to false, and routeFromIntent does nothing while this or
     * billingReady is false.
     */
    public boolean contentLoaded = false;

    public boolean billingReady = false;

    /**
     * startLoading replaces this with a new instance on every call, including retries.
     */
    public h.a.a.a.c billingClient;

    public String timestamp;

    /**
     * The empty handler ignores purchase updates. It must stay non-null, or startLoading throws.
     */
    public k_2 purchasesUpdatedListener = (billingResult, purchases) -> {
    };

    /**
     * Requests app-content.json from the same base URL as the timestamp file and passes the
     * response to a new ContentCallback bound to the given activity.
     */
    public static void loadContent(SplashActivity splashActivity) {
        Log.i(TAG,"onSuccess: "+ System.currentTimeMillis());
        // Remote content is ready. Load it.
        ApiClient.create(ContentService.class, splashActivity)
                .getContent(UrlUtils.getBaseUrl(splashActivity) + "app-content.json")
                .j0(new ContentCallback(splashActivity));
    }

    public static void showConnectionError(SplashActivity splashActivity) {
        Toast
                .makeText(splashActivity,
                        "يرجي التحقق من صحة الاتصال بالانترنت",
                        Toast.LENGTH_SHORT).show();
        // Clearing the flag keeps routeFromIntent from navigating until loading succeeds again.
        splashActivity.contentLoaded = false;
        splashActivity.btnRetry.setVisibility(View.VISIBLE);
        splashActivity.prLoader.setVisibility(View.GONE);
    }

    /**
     * Turns the response string into a MainModel through j_2, then builds one StickerPackSerilized
     * for each pack in each category. Every path is derived from the pack id and the sticker ids.
     */
    public static void processData(SplashActivity splashActivity, String str) {
        Log.i(TAG,"processData: "+ str);

        j_2 gson = new j_2();
        MainModel raw = gson.b(str, MainModel.class);

        MainSerializedJson json = new MainSerializedJson();
        json.mIosAppStoreLink = "";
        json.mAndroidPlayStoreLink = "https://play.google.com/store/apps/details?id=" + splashActivity.getPackageName();
        json.mStickerPackSerilizeds = new ArrayList<>();

        // Adding Category
        for (Category category : raw.mCategories) {
            List<StickerPackRaw> l = category.mStickerPackRaw;
            // A category without a pack list is skipped, so the loop does not fail on it.
            if (l == null) {
                continue;
            }

            // Adding Package
            for (StickerPackRaw pack : l) {

                StickerPackSerilized stickerPackSerilized = new StickerPackSerilized();

                stickerPackSerilized.mAvoidCache = false;
                // For example, pack id 7 gives the identifier "package-7" and the tray image base
                // + "packages/package-7.png".
                stickerPackSerilized.mIdentifier = "package-" + pack.mId;
                stickerPackSerilized.mTrayImageFile = UrlUtils.getBaseUrl(splashActivity) + "packages/package-" + pack.mId + ".png";
                stickerPackSerilized.mImageDataVersion = "1";
                stickerPackSerilized.mLicenseAgreementWebsite = "";
                stickerPackSerilized.mName = pack.mName;
                stickerPackSerilized.mPrivacyPolicyWebsite = "";
                stickerPackSerilized.mFeatured = pack.mFeatured;
                stickerPackSerilized.mPublisher = "Sample Studio";
                stickerPackSerilized.mPublisherEmail = "stickers@publisher.example";
                stickerPackSerilized.mPublisherWebsite = "https:\\/\\/play.google.com\\/store\\/apps\\/developer?id=Sample Studio";
                // This is true when at least one sticker id is listed as animated. An empty list
                // makes the pack static.
                stickerPackSerilized.mAnimatedStickerPack = pack.mAnimatedStickers.size() > 0;

                ArrayList<StickerSerilized> arrayList = new ArrayList<>();
                List<Integer> stickerIds = pack.mStickers;
                // The continue comes before the pack is added to the output, so a pack with no
                // sticker ids is left out entirely.
                if (stickerIds == null) {
                    continue;
                }

                // Adding Sticker
                for (Integer i : stickerIds) {
                    StickerSerilized s = new StickerSerilized();
                    s.mEmojis = Arrays.asList("\uD83D\uDE04","\uD83D\uDE00");
                    // Sticker 3 is marked animated only if mAnimatedStickers contains 3. For pack
                    // 7 its image URL is base + "package-7/sticker-3.webp".
                    s.mIsAnimatedSticker = pack.mAnimatedStickers.contains(i);
                    s.mImageFile = UrlUtils.getBaseUrl(splashActivity) + "package-" + pack.mId + "/sticker-" + i + ".webp";
                    arrayList.add(s);
                }

                stickerPackSerilized.mStickers = arrayList;
                json.mStickerPackSerilizeds.add(stickerPackSerilized);
            }
        }

        // Convert list of packs into a Json

        gson = new j_2();
        // A fresh j_2 turns the filled MainSerializedJson into a string through its f method.
        String contentJson = gson.f(json);

        Log.i(TAG,"processData: "+ contentJson);

        File file =  new File(splashActivity.getStickerApplication().getContentDirectory(), "content-remote.json");
        // If creating the file fails, the error is only printed, and the string is still passed to
        // u.B1 with the same file.
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        u.B1(contentJson, file);
    }

    @Override
    public void initialize() {
        // Initialize helper classes
        getStickerApplication().initHelpers();
        // Helpers and services are set up before startLoading, which needs them for the base URL
        // and for billing.
        getStickerApplication().initServices();
        // Start loading content
        startLoading();
        // Subscribe to the "all" topic once the topics subscriber is available
        i_2<v0> subscriberTask = FirebaseMessaging.d().h_4;
        h.e.b.b.n.h_2<v0, Void> subscribeToAll = subscriber -> FirebaseMessaging.o("all", subscriber);
        // The cast assumes the subscriber task is an e0; any other type throws ClassCastException.
        // The continuation z runs subscribeToAll on executor k_2.a and completes subscriptionTask.
        // It is queued on b_3 before n() is called on the source task.
        e0<v0> sourceTask = (e0<v0>) subscriberTask;
        Executor executor = h.e.b.b.n.k_2.a;
        e0<Void> subscriptionTask = new e0<>();
        sourceTask.b_3.a(new z<>(executor, subscribeToAll, subscriptionTask));
        sourceTask.n();
        // Only success is logged. A failed subscription is not reported here and does not hold up
        // startup.
        subscriptionTask.c(h.e.b.b.n.k_2.a, new f_2<Void>() {
            @Override
            public void a(Void result) {
                Log.i(TAG, "onSuccess: subscribed");
            }
        });
    }

    /**
     * Returns at once until both billingReady and contentLoaded are true, so the call that finds
     * both set does the navigation.
     */
    public void routeFromIntent() {

        if (!billingReady || !contentLoaded) {
            return;
        }
        Intent intent;
        if (getIntent() != null && getIntent().getExtras() != null) {

            // The "type" extra picks the destination. A missing or empty value, like having no
            // extras at all, opens MainActivity.
            String notificationType = getIntent().getExtras().getString("type");

            if (!TextUtils.isEmpty(notificationType)) {
                switch (notificationType) {
                    case "new_pack":
                        intent = new Intent(this, MainActivity.class);
                        break;

                    case "link":
                        // MainActivity starts first so the external link opens above it. The
                        // finish and return skip the shared startActivity at the end.
                        startActivity(new Intent(this, MainActivity.class));

                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(getIntent().getExtras().getString("link")));
                        startActivity(intent);
                        finish();
                        return;

                    case "app":
                        startActivity(new Intent(this, MainActivity.class));

                        String appName = getIntent().getExtras().getString("app");

                        // Tries the market: URI first. If no activity handles it, the
                        // ActivityNotFoundException falls back to the web store page for the same
                        // package name.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
                        }
                        finish();
                        return;


                    case "editor":
                        intent = new Intent(this, CreateEditorPackActivity.class);
                        // MainActivity is started beneath the editor. The category id arrives as a
                        // string extra and is parsed to an int before being passed on.
                        startActivity(new Intent(this, MainActivity.class));
                        intent.putExtra("editor_category",Integer.parseInt(getIntent().getExtras().getString("editor_category_id")));
                        break;

                    case "open_category":
                        // Same pattern: MainActivity first, then CategoryActivity with the parsed
                        // "category_id", opened on top by the startActivity below.
                        startActivity(new Intent(this, MainActivity.class));
                        intent = new Intent(this, CategoryActivity.class);
                        intent.putExtra("category",Integer.parseInt(getIntent().getExtras().getString("category_id")));
                        break;

                    case "open_app":
                    // "open_app" and any unrecognized type go to MainActivity alone.
                    default:
                        intent = new Intent(this, MainActivity.class);
                }
            } else {
                intent = new Intent(this, MainActivity.class);
            }

        } else {
            intent = new Intent(this, MainActivity.class);
        }

        startActivity(intent);
        // finish removes the splash screen, so pressing back does not return to it.
        finish();
    }

    /**
     * Shows the loader, hides retry, and then starts two independent steps: the timestamp request
     * handled by TimestampCallback, and a new billing client whose state goes to
     * BillingStateListener.
     */
    public final void startLoading() {

        prLoader.setVisibility(View.VISIBLE);
        btnRetry.setVisibility(View.GONE);

        ApiClient.create(ContentService.class, this)
                .getTimestamp(UrlUtils.getBaseUrl(this) + "app-content.json-timestamp")
                .j0(new TimestampCallback(this));

        final k_2 listener = purchasesUpdatedListener;

        // The field is public and could be reassigned, so a null listener is rejected before the
        // client is built.
        if (null == listener) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        billingClient = new h.a.a.a.d_2(null,true, this, listener);
        billingClient.b(new BillingStateListener(this));

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_splash;
    }

}
