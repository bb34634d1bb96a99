/*
 * Base support-library fragment that inflates the layout returned by layoutId, binds its annotated
 * views with Butter Knife, and releases that binding in onDestroyView. Subclasses supply the
 * layout and may override onBackPressed. It also provides helpers the screens share: a
 * connectivity check, activity navigation with an optional shared-element or slide animation,
 * styled snackbars, replacing a framework fragment in the host activity, and recursively enabling
 * or disabling a view tree. The controller field is set in onAttach only when the host context
 * implements FragmentController.
 */
package com.symedor.voiceannouncer.fragments;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.interfaces.FragmentController;

public abstract class BaseFragmentScreen extends Fragment {

    /**
     * Set only when a layout was inflated and bound. It stays null when the default view is used,
     * which is why onDestroyView checks it.
     */
    Unbinder unbinder;
    /**
     * Host context cast to FragmentController, or null when the host does not implement that
     * interface.
     */
    private FragmentController fragmentController;

    /**
     * Layout resource of this screen, or null to use the default view.
     */
    public abstract Integer layoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentController) {
            fragmentController = (FragmentController) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // layoutId is called twice here, so an override should return the same value each time. A
        // null result falls back to the Fragment default view, and no binding is made.
        if (layoutId() == null) {
            view = super.onCreateView(inflater, container, savedInstanceState);
        } else {
            view = inflater.inflate(layoutId(), container, false);
            unbinder = ButterKnife.bind(this, view);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields after the view is destroyed. A fresh unbinder is created by
        // the next onCreateView.
        if (unbinder != null) unbinder.unbind();
    }

    /**
     * By default the back press is reported as not consumed. Subclasses return true to claim it.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Checks whether any network is in the connected state.
     */
    public boolean isConnectingToInternet() {
        // Tries the application context's service first, then the activity's if that throws. If
        // both fail, connectivity stays null and the method returns false.
        ConnectivityManager connectivity = null;
        try {
            connectivity = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                connectivity = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        if (connectivity != null) {
            // From Lollipop on, each Network is checked; older releases scan the getAllNetworkInfo
            // array instead. The first network found in the CONNECTED state returns true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                for (Network network : connectivity.getAllNetworks()) {
                    NetworkInfo networkInfo = connectivity.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            } else {

                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }

            }
        }
        return false;
    }

    public void navigateToDifferentScreen(Intent intent, View viewInTransition,
                                          String transitionName, boolean isSlideAnimation, boolean isFinish, int enterAnim, int outAnim) {
        try {
            // The shared-element transition needs both a view and Lollipop or later. Otherwise the
            // activity starts plainly, and enterAnim and outAnim apply only when isSlideAnimation
            // is true. isFinish closes the current activity after the start on either path.
            // Exceptions are printed and swallowed.
            if ((viewInTransition != null) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivity(intent,
                        ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), viewInTransition, transitionName).toBundle());
                if (isFinish) {
                    getActivity().finish();
                }
            } else {
                startActivity(intent);
                if (isSlideAnimation) getActivity().overridePendingTransition(enterAnim, outAnim);
                if (isFinish) getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSnackBarForShortTime(View view,String title) {
        showSnackBar(view, title, true);
    }

    public void showSnackBarForLongTime(View view, String title) {
        showSnackBar(view, title, false);
    }

    /**
     * Shared by the short and long wrappers. The OK action has an empty listener, but tapping it
     * still dismisses the bar, as a Snackbar action does.
     */
    private void showSnackBar(View view,String title, boolean isShort) {
        try {
            // isShort true selects the short duration and false the long one.
            int duration = isShort ? Snackbar.LENGTH_SHORT : Snackbar.LENGTH_LONG;
            Snackbar snackbar = Snackbar.make(view, title, duration);
            snackbar.setAction(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            snackbar.setActionTextColor(getResources().getColor(R.color.gray_medium));
            View sbView = snackbar.getView();
            // snackbar_text is the design library's message view. Its line limit is raised to 3 so
            // longer titles can wrap.
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setMaxLines(3);  //change value as you want
            sbView.setBackgroundColor(getResources().getColor(R.color.black_transparent_70));
            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Works on the host activity's framework (android.app) fragment manager, not this support
     * fragment's own manager. The tag is the fragment's simple class name. With isupdateFragment,
     * the whole back stack is popped first and the new fragment is never added to it, even if
     * addToBackStack is true. commitAllowingStateLoss lets the commit go through after state is
     * saved, though the change can then be lost on restore.
     */
    public void replaceFragment(android.app.Fragment fragment, int container, boolean addToBackStack, boolean useRootFragmentActivity, boolean isupdateFragment) {

        String tag = fragment.getClass().getSimpleName();

        FragmentManager fragmentManager = getActivity().getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (fragmentManager.getBackStackEntryCount() > 0 && isupdateFragment) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        if (addToBackStack && !isupdateFragment) {//addToBackStack
            transaction.replace(container, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
        } else {//update fragment
            transaction.replace(container, fragment, tag).commitAllowingStateLoss();
        }
    }

    /**
     * Recurses depth first, so every descendant gets the same enabled and clickable state. For
     * example, a group holding a layout with two buttons updates four views.
     */
    public static void enableDisableView(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setClickable(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int idx = 0; idx < group.getChildCount(); idx++) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }

}
