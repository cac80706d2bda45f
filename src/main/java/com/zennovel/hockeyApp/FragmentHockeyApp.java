package com.zennovel.hockeyApp;

import android.support.v4.app.Fragment;

/**
 * Base class of the app's support fragments (the home tabs and the order lists). It adds nothing of
 * its own: the fragments override the lifecycle methods and call super.
 */
public class FragmentHockeyApp extends Fragment {
}
