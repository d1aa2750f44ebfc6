/*
 * Runs one round of a PK inside PkController's state machine. enter resets the shared answers,
 * plays the question's video and shows the question view. Both the user's choice and the timeout
 * go through answer, which sends at most once. onSocketEvent accepts only this question's
 * answer_result_event and passes it to showResult, which writes both answers and the added scores
 * into PkManager, marks the options and schedules startRound for the next index. exit disposes
 * both timers and hides both popups, so a state that is left early fires nothing more.
 */
package com.ellelor.douwan.ui.pk.game;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ellelor.douwan.model.PkAnswerResultInfo;
import com.ellelor.douwan.model.PkPopAnswerItem;
import com.ellelor.douwan.model.QuestionInfo;
import com.ellelor.douwan.repository.preload.PreloadManager;
import com.ellelor.douwan.ui.pk.PkManager;
import com.ellelor.douwan.util.AppSession;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One question: plays its video and shows the question popup for 10 s. The answer, or "-1" when
 * the time runs out, goes to the room; the room's answer_result_event for this question (sent
 * once both players have answered) shows both answers and the scores, and 2.5 s later the next
 * question starts.
 */
public class PkQuestionState extends PkState {

    /**
     * The popup counts down 10 s; the timeout answer goes a little after it hides.
     */
    private static final long ANSWER_TIMEOUT_MS = 10500;

    private static final long RESULT_SHOW_MS = 2500;

    /**
     * Position in PkManager's question list; it is below the list size because startRound checks
     * before creating this state.
     */
    private final int index;

    private QuestionInfo question;

    /**
     * Set by the first answer or by showResult; later choices and the timeout are then ignored.
     */
    private boolean answered;

    /**
     * Stops a second answer_result_event for the same question from showing and scoring twice.
     */
    private boolean resultShown;

    /**
     * Timer that sends the "-1" answer; it is disposed when the result arrives or the state exits.
     */
    private Disposable timeout;

    /**
     * Timer that starts the next round; exit disposes it so a state left early does not start one.
     */
    private Disposable next;

    public PkQuestionState(PkController controller, int index) {
        super(controller);
        this.index = index;
    }

    @Override
    public void enter() {
        PkManager manager = controller.getManager();
        question = manager.getQuestionList().get(index);
        manager.getCurrentIndex().set(index);
        manager.getCurrentQuestion().set(question);
        // The previous question's answers are cleared so the views do not show them on the new
        // one.
        manager.getMyAnswer().set(null);
        manager.getOpponentAnswer().set(null);

        // The preloaded copy is played when there is one.
        File file = PreloadManager.getInstance().getCachedFile(question.getItemUrl());
        controller.getGameView().play(file != null ? file.getPath() : question.getItemUrl());

        controller.getRankView().setFlag(1);
        controller.getGameView().getAnswerView().setVisibility(View.INVISIBLE);
        // The question view reports the chosen option's index to answer.
        controller.getGameView().getQuestionView().show(this::answer);
        // The timer fires on the main thread, so answer and the views are touched from that
        // thread.
        timeout = Observable.timer(ANSWER_TIMEOUT_MS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(tick -> answer(-1));
    }

    /**
     * Sends the chosen option's id, or "-1" for none; only the first call counts.
     */
    private void answer(int option) {
        if (answered) {
            return;
        }
        answered = true;
        List<QuestionInfo.Option> options = question.getOptions();
        // An index outside the options sends "-1"; for example, -1 from the timer, or 4 with three
        // options.
        String optionId = option >= 0 && options != null && option < options.size()
                ? options.get(option).getOptionId() : "-1";
        controller.submitAnswer(optionId);
    }

    @Override
    public void onSocketEvent(String name, String data) {
        // Any other event name, or a repeat once the result is shown, is dropped.
        if (!"answer_result_event".equals(name) || resultShown) {
            return;
        }
        PkAnswerResultInfo info = JSON.parseObject(data, PkAnswerResultInfo.class);
        // Results of another question (its right option is not one of ours) are ignored.
        if (info == null || info.getAnswers() == null || findOption(info.getRightOption()) < 0) {
            return;
        }
        showResult(info);
    }

    private int findOption(String optionId) {
        List<QuestionInfo.Option> options = question.getOptions();
        if (options != null && optionId != null) {
            for (int i = 0; i < options.size(); i++) {
                if (optionId.equals(options.get(i).getOptionId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void showResult(PkAnswerResultInfo info) {
        resultShown = true;
        // Setting answered stops a late choice or timeout from sending after the result.
        answered = true;
        if (timeout != null) {
            timeout.dispose();
        }
        controller.getGameView().getQuestionView().hide();

        PkManager manager = controller.getManager();
        String selfId = AppSession.getToken();
        PkAnswerResultInfo.Answer mine = null;
        PkAnswerResultInfo.Answer other = null;
        for (PkAnswerResultInfo.Answer answer : info.getAnswers()) {
            // The entry whose user id equals this session's token is ours. Any other entry becomes
            // the opponent, the last one if there are several.
            if (selfId != null && selfId.equals(answer.getUserId())) {
                mine = answer;
            } else {
                other = answer;
            }
        }
        manager.getMyAnswer().set(mine);
        manager.getOpponentAnswer().set(other);
        // The answer's score is this question's; the totals add up here.
        if (mine != null) {
            // For example, a total of 20 plus a round score of 10 gives 30.
            manager.getMyScore().set(manager.getMyScore().get() + mine.getScore());
        }
        if (other != null) {
            manager.getOpponentScore().set(manager.getOpponentScore().get() + other.getScore());
        }
        controller.getRankView().animateCounts();
        controller.getRankView().setFlag(1 | 8 | 0x10);

        // State 1 marks the right option, 2 a wrong one somebody chose, 0 the rest.
        List<PkPopAnswerItem> items = new ArrayList<>();
        for (QuestionInfo.Option option : question.getOptions()) {
            String id = option.getOptionId();
            boolean self = mine != null && id.equals(mine.getOption());
            boolean opponent = other != null && id.equals(other.getOption());
            // For example, with B right, mine A and theirs B: A gets 2 with self set, B gets 1
            // with opponent set, and C gets 0.
            int state = id.equals(info.getRightOption()) ? 1 : (self || opponent) ? 2 : 0;
            items.add(new PkPopAnswerItem(option.getOption(), state, self, opponent));
        }
        controller.getGameView().getAnswerView().setAnswers(items);
        controller.getGameView().getAnswerView().setVisibility(View.VISIBLE);

        next = Observable.timer(RESULT_SHOW_MS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(tick -> controller.startRound(index + 1));
    }

    @Override
    public void exit() {
        if (timeout != null) {
            timeout.dispose();
        }
        if (next != null) {
            next.dispose();
        }
        // The popups are hidden here as well, so neither the result state nor a released screen
        // inherits them.
        controller.getGameView().getQuestionView().hide();
        controller.getGameView().getAnswerView().setVisibility(View.INVISIBLE);
    }
}
