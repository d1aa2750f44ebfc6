/*
 * Checks for a new app version and drives the upgrade dialog. checkVersion passes the result to
 * onVersionResult, or calls proceed when the request fails. The dialog actions either dismiss and
 * proceed, or dismiss and start the upgrade.
 */
package com.ellelor.douwan.ui.presenter;

import android.app.Dialog;

import com.ellelor.douwan.model.Version;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.UserGuessApi;
import com.ellelor.douwan.ui.BasePresenter;
import com.ellelor.douwan.ui.view.UpgradeView;
import com.ellelor.douwan.util.RxUtil;
import com.trello.rxlifecycle2.LifecycleProvider;

public class UpgradePresenter extends BasePresenter<UpgradeView> {

    public UpgradePresenter(UpgradeView view, LifecycleProvider provider) {
        super(view, provider);
    }

    public void checkVersion() {
        // The request is bound to the given lifecycle. An empty response becomes a blank Version,
        // so onVersionResult still receives an object rather than nothing.
        DataRepository.getService(UserGuessApi.class).getVersion(String.valueOf(4687))
                .compose(RxUtil.ioToMain())
                .compose(lifecycleProvider.bindToLifecycle())
                .compose(RxUtil.unwrapTransformer())
                .defaultIfEmpty(new Version())
                .subscribe(version -> {
                    view.onVersionResult(version);
                }, e -> {
                    view.proceed();
                });
    }

    public void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        view.proceed();
    }

    public void dismissAndShow(Dialog dialog, Version version) {
        if (dialog != null) {
            dialog.dismiss();
        }
        view.startUpgrade(version);
    }
}
