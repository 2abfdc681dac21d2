/*
 * Builds a styled Android dialog from the mdc_dialog layout. The constructor inflates the views
 * and applies a title colour, an OK-button background and, for some styles, an icon. Callers then
 * fill in content, title, icon and buttons, and call show(), which picks corner backgrounds for
 * the buttons and wraps the same rootView in a new Dialog. Button clicks run the listener and then
 * dismiss the dialog shown most recently.
 */
package com.synerex.mdcdialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MDCDialog {
    /**
     * Style codes 0 to 5 are compared in the constructor and prepare(); any other value applies no
     * colour, background or icon, so the layout defaults stay.
     */
    public static final int STYLE_RED = 0;
    public static final int STYLE_BLUE = 1;
    public static final int STYLE_YELLOW = 2;
    public static final int STYLE_ERROR = 3;
    public static final int STYLE_NOTIFICATION = 4;
    public static final int STYLE_WARNING = 5;
    private static final int TEXT_COLOR_RED = 0xFFF56060;
    private static final int TEXT_COLOR_BLUE = 0xFF509DF2;
    private static final int TEXT_COLOR_YELLOW = 0xFFFFA718;
    private static final int BG_RED = R.drawable.bg_red;
    private static final int BG_BLUE = R.drawable.bg_blue;
    private static final int BG_YELLOW = R.drawable.bg_yellow;
    private View rootView;
    private Activity activity;
    private Dialog dialog;
    private RelativeLayout rlContent;
    private TextView tvCancel, tvOk, tvTitle;
    private ImageView ivIcon;
    private int dialogStyle;
    /**
     * Read only in show(), so changing it affects the next show() call and not a dialog already on
     * screen.
     */
    private boolean cancelable = true;

    public MDCDialog(Activity activity, int dialogStyle) {
        this.activity = activity;
        this.dialogStyle = dialogStyle;
        initView();
        if (dialogStyle == STYLE_BLUE) {
            tvTitle.setTextColor(TEXT_COLOR_BLUE);
            tvOk.setBackgroundResource(BG_BLUE);
        }else if (dialogStyle == STYLE_RED) {
            tvTitle.setTextColor(TEXT_COLOR_RED);
            tvOk.setBackgroundResource(BG_RED);
        }else if (dialogStyle == STYLE_YELLOW) {
            tvTitle.setTextColor(TEXT_COLOR_YELLOW);
            tvOk.setBackgroundResource(BG_YELLOW);
        }else if(dialogStyle == STYLE_ERROR) {
            tvTitle.setTextColor(TEXT_COLOR_RED);
            tvOk.setBackgroundResource(BG_RED);
            setIconResource(R.drawable.ico_delete);
        } else if(dialogStyle == STYLE_WARNING) {
            tvTitle.setTextColor(TEXT_COLOR_YELLOW);
            tvOk.setBackgroundResource(BG_YELLOW);
            setIconResource(R.drawable.ico_error);
        } else if(dialogStyle == STYLE_NOTIFICATION) {
            tvTitle.setTextColor(TEXT_COLOR_BLUE);
            tvOk.setBackgroundResource(BG_BLUE);
        }
    }
    /**
     * The buttons and icon start GONE, so only the ones a caller sets become visible; prepare()
     * checks this visibility to detect the two-button case.
     */
    private void initView() {
        rootView = View.inflate(activity, R.layout.mdc_dialog, null);
        tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        tvCancel.setVisibility(View.GONE);
        tvOk = (TextView) rootView.findViewById(R.id.tv_ok);
        tvOk.setVisibility(View.GONE);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        rlContent = (RelativeLayout) rootView.findViewById(R.id.rl_content);
        ivIcon = (ImageView) rootView.findViewById(R.id.iv_icon);
        ivIcon.setVisibility(View.GONE);
    }

    /**
     * By default the child fills the width, wraps its height and is centred vertically inside
     * rlContent.
     */
    public void setView(View view) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        setView(view, layoutParams);
    }

    public void setView(View view, RelativeLayout.LayoutParams params) {
        if (view != null) {
            // addView appends, so repeated calls stack several children, and a null view is
            // ignored. Adding the same view twice makes Android throw, because it already has a
            // parent.
            rlContent.addView(view, params);
        }
    }

    public void setMessage(String message) {
        if (message != null) {
            // Each call inflates a fresh message layout, so calling setMessage twice shows two
            // messages rather than replacing the first.
            View vMessage = View.inflate(activity, R.layout.message_dialog, null);
            TextView tvMessage = (TextView) vMessage.findViewById(R.id.tv_message);
            tvMessage.setText(message);
            setView(vMessage);
        }
    }

    public void setMessage(String message, RelativeLayout.LayoutParams params) {
        if (message != null) {
            View vMessage = View.inflate(activity, R.layout.message_dialog, null);
            TextView tvMessage = (TextView) vMessage.findViewById(R.id.tv_message);
            tvMessage.setText(message);
            setView(vMessage, params);
        }
    }

    public void setIcon(Bitmap bitmap) {
        // This replaces any icon a style set in the constructor.
        ivIcon.setImageBitmap(bitmap);
        ivIcon.setVisibility(View.VISIBLE);
    }

    public void setIconResource(int drawable) {
        ivIcon.setImageResource(drawable);
        ivIcon.setVisibility(View.VISIBLE);
    }
    public ImageView getImageViewTitle() {
        return ivIcon;
    }

    public void setTitle(String title) {
        if (title != null) {
            // toUpperCase() uses the default locale, so the shown title can differ by device
            // language.
            tvTitle.setText(title.toUpperCase());
        }
    }

    public void setPositiveButton(String text, OnMDCDialogClickListener onClick) {
        tvOk.setVisibility(View.VISIBLE);
        tvOk.setText(text);
        // A later call replaces this listener. The dialog field is read at click time, so the
        // click dismisses the dialog from the latest show(); before any show() nothing is
        // dismissed.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it can still read views in the dialog. A
                // null listener makes the button only close the dialog.
                if (onClick != null) {
                    onClick.onClick(MDCDialog.this, tvOk);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    public interface OnMDCDialogClickListener {
        void onClick(MDCDialog dialog, TextView view);
    }

    /**
     * Mirrors setPositiveButton but passes tvCancel to the listener.
     */
    public void setNegativeButton(String text, OnMDCDialogClickListener onClick) {
        tvCancel.setVisibility(View.VISIBLE);
        tvCancel.setText(text);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.onClick(MDCDialog.this, tvCancel);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    public void show() {
        prepare();
        // Showing again closes a dialog still shown and takes rootView off the previous one.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // A new Dialog with the MDCDialog theme is created on each show; the views are reused, so
        // earlier setters persist across shows.
        dialog = new Dialog(activity, R.style.MDCDialog);
        // Only false is applied, so true keeps the Dialog defaults.
        if (!cancelable) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setContentView(rootView);
        dialog.show();
    }

    // With both buttons visible, each button gets a single rounded corner
    private void prepare() {
        // Backgrounds are only replaced here and never restored, so a one-button dialog keeps the
        // constructor's background.
        if (tvOk.getVisibility() == View.VISIBLE && tvCancel.getVisibility() == View.VISIBLE) {
            tvCancel.setBackgroundResource(R.drawable.bg_white_one_corner);
            // Each branch pairs the styles that share a colour, so the corner drawable matches the
            // colour set in the constructor.
            if (dialogStyle == STYLE_BLUE || dialogStyle == STYLE_NOTIFICATION) {
                tvOk.setBackgroundResource(R.drawable.bg_blue_one_corner);
            } else if (dialogStyle == STYLE_ERROR || dialogStyle == STYLE_RED) {
                tvOk.setBackgroundResource(R.drawable.bg_red_one_corner);
            } else if(dialogStyle == STYLE_WARNING || dialogStyle == STYLE_YELLOW) {
                tvOk.setBackgroundResource(R.drawable.bg_yellow_one_corner);
            }
        }
    }

    /**
     * Takes effect on the next show().
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }
}
