package com.melrizo.player.view.base;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import scheduler.SchedulerProvider;

/**
 * Holds context and scheduler for view models, and disposes every subscription added through
 * addDisposable when the ViewModel is cleared.
 */
public abstract class BaseViewModel<N extends Navigator> extends ViewModel {

    protected final Context context;
    protected final SchedulerProvider scheduler;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public BaseViewModel(Context context, SchedulerProvider scheduler) {
        this.context = context;
        this.scheduler = scheduler;
    }

    /**
     * Hook that BaseFragment calls after its views and observers are set up; it does nothing by
     * default.
     */
    public void create() {
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    protected void onCleared() {
        disposables.clear();
    }
}
