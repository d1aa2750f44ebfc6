/*
 * Translates between the two keys the binding runtime uses for a layout: getLayoutId turns the
 * root view's tag string into an R.layout id, and getDataBinder turns that id plus the inflated
 * root view into a new binding object. The two switches list the same layouts in the same
 * alphabetical order and must stay in step, because a tag that resolves to an id with no binder
 * case still ends in null. Unknown input never throws here: an unmatched tag gives 0 and an
 * unmatched id gives null, leaving the caller to decide what that means. The multi-root overload
 * and the BR-name lookup return null for every input.
 */
package android.databinding;

import android.view.View;

import com.ellelor.douwan.R;

/**
 * The layout-to-binding table that a data-binding build generates: each bound layout, known by
 * its root's "layout/NAME_0" tag, is bound by its hand-written binding class.
 */
class DataBinderMapper {

    static final int TARGET_MIN_SDK = 16;

    /**
     * Builds a new binding on every call, since nothing is cached here, and hands the component
     * through unchanged, null included.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The case labels compile only because the R.layout fields are constant expressions in
        // this module. Each id picks exactly one constructor, and neither the class name nor its
        // package follows from the layout name by any rule, so look a class up here rather than
        // deriving it.
        switch (layoutId) {
            case R.layout.activity_bind_account:
                return new com.ellelor.douwan.binding.ActivityBindAccountBinding(component, view);
            // This class comes from the databinding package while the one above comes from
            // binding. The package is chosen per layout, and a constructor call with the wrong
            // package will not compile.
            case R.layout.activity_dan_ladder:
                return new com.ellelor.douwan.databinding.ActivityDanLadderBinding(component, view);
            case R.layout.activity_fill_profile:
                return new com.ellelor.douwan.binding.ActivityFillProfileBinding(component, view);
            // The layout name and class name differ completely here. A view tagged
            // layout/activity_gessing_0 resolves to this id and is bound by RaceBinding, whose
            // bind method checks for that same tag.
            case R.layout.activity_gessing:
                return new com.ellelor.douwan.binding.RaceBinding(component, view);
            // activity_login and activity_main drop the Activity prefix in their class names
            // (LoginBinding, MainBinding), unlike activity_bind_account above, which keeps it.
            case R.layout.activity_login:
                return new com.ellelor.douwan.binding.LoginBinding(component, view);
            case R.layout.activity_main:
                return new com.ellelor.douwan.binding.MainBinding(component, view);
            case R.layout.activity_match:
                return new com.ellelor.douwan.databinding.ActivityMatchBinding(component, view);
            case R.layout.activity_pk:
                return new com.ellelor.douwan.databinding.ActivityPkBinding(component, view);
            // activity_pk_enter maps to PkEnterBinding without the prefix, while activity_pk just
            // above keeps it as ActivityPkBinding.
            case R.layout.activity_pk_enter:
                return new com.ellelor.douwan.databinding.PkEnterBinding(component, view);
            case R.layout.activity_ranking:
                return new com.ellelor.douwan.binding.RankingBinding(component, view);
            // activity_register and activity_reset_password put Activity at the end of the class
            // name instead of the front.
            case R.layout.activity_register:
                return new com.ellelor.douwan.binding.RegisterActivityBinding(component, view);
            case R.layout.activity_relive_card:
                return new com.ellelor.douwan.databinding.ReliveCardBinding(component, view);
            case R.layout.activity_reset_password:
                return new com.ellelor.douwan.binding.ResetPasswordActivityBinding(component, view);
            // The three activity_share_* screens drop the Activity prefix and are all taken from
            // the databinding package.
            case R.layout.activity_share_upload:
                return new com.ellelor.douwan.databinding.ShareUploadBinding(component, view);
            case R.layout.activity_share_video:
                return new com.ellelor.douwan.databinding.ShareVideoBinding(component, view);
            case R.layout.activity_share_wrong_answer:
                return new com.ellelor.douwan.databinding.ShareWrongAnswerBinding(component, view);
            case R.layout.activity_small_video:
                return new com.ellelor.douwan.binding.SmallVideoActivityBinding(component, view);
            case R.layout.activity_upgrade:
                return new com.ellelor.douwan.binding.UpgradeActivityBinding(component, view);
            case R.layout.activity_user_account:
                return new com.ellelor.douwan.binding.ActivityUserAccountBinding(component, view);
            case R.layout.activity_video_list:
                return new com.ellelor.douwan.binding.ActivityVideoListBinding(component, view);
            case R.layout.activity_video_process:
                return new com.ellelor.douwan.binding.ActivityVideoProcessBinding(component, view);
            case R.layout.activity_video_record:
                return new com.ellelor.douwan.binding.VideoRecordBinding(component, view);
            case R.layout.activity_video_release:
                return new com.ellelor.douwan.binding.VideoReleaseBinding(component, view);
            // activity_world_ranking becomes WorldRankBinding, which both drops the prefix and
            // shortens ranking to Rank.
            case R.layout.activity_world_ranking:
                return new com.ellelor.douwan.databinding.WorldRankBinding(component, view);
            case R.layout.answer_pop_view:
                return new com.ellelor.douwan.binding.AnswerPopViewBinding(component, view);
            case R.layout.answer_video_info_view:
                return new com.ellelor.douwan.binding.AnswerVideoInfoViewBinding(component, view);
            case R.layout.base_activity_title:
                return new com.ellelor.douwan.binding.BaseActivityTitleBinding(component, view);
            // The three bind_account dialogs keep their whole layout name, Layout suffix included,
            // in their class names.
            case R.layout.bind_account_fail_dialog_layout:
                return new com.ellelor.douwan.binding.BindAccountFailDialogLayoutBinding(component, view);
            case R.layout.bind_account_first_dialog_layout:
                return new com.ellelor.douwan.binding.BindAccountFirstDialogLayoutBinding(component, view);
            case R.layout.bind_account_second_dialog_layout:
                return new com.ellelor.douwan.binding.BindAccountSecondDialogLayoutBinding(component, view);
            case R.layout.bubble_anim_view:
                return new com.ellelor.douwan.binding.BubbleAnimViewBinding(component, view);
            // dan_ladder_item, like activity_dan_ladder, is bound by a class from the databinding
            // package.
            case R.layout.dan_ladder_item:
                return new com.ellelor.douwan.databinding.DanLadderItemBinding(component, view);
            case R.layout.dialog_login:
                return new com.ellelor.douwan.binding.DialogLoginBinding(component, view);
            case R.layout.dialog_rule_layout:
                return new com.ellelor.douwan.binding.DialogRuleLayoutBinding(component, view);
            case R.layout.dialog_settings:
                return new com.ellelor.douwan.binding.DialogSettingsBinding(component, view);
            case R.layout.disconnect_dialog_layout:
                return new com.ellelor.douwan.databinding.DisconnectDialogLayoutBinding(component, view);
            case R.layout.example_item:
                return new com.ellelor.douwan.binding.ExampleItemBinding(component, view);
            case R.layout.example_song_view:
                return new com.ellelor.douwan.binding.ExampleSongViewBinding(component, view);
            // The exit dialogs order their names in two ways: exit_answer, exit_process and
            // exit_record map to DialogExit… classes, while exit_release maps to
            // ExitReleaseVideoDialogBinding.
            case R.layout.exit_answer_dialog_layout:
                return new com.ellelor.douwan.binding.DialogExitAnswerBinding(component, view);
            case R.layout.exit_process_video_dialog_layout:
                return new com.ellelor.douwan.binding.DialogExitProcessVideoBinding(component, view);
            case R.layout.exit_record_video_dialog_layout:
                return new com.ellelor.douwan.binding.DialogExitRecordVideoBinding(component, view);
            case R.layout.exit_release_video_dialog_layout:
                return new com.ellelor.douwan.binding.ExitReleaseVideoDialogBinding(component, view);
            // gessing_title_bar_layout maps to GessingTitleBarBinding. It drops Layout but keeps
            // the gessing spelling of its layout file.
            case R.layout.gessing_title_bar_layout:
                return new com.ellelor.douwan.binding.GessingTitleBarBinding(component, view);
            case R.layout.match_loading_layout:
                return new com.ellelor.douwan.databinding.MatchLoadingLayoutBinding(component, view);
            case R.layout.match_vs_layout:
                return new com.ellelor.douwan.databinding.MatchVsLayoutBinding(component, view);
            case R.layout.new_record_video_dialog_layout:
                return new com.ellelor.douwan.binding.NewRecordVideoDialogBinding(component, view);
            // Some *_dialog_layout entries drop the Layout suffix (NormalDialogBinding,
            // UpdateDialogBinding, VideoNormDialogBinding) while others keep it
            // (PkBannerDialogLayoutBinding, RedPacketsDialogLayoutBinding).
            case R.layout.normal_dialog_layout:
                return new com.ellelor.douwan.binding.NormalDialogBinding(component, view);
            case R.layout.password_edit_text:
                return new com.ellelor.douwan.binding.PasswordEditTextBinding(component, view);
            // The pk_*_view layouts drop View from their class names, so pk_answer_pop_item_view
            // becomes PkAnswerPopItemBinding, whereas answer_pop_view above keeps it as
            // AnswerPopViewBinding.
            case R.layout.pk_answer_pop_item_view:
                return new com.ellelor.douwan.databinding.PkAnswerPopItemBinding(component, view);
            case R.layout.pk_answer_pop_view:
                return new com.ellelor.douwan.databinding.PkAnswerPopBinding(component, view);
            case R.layout.pk_banner_dialog_layout:
                return new com.ellelor.douwan.databinding.PkBannerDialogLayoutBinding(component, view);
            case R.layout.pk_question_pop_view:
                return new com.ellelor.douwan.databinding.PkQuestionPopBinding(component, view);
            case R.layout.pk_result_view:
                return new com.ellelor.douwan.databinding.PkResultBinding(component, view);
            case R.layout.pk_title_layout:
                return new com.ellelor.douwan.databinding.PkTitleBinding(component, view);
            case R.layout.pk_video_info_layout:
                return new com.ellelor.douwan.databinding.PkVideoInfoBinding(component, view);
            // pk_video_list_item and race_video_list_item have parallel names but come from
            // different packages, databinding here and binding below.
            case R.layout.pk_video_list_item:
                return new com.ellelor.douwan.databinding.PkVideoListItemBinding(component, view);
            case R.layout.preheat_view:
                return new com.ellelor.douwan.binding.PreheatViewBinding(component, view);
            case R.layout.question_pop_view:
                return new com.ellelor.douwan.binding.QuestionPopViewBinding(component, view);
            case R.layout.race_item_layout:
                return new com.ellelor.douwan.binding.RaceItemLayoutBinding(component, view);
            case R.layout.race_result_view:
                return new com.ellelor.douwan.binding.RaceResultViewBinding(component, view);
            case R.layout.race_video_list_item:
                return new com.ellelor.douwan.binding.RaceVideoListItemBinding(component, view);
            case R.layout.rank_explain_dialog_layout:
                return new com.ellelor.douwan.databinding.RankExplainDialogLayoutBinding(component, view);
            // rank_first_item, rank_normal_item and rank_second_item are separate layouts with
            // separate binding classes, so a change to one does not reach the others.
            case R.layout.rank_first_item:
                return new com.ellelor.douwan.binding.RankFirstItemBinding(component, view);
            case R.layout.rank_normal_item:
                return new com.ellelor.douwan.binding.RankNormalItemBinding(component, view);
            case R.layout.rank_second_item:
                return new com.ellelor.douwan.binding.RankSecondItemBinding(component, view);
            case R.layout.ranking_fragment:
                return new com.ellelor.douwan.binding.RankingFragmentBinding(component, view);
            case R.layout.red_packets_dialog_layout:
                return new com.ellelor.douwan.binding.RedPacketsDialogLayoutBinding(component, view);
            case R.layout.right_bottom_vertical_bar:
                return new com.ellelor.douwan.binding.RightBottomVerticalBarBinding(component, view);
            case R.layout.share_content_race:
                return new com.ellelor.douwan.binding.ShareContentRaceBinding(component, view);
            case R.layout.share_content_upload:
                return new com.ellelor.douwan.binding.ShareContentUploadBinding(component, view);
            case R.layout.share_content_wrong:
                return new com.ellelor.douwan.binding.ShareContentWrongBinding(component, view);
            case R.layout.share_parent_layout:
                return new com.ellelor.douwan.binding.ShareParentLayoutBinding(component, view);
            case R.layout.share_relive_card_view:
                return new com.ellelor.douwan.binding.ShareReliveCardViewBinding(component, view);
            case R.layout.subject_item_layout:
                return new com.ellelor.douwan.binding.SubjectItemLayoutBinding(component, view);
            case R.layout.update_dialog_layout:
                return new com.ellelor.douwan.binding.UpdateDialogBinding(component, view);
            case R.layout.verification_code_layout:
                return new com.ellelor.douwan.binding.VerificationCodeBinding(component, view);
            // video_fullscreen_video maps to VideoFullscreenBinding, dropping the trailing video.
            case R.layout.video_fullscreen_video:
                return new com.ellelor.douwan.binding.VideoFullscreenBinding(component, view);
            case R.layout.video_list_item:
                return new com.ellelor.douwan.binding.VideoListItemBinding(component, view);
            case R.layout.video_norm_dialog_layout:
                return new com.ellelor.douwan.binding.VideoNormDialogBinding(component, view);
            case R.layout.video_pop_window:
                return new com.ellelor.douwan.binding.VideoPopWindowBinding(component, view);
            case R.layout.world_rank_item:
                return new com.ellelor.douwan.databinding.WorldRankItemBinding(component, view);
        }
        // Reached for any id not listed above, including the 0 from getLayoutId's no-match case. A
        // caller that chains the two methods therefore gets null rather than an exception for an
        // unknown tag.
        return null;
    }

    /**
     * Returns null for every id, so none of these layouts is bound from several root views at
     * once. Only the single-view overload creates bindings.
     */
    ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    /**
     * Matches the whole tag exactly and case-sensitively through String.equals, so a tag that
     * differs by one character or ends in anything but _0 gives 0. Example:
     * "layout/activity_login_0" returns R.layout.activity_login, which getDataBinder then turns
     * into a LoginBinding.
     */
    int getLayoutId(String tag) {
        // Checked first because a switch on a null String throws NullPointerException; a view with
        // no tag yields 0 instead.
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            // Each case strips the layout/ prefix and the _0 suffix and returns the R.layout field
            // of the remaining name. Adding a layout means adding a case here and the matching one
            // in getDataBinder.
            case "layout/activity_bind_account_0":
                return R.layout.activity_bind_account;
            case "layout/activity_dan_ladder_0":
                return R.layout.activity_dan_ladder;
            case "layout/activity_fill_profile_0":
                return R.layout.activity_fill_profile;
            // The gessing spelling is part of the tag and must match the layout file name exactly.
            // RaceBinding.bind compares against this same literal.
            case "layout/activity_gessing_0":
                return R.layout.activity_gessing;
            case "layout/activity_login_0":
                return R.layout.activity_login;
            case "layout/activity_main_0":
                return R.layout.activity_main;
            case "layout/activity_match_0":
                return R.layout.activity_match;
            case "layout/activity_pk_0":
                return R.layout.activity_pk;
            case "layout/activity_pk_enter_0":
                return R.layout.activity_pk_enter;
            case "layout/activity_ranking_0":
                return R.layout.activity_ranking;
            case "layout/activity_register_0":
                return R.layout.activity_register;
            case "layout/activity_relive_card_0":
                return R.layout.activity_relive_card;
            case "layout/activity_reset_password_0":
                return R.layout.activity_reset_password;
            case "layout/activity_share_upload_0":
                return R.layout.activity_share_upload;
            case "layout/activity_share_video_0":
                return R.layout.activity_share_video;
            case "layout/activity_share_wrong_answer_0":
                return R.layout.activity_share_wrong_answer;
            case "layout/activity_small_video_0":
                return R.layout.activity_small_video;
            case "layout/activity_upgrade_0":
                return R.layout.activity_upgrade;
            case "layout/activity_user_account_0":
                return R.layout.activity_user_account;
            case "layout/activity_video_list_0":
                return R.layout.activity_video_list;
            case "layout/activity_video_process_0":
                return R.layout.activity_video_process;
            case "layout/activity_video_record_0":
                return R.layout.activity_video_record;
            case "layout/activity_video_release_0":
                return R.layout.activity_video_release;
            case "layout/activity_world_ranking_0":
                return R.layout.activity_world_ranking;
            case "layout/answer_pop_view_0":
                return R.layout.answer_pop_view;
            case "layout/answer_video_info_view_0":
                return R.layout.answer_video_info_view;
            case "layout/base_activity_title_0":
                return R.layout.base_activity_title;
            case "layout/bind_account_fail_dialog_layout_0":
                return R.layout.bind_account_fail_dialog_layout;
            case "layout/bind_account_first_dialog_layout_0":
                return R.layout.bind_account_first_dialog_layout;
            case "layout/bind_account_second_dialog_layout_0":
                return R.layout.bind_account_second_dialog_layout;
            case "layout/bubble_anim_view_0":
                return R.layout.bubble_anim_view;
            case "layout/dan_ladder_item_0":
                return R.layout.dan_ladder_item;
            case "layout/dialog_login_0":
                return R.layout.dialog_login;
            case "layout/dialog_rule_layout_0":
                return R.layout.dialog_rule_layout;
            case "layout/dialog_settings_0":
                return R.layout.dialog_settings;
            case "layout/disconnect_dialog_layout_0":
                return R.layout.disconnect_dialog_layout;
            case "layout/example_item_0":
                return R.layout.example_item;
            case "layout/example_song_view_0":
                return R.layout.example_song_view;
            case "layout/exit_answer_dialog_layout_0":
                return R.layout.exit_answer_dialog_layout;
            case "layout/exit_process_video_dialog_layout_0":
                return R.layout.exit_process_video_dialog_layout;
            case "layout/exit_record_video_dialog_layout_0":
                return R.layout.exit_record_video_dialog_layout;
            case "layout/exit_release_video_dialog_layout_0":
                return R.layout.exit_release_video_dialog_layout;
            case "layout/gessing_title_bar_layout_0":
                return R.layout.gessing_title_bar_layout;
            case "layout/match_loading_layout_0":
                return R.layout.match_loading_layout;
            case "layout/match_vs_layout_0":
                return R.layout.match_vs_layout;
            case "layout/new_record_video_dialog_layout_0":
                return R.layout.new_record_video_dialog_layout;
            case "layout/normal_dialog_layout_0":
                return R.layout.normal_dialog_layout;
            case "layout/password_edit_text_0":
                return R.layout.password_edit_text;
            case "layout/pk_answer_pop_item_view_0":
                return R.layout.pk_answer_pop_item_view;
            case "layout/pk_answer_pop_view_0":
                return R.layout.pk_answer_pop_view;
            case "layout/pk_banner_dialog_layout_0":
                return R.layout.pk_banner_dialog_layout;
            case "layout/pk_question_pop_view_0":
                return R.layout.pk_question_pop_view;
            case "layout/pk_result_view_0":
                return R.layout.pk_result_view;
            case "layout/pk_title_layout_0":
                return R.layout.pk_title_layout;
            case "layout/pk_video_info_layout_0":
                return R.layout.pk_video_info_layout;
            case "layout/pk_video_list_item_0":
                return R.layout.pk_video_list_item;
            case "layout/preheat_view_0":
                return R.layout.preheat_view;
            case "layout/question_pop_view_0":
                return R.layout.question_pop_view;
            case "layout/race_item_layout_0":
                return R.layout.race_item_layout;
            case "layout/race_result_view_0":
                return R.layout.race_result_view;
            case "layout/race_video_list_item_0":
                return R.layout.race_video_list_item;
            case "layout/rank_explain_dialog_layout_0":
                return R.layout.rank_explain_dialog_layout;
            case "layout/rank_first_item_0":
                return R.layout.rank_first_item;
            case "layout/rank_normal_item_0":
                return R.layout.rank_normal_item;
            case "layout/rank_second_item_0":
                return R.layout.rank_second_item;
            case "layout/ranking_fragment_0":
                return R.layout.ranking_fragment;
            case "layout/red_packets_dialog_layout_0":
                return R.layout.red_packets_dialog_layout;
            case "layout/right_bottom_vertical_bar_0":
                return R.layout.right_bottom_vertical_bar;
            case "layout/share_content_race_0":
                return R.layout.share_content_race;
            case "layout/share_content_upload_0":
                return R.layout.share_content_upload;
            case "layout/share_content_wrong_0":
                return R.layout.share_content_wrong;
            case "layout/share_parent_layout_0":
                return R.layout.share_parent_layout;
            case "layout/share_relive_card_view_0":
                return R.layout.share_relive_card_view;
            case "layout/subject_item_layout_0":
                return R.layout.subject_item_layout;
            case "layout/update_dialog_layout_0":
                return R.layout.update_dialog_layout;
            case "layout/verification_code_layout_0":
                return R.layout.verification_code_layout;
            case "layout/video_fullscreen_video_0":
                return R.layout.video_fullscreen_video;
            case "layout/video_list_item_0":
                return R.layout.video_list_item;
            case "layout/video_norm_dialog_layout_0":
                return R.layout.video_norm_dialog_layout;
            case "layout/video_pop_window_0":
                return R.layout.video_pop_window;
            case "layout/world_rank_item_0":
                return R.layout.world_rank_item;
        }
        // 0 is the no-match value, and it cannot collide with a real layout because Android
        // resource ids are never 0.
        return 0;
    }

    /**
     * Returns null for every id, so no BR id is turned into its name here.
     */
    String convertBrIdToString(int id) {
        return null;
    }
}
