/*
 * Holds one TXVodPlayer rendered into the layout's video view, plus the overlay views found among
 * its inflated children. start creates the player only once, stop releases it and sets it to null,
 * and play, pause and resume do nothing while there is no player, so they are harmless before
 * start and after stop.
 */
package com.ellelor.douwan.ui.pk.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ellelor.douwan.R;
import com.ellelor.douwan.ui.pk.view.PkResultView.PkResultView;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * The PK stage: the question video with the PK views laid over it (video info, question popup,
 * answer popup and the result page), declared as its children in activity_pk. start() makes the
 * player, stop() releases it.
 */
public class PkGameView extends FrameLayout {

    private TXCloudVideoView videoView;
    private PkVideoInfoView infoView;
    private PkQuestionPopView questionView;
    private PkAnswerPopView answerView;
    private PkResultView resultView;

    private TXVodPlayer player;

    public PkGameView(@NonNull Context context) {
        super(context);
    }

    public PkGameView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are looked up only after inflation, so every getter returns null for a view
        // built in code without the layout.
        videoView = findViewById(R.id.pk_video_view);
        infoView = findViewById(R.id.pk_video_info);
        questionView = findViewById(R.id.pk_question_pop);
        answerView = findViewById(R.id.pk_answer_pop);
        resultView = findViewById(R.id.pk_result_view);
    }

    public void start() {
        // Calling start twice keeps the same player. The player fills the screen in portrait
        // rotation.
        if (player == null) {
            player = new TXVodPlayer(getContext());
            player.setPlayerView(videoView);
            player.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
            player.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        }
    }

    public void stop() {
        if (player != null) {
            player.stopPlay(true);
            // Setting the field to null turns later play, pause and resume calls into no-ops and
            // lets start build a new player.
            player = null;
            videoView.onDestroy();
        }
    }

    /**
     * Plays a question video, a cached file path or its url; does nothing before start().
     */
    public void play(String path) {
        if (player != null && path != null) {
            // Any video that is playing is stopped before the new path starts, so the same player
            // moves from one question video to the next.
            player.stopPlay(false);
            player.startPlay(path);
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null) {
            player.resume();
        }
    }

    public PkVideoInfoView getInfoView() {
        return infoView;
    }

    public PkQuestionPopView getQuestionView() {
        return questionView;
    }

    public PkAnswerPopView getAnswerView() {
        return answerView;
    }

    public PkResultView getResultView() {
        return resultView;
    }
}
