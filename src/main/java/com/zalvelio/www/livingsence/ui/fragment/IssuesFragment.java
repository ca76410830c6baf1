/*
 * Feedback form. The user types text, taps submit, and confirms in a dialog. The text and the
 * files-dir log.txt are then sent by SendMailUtil on an IO thread, and the boolean result comes
 * back on the main thread to sendMailSuccess or sendMailFail. On success the form is hidden and a
 * notice shows for three seconds before the form resets. Both subscriptions are kept in fields and
 * disposed in onDestroyView, so no callback touches views after they are gone.
 */
package com.zalvelio.www.livingsence.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalvelio.www.livingsence.R;
import com.shidian.mail.SendMailUtil;
import com.yxy.lib.base.ui.base.BaseFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class IssuesFragment extends BaseFragment {

    @BindView(R.id.etIssuesDeatil)
    EditText issuesDetailEt;
    @BindView(R.id.llIssuesDetail)
    LinearLayout issuesDetailLl;
    @BindView(R.id.tvIssues)
    TextView issuesTv;
    /**
     * Captured when submit is tapped, so confirmSubmit sends the text exactly as it was at that
     * moment.
     */
    private String emailText;
    /**
     * Built on the first tap and reused after that, so its button listeners are created only once.
     */
    private Dialog dialog;
    /**
     * The send subscription; disposed in onDestroyView.
     */
    private Disposable disposable;
    /**
     * The three-second reset timer; disposed in onDestroyView.
     */
    private Disposable resetFormDisposable;

    @Override
    protected int fragmentResId() {
        return R.layout.fragment_issues;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @OnClick({R.id.btnSubmit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // btnSubmit is the only id bound to this handler.
            case R.id.btnSubmit:
                emailText = issuesDetailEt.getText().toString();
                if (dialog == null) {
                    dialog = new AlertDialog.Builder(getActivity())
                            .setMessage(getResources().getString(R.string.sure_to_submit))
                            .setPositiveButton(R.string.make_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Only the positive button starts the send; cancel just closes
                                    // the dialog.
                                    confirmSubmit();
                                }
                            })
                            .setNegativeButton(R.string.make_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialog.dismiss();
                                }
                            })
                            .create();
                }
                dialog.show();
                break;
        }
    }

    public void sendMailSuccess() {
        // Ends the loading state that confirmSubmit began.
        hideLoading();
        Toast.makeText(getActivity(), getString(R.string.feedback_suc), Toast.LENGTH_SHORT).show();
        issuesDetailLl.setVisibility(View.GONE);
        issuesTv.setVisibility(View.VISIBLE);
        // Observable.timer emits on a background scheduler, so observeOn brings the reset back to
        // the main thread, where it can touch views.
        resetFormDisposable = Observable.timer(3L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Restores the empty form that was shown before the submit.
                        issuesDetailLl.setVisibility(View.VISIBLE);
                        issuesDetailEt.setText("");
                        issuesTv.setVisibility(View.GONE);
                    }
                });

    }

    public void sendMailFail() {
        // On failure the form and its text stay visible for a retry.
        hideLoading();
        Toast.makeText(getActivity(), getString(R.string.feedback_fail), Toast.LENGTH_SHORT).show();
    }

    private void confirmSubmit() {
        // Loading shows before the background work starts; both result paths end it.
        showLoading();
        disposable =
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> observableEmitter) throws Exception {
                        // Attaches log.txt from the app's internal files directory.
                        File file = new File(getActivity().getFilesDir() + "/log.txt");
                        // The blocking send runs on the IO scheduler, and its boolean result is
                        // the only item emitted.
                        observableEmitter.onNext(SendMailUtil.send(getActivity(), file, "feedback@mail.example", emailText));
                        observableEmitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                // true goes to the success path; false is treated as a failure.
                                if (aBoolean) {
                                    sendMailSuccess();
                                } else {
                                    sendMailFail();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // An exception also takes the failure path, so loading is hidden
                                // in every outcome.
                                sendMailFail();
                            }
                        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing drops a pending result, so the success or failure code never runs on a
        // destroyed view.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (resetFormDisposable != null && !resetFormDisposable.isDisposed()) {
            // Stops a pending reset that would otherwise touch views that are gone.
            resetFormDisposable.dispose();
        }
    }
}
