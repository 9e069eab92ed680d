package com.weldania.xylink.utils;

import android.support.v4.app.Fragment;

/**
 * Base of the conference screen's fragments; each one builds its own view.
 */
public abstract class BaseFragment extends Fragment {
}
