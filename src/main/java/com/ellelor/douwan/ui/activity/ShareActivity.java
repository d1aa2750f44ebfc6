/*
 * Hosts one share dialog, chosen by scene. Each static starter writes a ShareScene name into
 * "params1" and scene-specific strings into "params2" to "params4". onCreate calls dispatchIntent,
 * which builds the matching BaseShareDialog subclass into the presenter field, registers this
 * activity as its listener and populates it. The dialog calls back through ShareActionListener;
 * the callbacks either forward to the presenter or finish the activity, and only a dismiss returns
 * RESULT_OK. ShareEvents from the EventBus and activity results also go to the presenter.
 */
package com.ellelor.douwan.ui.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ellelor.douwan.R;
import com.ellelor.douwan.event.ShareEvent;
import com.ellelor.douwan.ui.share.BaseShareDialog;
import com.ellelor.douwan.ui.share.ShareActionListener;
import com.ellelor.douwan.ui.share.ShareAnswerResult;
import com.ellelor.douwan.ui.share.ShareGuess;
import com.ellelor.douwan.ui.share.ShareInviteCode;
import com.ellelor.douwan.ui.share.ShareItem;
import com.ellelor.douwan.ui.share.ShareOwnedItem;
import com.ellelor.douwan.ui.share.ShareRace;
import com.ellelor.douwan.ui.share.ShareScene;
import com.ellelor.douwan.util.EventBus;
import com.ellelor.douwan.util.Logger;
import com.ellelor.douwan.util.ToastUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ShareActivity extends BaseActivity implements ShareActionListener {

    /**
     * Set by dispatchIntent and used by every callback and by the share-event subscription; it
     * stays null if no case in dispatchIntent matches.
     */
    private BaseShareDialog presenter;

    /**
     * The caller picks the request code; MainActivity passes 1 and treats RESULT_OK as a finished
     * share.
     */
    public static void startEnterRace(Activity activity, String raceId, int requestCode) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("params1", ShareScene.ENTER_RACE.name());
        intent.putExtra("params2", raceId);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startUploadVideo(Activity activity, String itemId, String ownerId) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("params1", ShareScene.UPLOAD_VIDEO.name());
        intent.putExtra("params2", itemId);
        intent.putExtra("params3", ownerId);
        activity.startActivityForResult(intent, 0);
    }

    public static void startSmallVideo(Activity activity, String raceId, String itemId, String ownerName) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("params1", ShareScene.SMALL_VIDEO.name());
        intent.putExtra("params2", raceId);
        intent.putExtra("params3", itemId);
        intent.putExtra("params4", ownerName);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * tempAnswer travels as the string "true" or "false" in params4 and is parsed back in
     * initAnswerWrong.
     */
    public static void startAnswerWrong(Activity activity, String raceId, String answer, boolean tempAnswer) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("params1", ShareScene.ANSWER_WRONG.name());
        intent.putExtra("params2", raceId);
        intent.putExtra("params3", answer);
        intent.putExtra("params4", String.valueOf(tempAnswer));
        activity.startActivityForResult(intent, 101);
    }

    /**
     * Relive-card and race-end shares start without a request code, so no result goes back to the
     * caller.
     */
    public static void startReliveCard(Context context) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("params1", ShareScene.RELIVE_CARD.name());
        context.startActivity(intent);
    }

    public static void startRaceEnd(Context context, String raceId) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("params1", ShareScene.RACE_END.name());
        intent.putExtra("params2", raceId);
        context.startActivity(intent);
    }

    /**
     * The race-end share as RaceResultView starts it.
     */
    public static void start(Context context, String raceId) {
        startRaceEnd(context, raceId);
    }

    private void initEnterRace(Intent intent) {
        String raceId = intent.getStringExtra("params2");
        this.presenter = new ShareGuess(this, raceId);
        this.presenter.setListener(this);
        this.presenter.populateView();
    }

    private void initSmallVideo(Intent intent) {
        String raceId = intent.getStringExtra("params2");
        String itemId = intent.getStringExtra("params3");
        String ownerName = intent.getStringExtra("params4");
        this.presenter = new ShareOwnedItem(this, raceId, itemId, ownerName);
        this.presenter.setListener(this);
        this.presenter.populateView();
    }

    private void initRaceEnd(Intent intent) {
        String raceId = intent.getStringExtra("params2");
        this.presenter = new ShareRace(this, raceId);
        this.presenter.setListener(this);
        this.presenter.populateView();
    }

    private void initUploadVideo(Intent intent) {
        String raceId = intent.getStringExtra("params2");
        String itemId = intent.getStringExtra("params3");
        this.presenter = new ShareItem(this, raceId, itemId);
        this.presenter.setListener(this);
        this.presenter.populateView();
    }

    private void initAnswerWrong(Intent intent) {
        String raceId = intent.getStringExtra("params2");
        String answer = intent.getStringExtra("params3");
        // Boolean.valueOf gives true only for "true" in any letter case; a missing extra gives
        // false.
        boolean tempAnswer = Boolean.valueOf(intent.getStringExtra("params4"));
        this.presenter = new ShareAnswerResult(this, raceId, answer, tempAnswer);
        this.presenter.setListener(this);
        this.presenter.populateView();
    }

    private void dispatchIntent() {
        Intent intent = this.getIntent();
        // params1 must be a ShareScene constant name, as every starter here sets it; Enum.valueOf
        // throws on null or on an unknown name.
        ShareScene scene = ShareScene.valueOf(intent.getStringExtra("params1"));
        switch (scene) {
            case ENTER_RACE:
                this.initEnterRace(intent);
                break;

            case SMALL_VIDEO:
                this.initSmallVideo(intent);
                break;

            case RACE_END:
                this.initRaceEnd(intent);
                break;

            case UPLOAD_VIDEO:
                this.initUploadVideo(intent);
                break;

            case ANSWER_WRONG:
                this.initAnswerWrong(intent);
                break;

            case RELIVE_CARD:
                this.initReliveCard();
                break;
        }
    }

    private void initReliveCard() {
        this.presenter = new ShareInviteCode(this);
        this.presenter.setListener(this);
        this.presenter.populateView();
    }

    private void subscribeShareEvents() {
        // observeOn hands each ShareEvent to the main thread before reportShare, whatever thread
        // posted it; errors are only logged, and the subscription is composed with
        // ActivityEvent.DESTROY.
        EventBus.getInstance()
                .ofType(ShareEvent.class)
                .compose(bindEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> this.presenter.reportShare(event.getShareCode()), error -> {
                    Logger.logError(error.getMessage());
                });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dispatchIntent must run first, because the share-event handler and all listener
        // callbacks dereference presenter.
        this.dispatchIntent();
        this.subscribeShareEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onShareStart() {
        // The default share is requested when sharing starts; onShareCancel asks for the alternate
        // one.
        this.presenter.requestShareDefault();
    }

    @Override
    public void onShareSuccess() {

    }

    @Override
    public void onShareError() {

    }

    @Override
    public void onShareCancel() {
        this.presenter.requestShareAlternate();
    }

    @Override
    public void onShareSelected(String shareCode) {
        // Null or empty codes are ignored; others are trimmed, put on the clipboard and confirmed
        // with a copy_success toast.
        if (!TextUtils.isEmpty(shareCode)) {
            ClipboardManager clipboardManager = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
            clipboardManager.setText(shareCode.trim());
            ToastUtil.showToastText(this, this.getString(R.string.copy_success));
        }
    }

    @Override
    public void onShareSelectedAlternate(String shareCode) {
        // Only the invite-code dialog takes a submitted code; in other scenes this callback does
        // nothing.
        if (this.presenter instanceof ShareInviteCode) {
            ((ShareInviteCode)this.presenter).submitInviteCode(shareCode);
        }
    }

    @Override
    public void onShareDismiss() {
        // RESULT_OK is set only here, so the caller can tell a dismissed share from onShareReset
        // or Back, which finish with the default RESULT_CANCELED.
        this.setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public void onShareLoad() {
        // Only the answer-result dialog can use a relive card; other scenes ignore this callback.
        if (this.presenter instanceof  ShareAnswerResult) {
            ((ShareAnswerResult) this.presenter).useReliveCard();
        }
    }

    @Override
    public void onShareReset() {
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code, goes to the presenter.
        this.presenter.onActivityResult(requestCode, resultCode, data);
    }
}
