/*
 * Shared AndroidViewModel parent for the paging view models; it adds no behaviour and only passes
 * the Application up.
 */
package com.veltatix.chat.viewmodels;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;

public abstract class BasePaginateRepoViewModel extends AndroidViewModel {
    public BasePaginateRepoViewModel(Application application) {
        super(application);
    }
}
