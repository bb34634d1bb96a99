/*
 * Builds and shows the app's modal dialogs: themed AlertDialogs for text prompts and item lists,
 * and custom-layout Dialogs for buying, store navigation, notification permission, lost
 * connection, rating, updates, deletion and mute messages. Most public methods are self-contained:
 * they set a layout or builder, find views by id, wire click handlers that close the dialog and
 * forward to the caller's listener, then show it. Several custom dialogs share one sizing step
 * based on StaticData.SCREEN_WIDTH, so that value must be set before they run. Nothing is
 * returned; callers learn of choices only through the listeners they pass.
 */
package com.symedor.voiceannouncer.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.model.AdsOfThisCategory;

/**
 * Stateless helper: every member is static, and each call to a show method creates a new dialog.
 */
public class PopUtils {

    /**
     * Convenience overload that never colors the negative button: it delegates with redBullet
     * false and passes the outside-touch choice through unchanged.
     */
    public static void showCustomTwoButtonAlertDialog(Context context, String title, String message,
                                                      String positiveButtonTitle, String negativeButtonTitle,
                                                      boolean cancelTouchable,
                                                      DialogInterface.OnClickListener onClickListenerPositive,
                                                      DialogInterface.OnClickListener onClickListenerNegative) {
        showCustomTwoButtonAlertDialog(context, title, message, positiveButtonTitle,
                negativeButtonTitle, false, cancelTouchable, onClickListenerPositive,
                onClickListenerNegative);

    }




    /**
     * Single-button form: it passes an empty negative title and a null negative listener, and
     * because the main overload adds a button only for a non-null listener, no negative button
     * appears.
     */
    public static void showCustomTwoButtonAlertDialog(Context context, String title, String message,
                                                      String positiveButtonTitle, boolean cancelTouchable,
                                                      DialogInterface.OnClickListener onClickListenerPositive) {
        showCustomTwoButtonAlertDialog(context, title, message, positiveButtonTitle, "", false,
                cancelTouchable, onClickListenerPositive, null);

    }

    /**
     * Non-cancelable purchase prompt: Buy runs the caller's listener and then dismisses; Cancel
     * only dismisses.
     */
    public static void showDialogBuyAdFree(Context context, View.OnClickListener onBuyClickListener){
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_buy_adfree);
        WindowManager.LayoutParams WMLP = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            // Copying the window's current attributes first keeps everything else as it was, so
            // only the size changes when they are written back.
            WMLP.copyFrom(dialog.getWindow().getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            WMLP.width = WindowManager.LayoutParams.MATCH_PARENT;
            WMLP.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Replaces the width set two lines up with 90% of the stored screen width. For
            // example, 1080 - 1080/10 = 972 px; integer division rounds the tenth down, so 1085
            // gives 1085 - 108 = 977.
            WMLP.width = StaticData.SCREEN_WIDTH-(StaticData.SCREEN_WIDTH / 10);
            dialog.getWindow().setAttributes(WMLP);
        }
        // Back press and taps outside the dialog do not close it, so only the two text buttons
        // can.
        dialog.setCancelable(false);

        final AppCompatTextView tvCancel = dialog.findViewById(R.id.tvCancel);
        final AppCompatTextView tvBuy = dialog.findViewById(R.id.tvBuy);

        // The listener runs first, while the dialog is still on screen, and the dialog closes
        // afterwards.
        tvBuy.setOnClickListener(v -> {
            onBuyClickListener.onClick(v);
            dialog.dismiss();
        });

