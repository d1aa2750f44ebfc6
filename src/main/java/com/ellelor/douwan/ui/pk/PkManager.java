/*
 * Holds one PK's data in a process-wide singleton that the setters fill before play and the game
 * code reads. getInstance creates it lazily and release drops it. isInvalid tells whether a room
 * and questions are set, so a screen can check before starting. Plain fields are set once before
 * play. The Observable fields feed data binding and the LiveData fields feed lifecycle observers
 * during the game, while PkQuestionState writes the current question, answers and scores.
 */
package com.ellelor.douwan.ui.pk;

import android.arch.lifecycle.MutableLiveData;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;

import com.ellelor.douwan.model.LevelConfigInfo;
import com.ellelor.douwan.model.LevelInfo;
import com.ellelor.douwan.model.PkAnswerResultInfo;
import com.ellelor.douwan.model.PkResultInfo;
import com.ellelor.douwan.model.PkUser;
import com.ellelor.douwan.model.QuestionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of one PK, shared by the match screen, the game screen and the PK views: the players,
 * their levels, the questions, the room, and the scores, answers and results the views observe.
 * Create and read it on the main thread.
 */
public class PkManager {

    /**
     * Null before the first getInstance and after release; only the synchronized static methods
     * read or write it.
     */
    private static PkManager instance;

    /**
     * Never null, because setLevels turns null into an empty list.
     */
    private List<LevelConfigInfo> levels = new ArrayList<>();
    private LevelInfo selfLevel;
    /**
     * Never null, because setQuestions turns null into an empty list; isInvalid relies on that
     * when it calls isEmpty.
     */
    private ArrayList<QuestionInfo> questions = new ArrayList<>();
    private String roomId;
    private PkUser opponent;
    private int countdown;

    private final ObservableInt myScore = new ObservableInt();
    private final ObservableInt opponentScore = new ObservableInt();
    private final ObservableInt knifeCount = new ObservableInt();
    private final ObservableInt reliveCount = new ObservableInt();
    private final ObservableInt currentIndex = new ObservableInt();
    private final ObservableField<QuestionInfo> currentQuestion = new ObservableField<>();
    private final ObservableField<PkResultInfo.ResultInfo> myResult = new ObservableField<>();
    private final ObservableField<PkResultInfo.ResultInfo> opponentResult = new ObservableField<>();
    private final ObservableField<PkAnswerResultInfo.Answer> myAnswer = new ObservableField<>();
    private final ObservableField<PkAnswerResultInfo.Answer> opponentAnswer = new ObservableField<>();

    private final MutableLiveData<PkUser> selfUser = new MutableLiveData<>();
    /**
     * 0 while playing; after the result 1 lost, 2 won, 3 a draw.
     */
    private final MutableLiveData<Integer> roomState = new MutableLiveData<>();
    private final MutableLiveData<PkResultInfo.ResultInfo> resultLiveData = new MutableLiveData<>();

    private PkManager() {
        // roomState starts at 0 (playing) rather than null. LiveData.setValue must run on the main
        // thread, which is why the instance has to be created there.
        roomState.setValue(0);
    }

    public static synchronized PkManager getInstance() {
        if (instance == null) {
            instance = new PkManager();
        }
        return instance;
    }

    /**
     * Drops the PK; the next getInstance starts a new one.
     */
    public static synchronized void release() {
        // Only the reference is cleared. A holder of the old instance keeps its values; for
        // example, PkController keeps the manager it got in its constructor.
        instance = null;
    }

    /**
     * True when there is no PK to play: no room or no questions.
     */
    public static synchronized boolean isInvalid() {
        // For example, a room id that is set combined with setQuestions(null) gives true, because
        // the list becomes empty.
        return instance == null || instance.roomId == null || instance.questions.isEmpty();
    }

    public void setLevels(List<LevelConfigInfo> levels) {
        // The given list is kept as the same reference, so later changes by the caller show here.
        this.levels = levels == null ? new ArrayList<>() : levels;
    }

    /**
     * The name of the level with this id, or null when it is not among the levels.
     */
    public String getLevelName(int levelId) {
        // Linear search in which the first level with a matching id wins. For example, with ids 1,
        // 2 and 3, a levelId of 4 returns null.
        for (LevelConfigInfo level : levels) {
            if (level.getId() == levelId) {
                return level.getLevelLab();
            }
        }
        return null;
    }

    public LevelInfo getSelfLevel() {
        return selfLevel;
    }

    public void setSelfLevel(LevelInfo selfLevel) {
        this.selfLevel = selfLevel;
    }

    public List<QuestionInfo> getQuestionList() {
        // Returns the manager's own list, so the caller sees and can change the questions.
        return questions;
    }

    public void setQuestions(ArrayList<QuestionInfo> questions) {
        this.questions = questions == null ? new ArrayList<>() : questions;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public PkUser getOpponent() {
        return opponent;
    }

    public void setOpponent(PkUser opponent) {
        this.opponent = opponent;
    }

    /**
     * Milliseconds to wait before the first question.
     */
    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public ObservableInt getMyScore() {
        return myScore;
    }

    public ObservableInt getOpponentScore() {
        return opponentScore;
    }

    public ObservableInt getKnifeCount() {
        return knifeCount;
    }

    public ObservableInt getReliveCount() {
        return reliveCount;
    }

    /**
     * The index of the question being played, from 0.
     */
    public ObservableInt getCurrentIndex() {
        return currentIndex;
    }

    public ObservableField<QuestionInfo> getCurrentQuestion() {
        return currentQuestion;
    }

    public ObservableField<PkResultInfo.ResultInfo> getMyResult() {
        return myResult;
    }

    public ObservableField<PkResultInfo.ResultInfo> getOpponentResult() {
        return opponentResult;
    }

    public ObservableField<PkAnswerResultInfo.Answer> getMyAnswer() {
        return myAnswer;
    }

    public ObservableField<PkAnswerResultInfo.Answer> getOpponentAnswer() {
        return opponentAnswer;
    }

    public MutableLiveData<PkUser> getSelfUser() {
        return selfUser;
    }

    public MutableLiveData<Integer> getRoomState() {
        return roomState;
    }

    public MutableLiveData<PkResultInfo.ResultInfo> getResultLiveData() {
        return resultLiveData;
    }
}
