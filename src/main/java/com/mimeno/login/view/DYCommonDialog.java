/*
 * Confirm/cancel dialog built from one layout that holds a title, a message, two buttons and a
 * close icon. Its views are looked up only in onCreate, which Dialog runs on the first show() or
 * create(). Until then the view fields are null, so the text, background, gravity and margin
 * setters must wait. A click on any of the three controls dismisses the dialog first. Confirm and
 * cancel then notify the OnDialogProcessCallback, while the close icon only dismisses.
 */
package com.mimeno.login.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimeno.R;
import com.mimeno.utils.Utils;

public class DYCommonDialog extends Dialog implements View.OnClickListener {
    private Button mBtnCancel,mBtnConfirm;
    private TextView mTextTitle, mTextMessage;
    private ImageView mImgClose;
    //两个按钮 监听回调 
    public OnDialogProcessCallback mOnDialogProcessCallback;
    
    /**
     * The default constructor uses the Holo no-action-bar dialog theme; the other two pass their
     * arguments straight to Dialog.
     */
    public DYCommonDialog(Context context) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
    }

    public DYCommonDialog(Context context, boolean cancelable,
                    DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
    }

    public DYCommonDialog(Context context, int theme) {
            super(context, theme);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.mimeno_common_dialog, null);
        setContentView(v);
        initData(v);
    }

    private void initData(View v) {
        findByViewId();
        setWindowStyle();
    }

    private void setWindowStyle() {
        // Taps outside the window do not close it; the back key keeps Dialog's default behavior.
        setCanceledOnTouchOutside(false);
        // A ColorDrawable created without a color is transparent, so only the inflated layout's
        // own background shows.
        this.getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    private void findByViewId() {
        mTextTitle = (TextView) findViewById(R.id.login_window_header_title_tv);
        mTextMessage = (TextView) findViewById(R.id.tv_header_message);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mImgClose = (ImageView) findViewById(R.id.iv_close);
        // All three controls share this dialog's onClick.
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mImgClose.setOnClickListener(this);
    }


    /**
     * This String overload sets only the layout's title text view, not the window title that
     * Dialog.setTitle(CharSequence) controls.
     */
    public void setTitle(String title) {
        mTextTitle.setText(title);
    }

    public void setMessage(String message) {
        mTextMessage.setText(message);
    }

    public void setBtnConfirm(String conformMessage) {
        mBtnConfirm.setText(conformMessage);
    }
    
    public void setBtnConfirmBackground(int backgroundResId) {
        mBtnConfirm.setBackgroundResource(backgroundResId);
    }

    public void setBtnCancel(String cancelMessage) {
        mBtnCancel.setText(cancelMessage);
    }
    
    public void setBtnCancelBackground(int backgroundResId) {
        mBtnCancel.setBackgroundResource(backgroundResId);
    }

    public void setOnDialogProcessCallback(OnDialogProcessCallback processCallback) {
        mOnDialogProcessCallback = processCallback;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed whichever control was pressed, and before any callback runs; the
        // close icon matches neither branch below.
        dismiss();
        if (v.getId() == R.id.btn_confirm) {
            if (mOnDialogProcessCallback != null) {
                    mOnDialogProcessCallback.onConfirmClick();
            }
        } else if (v.getId() == R.id.btn_cancel) {
            if (mOnDialogProcessCallback != null) {
                    mOnDialogProcessCallback.onCancelClick();
            }
        }
    }

    public void setMessageGravity(int gravityFlag) {
        mTextMessage.setGravity(gravityFlag);        
    }
    
    public void setMessageMargin(int topMargin, int bottomMargin) {
        // Both margins are passed through Utils.dipToPx before use; the left and right margins are
        // set to zero.
        int topt = Utils.dipToPx(getContext(), topMargin);
        int bott = Utils.dipToPx(getContext(), bottomMargin);
        // New params replace whatever the layout gave the message view: the width becomes
        // match_parent and the height wrap_content.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
        		LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, topt, 0,bott);
        mTextMessage.setLayoutParams(lp);
    }

    /**
     * Either method runs only after the dialog has already been dismissed.
     */
    public interface OnDialogProcessCallback {
        /**
         * 确认后回调方法
         */
        void onConfirmClick();
        /**
         * 取消后回调方法
         */
        void onCancelClick();
    }

	public TextView getTextTitle() {
		return mTextTitle;
	}

	/**
	 * Replacing a view field does not place the new view in the layout or attach this dialog's
	 * click listener; later setters act on the new object.
	 */
	public void setTextTitle(TextView mTextTitle) {
		this.mTextTitle = mTextTitle;
	}

	public TextView getTextMessage() {
		return mTextMessage;
	}

	public void setTextMessage(TextView mTextMessage) {
		this.mTextMessage = mTextMessage;
	}

	public Button getBtnConfirm() {
		return mBtnConfirm;
	}

	public void setBtnConfirm(Button mBtnConfirm) {
		this.mBtnConfirm = mBtnConfirm;
	}

	public Button getBtnCancel() {
		return mBtnCancel;
	}

	public void setBtnCancel(Button mBtnCancel) {
		this.mBtnCancel = mBtnCancel;
	}

	public ImageView getImgClose() {
		return mImgClose;
	}

	public void setImgClose(ImageView mImgClose) {
		this.mImgClose = mImgClose;
	}
    
    
}
