/*
 * Result page shown after a phone number is bound; MobileBindView opens it for a result and passes
 * its autoBindMobile flag. In auto-bind mode, leaving through the previous image, the back text or
 * the confirm button reports login success with the stored user data, sets result 2000 and
 * finishes. destory does the same if the page closes without going through intoGame. clickBack
 * records whether intoGame has run, so destory does not report a second time after it.
 */
package com.mimeno.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.mimeno.R;
import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.openapi.utils.Logger;
import com.mimeno.pay.engine.AppEngine;
import com.mimeno.pay.engine.EViewBase;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.utils.CPAStoreUserDatas;

public class MobileBindResultView extends EViewBase implements View.OnClickListener {
    /**
     * MobileBindView.onViewResult looks for this value together with its request code 1000 and
     * then clears its own auto-bind flag.
     */
    private final int resultCode = 2000;
    private Button mBtnConfirm;
    private boolean autoBindMobile;
    private boolean clickBack;
    private CPAUserDataBean mCPAUserDataBean;
    
	public MobileBindResultView(Context context, int viewId) {
        super(context, viewId);
        inflate(R.layout.mimeno_personal_bind_mobile_result);
    }

    @Override
    protected void onViewIntent(Intent mIntent) {
        super.onViewIntent(mIntent);
        // The flag changes only when the extra is present; otherwise it keeps its default of
        // false.
        if(mIntent != null && mIntent.hasExtra("autoBindMobile")) {
            autoBindMobile = mIntent.getBooleanExtra("autoBindMobile", false);
        }
        Logger.d("dy", "MobileBindResultView onViewIntent...:"+autoBindMobile);
    }

    @Override
    protected void initViews() {
        findByViewId();
        setHeaderTitle(getContext().getString(R.string.tv_personal_bind_mobile));
        getHeaderView().getTextService().setVisibility(View.GONE);
        // Takes a snapshot of the stored user info during initViews; this snapshot is later passed
        // to the login callback.
        getCPAUserDataBean();
        getHeaderView().getImgPrevious().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	intoGame(false);
            }
        });
        getHeaderView().getTextBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	intoGame(true);
            }
        });
    }
    
    /**
     * isGame is true for the back text and the confirm button, and false for the previous image.
     * Outside auto-bind, true calls clearCachedDrawables and false only finishes this page.
     */
    private void intoGame(final boolean isGame) {
    	// Set first so that destory, which runs when the page closes, skips its own login report.
    	clickBack = true;
    	if(autoBindMobile) {
    	    Logger.d("dy", "intoGame:"+autoBindMobile);
    		if(DYSDKImpl.getLoginCallBack() != null) {
                DYSDKImpl.getLoginCallBack().onSuccess(mCPAUserDataBean);
            }
    		AppEngine.getInstance().getMainFlipper().setResult(resultCode);
            finish();
    	} else {
    		if(isGame) {
    			AppEngine.getInstance().getMainFlipper().clearCachedDrawables();
    		} else 
                finish();
    	}
    }
    
    private void getCPAUserDataBean() {
        mCPAUserDataBean = new CPAUserDataBean();
        mCPAUserDataBean.data = CPAStoreUserDatas.getInstance().getCPAUserInfo(getContext());
    }
    
    private void findByViewId() {
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
        	intoGame(true);
        }
    }

    
    @Override
    public void destory() {
        Logger.d("dy", "+++++++MobileBindResultView destory..."+autoBindMobile);
        // Applies only when the page closes in auto-bind mode without intoGame having run.
        if(!clickBack) {
            if(autoBindMobile) {
                if(DYSDKImpl.getLoginCallBack() != null) {
                    DYSDKImpl.getLoginCallBack().onSuccess(mCPAUserDataBean);
                }
                AppEngine.getInstance().getMainFlipper().setResult(resultCode);
                finish(false);
            }
        }
    }

}