        tvCancel.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Main overload. Any exception thrown while building or showing is caught and printed, and a
     * null context shows nothing at all.
     */
    public static void showCustomTwoButtonAlertDialog(Context context, String title, String message,
                                                      String positiveButtonTitle, String negativeButtonTitle,
                                                      boolean redBullet, boolean cancelTouchable,
                                                      DialogInterface.OnClickListener onClickListenerPositive,
                                                      DialogInterface.OnClickListener onClickListenerNegative) {
        try {
            if (context != null) {
                AlertDialog.Builder alertDialog = null;
                // Lollipop and later use the platform Material light alert theme. Older versions
                // fall back to the app's own DialogTheme style.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    alertDialog = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    alertDialog = new AlertDialog.Builder(context, R.style.DialogTheme);
                }
                alertDialog.setMessage(message);
                // TextUtils.isEmpty treats null and an empty string alike, so either one makes the
                // app name the title.
                if (TextUtils.isEmpty(title)) {
                    alertDialog.setTitle(context.getResources().getString(R.string.app_name));

                } else {
                    alertDialog.setTitle(title);
                }
                // A button is added only when its listener is non-null. A title string without a
                // listener never creates a button.
                if (onClickListenerPositive != null) {
                    alertDialog.setPositiveButton(positiveButtonTitle,
                            onClickListenerPositive);
                }
                if (onClickListenerNegative != null) {
                    alertDialog.setNegativeButton(negativeButtonTitle,
                            onClickListenerNegative);
                }

                // Back press can always cancel this dialog. Whether a tap outside it cancels is
                // decided further down by cancelTouchable.
                alertDialog.setCancelable(true);
                AlertDialog alert = alertDialog.create();
                alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (redBullet) {
                    try {

                        // Dialog buttons exist only once the dialog is shown, so the negative
                        // button's red text is applied from the show callback rather than right
                        // after create().
                        alert.setOnShowListener(new DialogInterface.OnShowListener() {

                            @Override
                            public void onShow(DialogInterface dialogInterface) {

                                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(android.graphics.Color.RED);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                // Mirrors cancelTouchable exactly: true lets a tap outside the dialog cancel it,
                // and false keeps the dialog open.
                if (cancelTouchable) {
                    alert.setCanceledOnTouchOutside(true);
                } else {
                    alert.setCanceledOnTouchOutside(false);
                }

                alert.show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Asks before opening the given app's store listing. Yes dismisses first and then calls the
     * caller's listener; No only dismisses.
     */
    public static void showNavigateToPlaystoreDialog(Activity activity, AdsOfThisCategory adsOfThisCategory,
                                                     View.OnClickListener onClickListenerYes){
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_navigate_playstore);
        WindowManager.LayoutParams WMLP = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            WMLP.copyFrom(dialog.getWindow().getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            WMLP.width = WindowManager.LayoutParams.MATCH_PARENT;
            WMLP.height = WindowManager.LayoutParams.WRAP_CONTENT;
            WMLP.width = StaticData.SCREEN_WIDTH -(StaticData.SCREEN_WIDTH/10);
            dialog.getWindow().setAttributes(WMLP);
        }

        AppCompatImageView ivAdvAppLogo = dialog.findViewById(R.id.ivAdvAppLogo);
        AppCompatTextView tvAdvAppName = dialog.findViewById(R.id.tvAdvAppName);
        AppCompatTextView tvAdvDescription = dialog.findViewById(R.id.tvAdvDescription);
        AppCompatTextView tvYes = dialog.findViewById(R.id.tvYes);
        AppCompatTextView tvNo = dialog.findViewById(R.id.tvNo);

        // Hands the logo path, the app name, the name view and the activity to
        // FileUtils.loadImageFromPath, which fills the logo and name views.
        FileUtils.loadImageFromPath(ivAdvAppLogo, adsOfThisCategory.getAppLogo(), adsOfThisCategory.getAppName(), tvAdvAppName, activity);
        // concat inserts no separators, so any spacing around the app name must come from the two
        // string resources.
        tvAdvDescription.setText( activity.getResources().getString(R.string.are_you_sure_you_want_to_open)
                .concat(adsOfThisCategory.getAppName())
                .concat(activity.getResources().getString(R.string.in_playstore)));


        tvYes.setOnClickListener(v -> {
            dialog.dismiss();
            onClickListenerYes.onClick(v);
        });

        tvNo.setOnClickListener(v -> dialog.dismiss());

        dialog.show();

    }

    /**
     * Same sizing and Yes/No wiring as the store prompt, but its content comes only from its
     * layout and no data is bound.
     */
    public static void showNavigateToNotificationPermission(Activity activity,
                                                     View.OnClickListener onClickListenerYes){
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_navigate_notification_permission);
        WindowManager.LayoutParams WMLP = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            WMLP.copyFrom(dialog.getWindow().getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            WMLP.width = WindowManager.LayoutParams.MATCH_PARENT;
            WMLP.height = WindowManager.LayoutParams.WRAP_CONTENT;
            WMLP.width = StaticData.SCREEN_WIDTH -(StaticData.SCREEN_WIDTH/10);
            dialog.getWindow().setAttributes(WMLP);
        }

        AppCompatTextView tvYes = dialog.findViewById(R.id.tvYes);
        AppCompatTextView tvNo = dialog.findViewById(R.id.tvNo);

        tvYes.setOnClickListener(v -> {
            dialog.dismiss();
            onClickListenerYes.onClick(v);
        });

        tvNo.setOnClickListener(v -> dialog.dismiss());

        dialog.show();

    }
    /**
     * Informational only: the close icon just dismisses, and nothing is reported back to the
     * caller.
     */
    public static void showDialogNoConnection(Context context){
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_internet_connection);
        WindowManager.LayoutParams WMLP = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            WMLP.copyFrom(dialog.getWindow().getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            WMLP.width = WindowManager.LayoutParams.MATCH_PARENT;
            WMLP.height = WindowManager.LayoutParams.WRAP_CONTENT;
            WMLP.width = StaticData.SCREEN_WIDTH - (StaticData.SCREEN_WIDTH / 10);
            dialog.getWindow().setAttributes(WMLP);
        }

        AppCompatImageView ivClose = dialog.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Shows the items as tappable rows. The listener receives the index of the tapped row in
     * items, and choosing a row closes the dialog. Before Lollipop the default theme is used, not
     * DialogTheme.
     */
    public static void showCustomAlertDialogWithItems(Context context, CharSequence[] items, String title,
                                                      DialogInterface.OnClickListener clickListener) {
        try {
            if (context != null) {
                AlertDialog.Builder alertDialogBuilder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    alertDialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    alertDialogBuilder = new AlertDialog.Builder(context);
                }
                alertDialogBuilder.setTitle(title);
                alertDialogBuilder.setItems(items, clickListener);

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Rating prompt whose five star images appear one after another in a chained animation. Later
     * and No Thanks only dismiss; Rate Now dismisses and then calls the listener.
     */
    public static void showRateAppDialog(final Context context, final View.OnClickListener onClickListenerRateNow) {
        // custom dialog
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_for_rate_us);
        // Taps outside do not close this dialog, but it stays cancelable, so back press still can.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // Only the background is cleared. Unlike the other custom dialogs, its window size is
            // left to the layout.
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        // set the custom dialog components - text, image and button
        TextView tvLater = dialog.findViewById(R.id.tvLater);
        TextView tvNoThanx = dialog.findViewById(R.id.tvNoThanx);
        TextView tvRateNow = dialog.findViewById(R.id.tvRateNow);

        ImageView ivRate1 = dialog.findViewById(R.id.ivRate1);
        ImageView ivRate2 = dialog.findViewById(R.id.ivRate2);
        ImageView ivRate3 = dialog.findViewById(R.id.ivRate3);
        ImageView ivRate4 = dialog.findViewById(R.id.ivRate4);
        ImageView ivRate5 = dialog.findViewById(R.id.ivRate5);

        // Each step of the chain needs its own Animation object because one object holds a single
        // listener. That is why object_rotate is loaded twice, as rotateToLeft and rotateToLeft2,
        // each driving a different next step.
        final Animation enterFromLeft = AnimationUtils.loadAnimation(context, R.anim.enter_from_left);
        final Animation rotateToLeft = AnimationUtils.loadAnimation(context, R.anim.object_rotate);
        final Animation rotateToRight = AnimationUtils.loadAnimation(context, R.anim.object_rotate_reverse);
        final Animation rotateToLeft2 = AnimationUtils.loadAnimation(context, R.anim.object_rotate);
        final Animation enterFromRight = AnimationUtils.loadAnimation(context, R.anim.enter_from_right);
        // One zoom object is reused for every star; setAnimationData starts it on the star whose
        // entry has just ended.
        final Animation zoomInOut = AnimationUtils.loadAnimation(context, R.anim.ad_zoom);


        // Chain: star 1 enters from the left. When it ends, star 1 zooms and star 2 appears
        // rotating. Star 2's end brings in star 3 with the reverse rotation, star 3's end brings
        // in star 4, star 4's end brings star 5 in from the right, and star 5's end zooms it.
        // Stars 2 to 5 are made visible only when their turn comes.
        ivRate1.setVisibility(View.VISIBLE);
        ivRate1.clearAnimation();
        ivRate1.startAnimation(enterFromLeft);
        // Attaching the listener right after startAnimation is still in time, because the
        // animation advances only on later frames, after this method has returned.
        enterFromLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimationData(ivRate1, ivRate2, zoomInOut, rotateToLeft);


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        rotateToLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                setAnimationData(ivRate2, ivRate3, zoomInOut, rotateToRight);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        rotateToRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimationData(ivRate3, ivRate4, zoomInOut, rotateToLeft2);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        rotateToLeft2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                setAnimationData(ivRate4, ivRate5, zoomInOut, enterFromRight);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        enterFromRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Last link: there is no further star, so only the zoom runs.
                ivRate5.startAnimation(zoomInOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        tvLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvNoThanx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvRateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the listener, so the caller's action runs with the
                // dialog already closed.
                dialog.dismiss();
                onClickListenerRateNow.onClick(v);
            }
        });

        dialog.show();
    }


    /**
     * Advances the chain by one step. It restarts the current star with currentRatedAnimation,
     * then shows the next star and starts nextRateAnimation, whose own end listener triggers the
     * following step. clearAnimation before each start drops any animation the view still holds.
     */
    private static void setAnimationData(ImageView currentRatedImage, ImageView nextRate, Animation currentRatedAnimation, Animation nextRateAnimation) {
        currentRatedImage.clearAnimation();
        currentRatedImage.startAnimation(currentRatedAnimation);
        nextRate.setVisibility(View.VISIBLE);
        nextRate.clearAnimation();
        nextRate.startAnimation(nextRateAnimation);
    }

    /**
     * Update prompt: Update Now passes the context to StaticUtils.rateApp and then cancels; Later
     * only cancels.
     */
    public static void showDialogForCheckUpdate(final Context context) {

        // custom dialog
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_update_check_temp);
        WindowManager.LayoutParams WMLP = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            WMLP.copyFrom(dialog.getWindow().getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            WMLP.width = WindowManager.LayoutParams.MATCH_PARENT;
            WMLP.height = WindowManager.LayoutParams.WRAP_CONTENT;
            WMLP.width = StaticData.SCREEN_WIDTH - (StaticData.SCREEN_WIDTH / 10);
            dialog.getWindow().setAttributes(WMLP);
        }


        // set the custom dialog components - text, image and button

        TextView updateNow = dialog.findViewById(R.id.tvUpdateNow);
        TextView tvLater = dialog.findViewById(R.id.tvLater);
        updateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StaticUtils.rateApp(context);
                dialog.cancel();

            }
        });
        tvLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.cancel();

            }
        });

        dialog.show();
    }

    /**
     * Confirms a deletion using the caller's message. Delete runs the listener and then cancels;
     * Cancel only cancels. cancel() also fires any OnCancelListener, but none is set here.
     */
    public static void showDialogForDelete(final Context context, String message, View.OnClickListener onDeleteListener) {

        // custom dialog
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_delete_confirmation);

        WindowManager.LayoutParams WMLP = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            WMLP.copyFrom(dialog.getWindow().getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            WMLP.width = WindowManager.LayoutParams.MATCH_PARENT;
            WMLP.height = WindowManager.LayoutParams.WRAP_CONTENT;
            WMLP.width = StaticData.SCREEN_WIDTH - (StaticData.SCREEN_WIDTH / 10);
            dialog.getWindow().setAttributes(WMLP);
        }


        // set the custom dialog components - text, image and button

        TextView deleteMsg = dialog.findViewById(R.id.tvDeleteMsg);
        TextView cancelMaybeLater = dialog.findViewById(R.id.tvCancel);
        TextView delete = dialog.findViewById(R.id.tvDelete);
        deleteMsg.setText(message);
        delete.setOnClickListener(v -> {
            onDeleteListener.onClick(v);

            dialog.cancel();

        });
        cancelMaybeLater.setOnClickListener(v -> dialog.cancel());

        dialog.show();
    }


    /**
     * Shows the message with a single OK button that only closes the dialog. The text goes into
     * the tvDeleteMsg view defined in dialog_mute_options.
     */
    public static void showDialogForMuteOption(final Context context, String message) {

        // custom dialog
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_mute_options);

        WindowManager.LayoutParams WMLP = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            WMLP.copyFrom(dialog.getWindow().getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            WMLP.width = WindowManager.LayoutParams.MATCH_PARENT;
            WMLP.height = WindowManager.LayoutParams.WRAP_CONTENT;
            WMLP.width = StaticData.SCREEN_WIDTH - (StaticData.SCREEN_WIDTH / 10);
            dialog.getWindow().setAttributes(WMLP);
        }


        // set the custom dialog components - text, image and button

        TextView deleteMsg = dialog.findViewById(R.id.tvDeleteMsg);
        TextView tvOk = dialog.findViewById(R.id.tvOk);
        deleteMsg.setText(message);
        tvOk.setOnClickListener(v -> dialog.cancel());

        dialog.show();
    }

    /**
     * Overload of the one above whose OK runs the caller's listener before cancelling, so the
     * listener acts while the dialog is still showing.
     */
    public static void showDialogForMuteOption(final Context context, String message, View.OnClickListener onClickListener) {

        // custom dialog
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_mute_options);

        WindowManager.LayoutParams WMLP = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            WMLP.copyFrom(dialog.getWindow().getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            WMLP.width = WindowManager.LayoutParams.MATCH_PARENT;
            WMLP.height = WindowManager.LayoutParams.WRAP_CONTENT;
            WMLP.width = StaticData.SCREEN_WIDTH - (StaticData.SCREEN_WIDTH / 10);
            dialog.getWindow().setAttributes(WMLP);
        }


        // set the custom dialog components - text, image and button

        TextView deleteMsg = dialog.findViewById(R.id.tvDeleteMsg);
        TextView tvOk = dialog.findViewById(R.id.tvOk);
        deleteMsg.setText(message);
        tvOk.setOnClickListener(v -> {
            onClickListener.onClick(v);
            dialog.cancel();
        });

        dialog.show();
    }


}
