/*
 * Relays each record-screen click and dialog action to a VideoRecordView, under the view's own
 * handler names. It keeps no state, and it hands dialogs on without dismissing them, so the view
 * decides when they close. It also builds the fixed list of example videos offered on that screen.
 */
package com.ellelor.douwan.ui.presenter;

import android.app.Dialog;

import com.ellelor.douwan.model.ExampleVideo;
import com.ellelor.douwan.ui.BasePresenter;
import com.ellelor.douwan.ui.view.VideoRecordView;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the record screen and its dialogs. Every click is passed straight to the
 * VideoRecordView.
 */
public class ExampleItemPresenter extends BasePresenter<VideoRecordView> {

    public ExampleItemPresenter(VideoRecordView view) {
        super(view);
    }

    public void onBackClick() {
        view.onExitClick();
    }

    /**
     * The dialog is passed on still open; onExitConfirm decides what to close.
     */
    public void confirmExit(Dialog dialog) {
        view.onExitConfirm(dialog);
    }

    public void onVideoClick(ExampleVideo exampleVideo) {
        view.onExampleVideoClick(exampleVideo);
    }

    /**
     * The next button maps to the view's short-record handler.
     */
    public void onNextClick() {
        view.onShortRecordClick();
    }

    /**
     * Unlike the dismissDialog of the other presenters, this one does not dismiss; closing is left
     * to onExampleDialogDismissed.
     */
    public void dismissDialog(Dialog dialog) {
        view.onExampleDialogDismissed(dialog);
    }

    /**
     * The examples image in the bottom layout (onExampleClick) opens the examples, and the delete
     * image beside the delete text (onDeleteClick) arms the delete.
     */
    public void onExampleClick() {
        view.onExampleClick();
    }

    /**
     * The dialog's first option confirms a new recording, and the dialog goes to the view still
     * open.
     */
    public void onFirstOptionClick(Dialog dialog) {
        view.onNewRecordConfirm(dialog);
    }

    public void onDeleteClick() {
        view.onDeleteClick();
    }

    public void onRecordStateClick() {
        view.onRecordClick();
    }

    /**
     * Goes to onNewRecordClick, which is separate from onNewRecordConfirm, the handler that
     * onFirstOptionClick reaches.
     */
    public void onRecordAgainClick() {
        view.onNewRecordClick();
    }

    public void onSwitchCameraClick() {
        view.onSwitchCameraClick();
    }

    /**
     * Builds a fresh list on each call, six pairs of cover image and video address in a fixed
     * order, so a caller may change the returned list without affecting later calls.
     */
    public List<ExampleVideo> getExampleVideos() {
        List<ExampleVideo> exampleVideos = new ArrayList<>();

        exampleVideos.add(new ExampleVideo("https://videoapp.example/download/demonstration/zjp.png", "https://s.videoapp.example/group1/M00/00/21/Ch7_5VqC3jaAEjjRAEp5SixNPP8075.mp4"));
        exampleVideos.add(new ExampleVideo("https://videoapp.example/download/demonstration/yjp.png", "https://s.videoapp.example/group1/M00/00/04/ChvCGVp6kkqAK7a1ABn8adD7IW0907.mp4"));
        exampleVideos.add(new ExampleVideo("https://videoapp.example/download/demonstration/yqdr.png", "https://s.videoapp.example/group1/M00/00/06/ChuuoVp6kfaAZJHGABlq6boe4uw925.mp4"));
        exampleVideos.add(new ExampleVideo("https://videoapp.example/download/demonstration/zjdd.png", "https://s.videoapp.example/group1/M00/00/46/ChvCGVqeXICAfYDLADHWebwlyac437.mp4"));
        exampleVideos.add(new ExampleVideo("https://videoapp.example/download/demonstration/hwgs.png", "https://s.videoapp.example/group1/M00/00/04/Ch7_5Vp6kpqAXeLTABNEsDIkIkk580.mp4"));
        exampleVideos.add(new ExampleVideo("https://videoapp.example/download/demonstration/lhgs.png", "https://s.videoapp.example/group1/M00/00/69/ChuuoVquX_qAOLsoADHxR--8yGo007.mp4"));

        return exampleVideos;
    }
}
