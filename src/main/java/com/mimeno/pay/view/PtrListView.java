/*
 * Wraps a ListView in a pull-to-refresh frame that has a material header, an auto-loading footer
 * and a placeholder for the loading, empty and offline states. setXYPtrHandler installs
 * rootPtrHandler as the frame's handler and forwards both refresh-begin and load-more events to
 * the caller's XYPtrHandler. When loading ends, the caller reports through
 * refreshComplete(isNetError) and loadMoreFinish, which set the placeholder's image, text and
 * button and tell the footer whether more data exists. The ListView shows the placeholder only
 * while its adapter is empty. Tapping the placeholder starts a refresh, and its button opens the
 * Wi-Fi settings screen.
 */
package com.mimeno.pay.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mimeno.R;
import com.mimeno.lib.pulldown.in.srain.cube.views.loadmore.LoadMoreContainer;
import com.mimeno.lib.pulldown.in.srain.cube.views.loadmore.LoadMoreDefaultFooterView;
import com.mimeno.lib.pulldown.in.srain.cube.views.loadmore.LoadMoreHandler;
import com.mimeno.lib.pulldown.in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import com.mimeno.lib.pulldown.in.srain.cube.views.ptr.PtrFrameLayout;
import com.mimeno.lib.pulldown.in.srain.cube.views.ptr.PtrHandler;
import com.mimeno.lib.pulldown.in.srain.cube.views.ptr.header.MaterialHeader;
import com.mimeno.utils.NetWorkUtil;
import com.mimeno.utils.Utils;

import java.lang.reflect.Method;

public class PtrListView extends PtrFrameLayout implements View.OnClickListener{
    
	private MaterialHeader mHeader;
    private ListView mListView;
    private View emptyLinear;
    private TextView emptyTextView;
    private Button emptyButton;
    private ImageView emptyImageView;
    /**
     * Checked in rootPtrHandler.checkCanDoRefresh; it is set to true only at the end of initViews
     * and can then be changed with setRefreshEnable.
     */
    private boolean bRefreshEnable;
    /**
     * Text shown when data loads but is empty; replaced through setEmptyHit, which affects only
     * later refreshComplete calls.
     */
    private String string_empty;
    private int drawableId_loading = R.drawable.mimeno_yz_azc_transparent;
    private int drawableId_enmtpy = R.drawable.mimeno_yz_azc_ic_refresh;
    private int drawableId_neterror = R.drawable.mimeno_yz_azc_ic_net_error;
    private int stringId_loading = R.string.mimeno_ptrlistview_loading;
    private int stringId_neterror = R.string.mimeno_network_not_available;

    private LoadMoreListViewContainer mMoreListViewContainer;
    /**
     * Receives the refresh and load-more events that rootPtrHandler and the container's load-more
     * handler forward; null until setXYPtrHandler is called.
     */
    private XYPtrHandler childPtrHandlers;
    private LoadMoreDefaultFooterView footerView;
    
    public PtrListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }
   
    public PtrListView(Context context) {
        this(context, null);
    } 
    
    public PtrListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public void setNetErrorText(int id) {
    	stringId_neterror = id;
    }
    
    private void initViews(Context context) {  
    	LayoutInflater.from(context).inflate(R.layout.mimeno_market_ptr_listview, this,true);
    	
    	string_empty = getResources().getString(R.string.mimeno_empty_data);
    	

    	emptyLinear = findViewById(R.id.ll_common_network);
    	emptyTextView = (TextView) findViewById(R.id.tv_common_network);
    	emptyImageView = (ImageView) findViewById(R.id.iv_common_network);
    	emptyButton = (Button) findViewById(R.id.btn_common_network);
    	emptyButton.setOnClickListener(this);
    	emptyLinear.setOnClickListener(this);
    	// The view starts in the loading state, with the placeholder not clickable, before any
    	// data has been requested.
    	updateEmtpyViewState(true,drawableId_loading,stringId_loading);
    	
        mListView = (ListView) findViewById(R.id.yz_azc_ptr_listview);
        
        mListView.setFooterDividersEnabled(false);
        mListView.setHeaderDividersEnabled(false);
        
        // The placeholder is shown by the ListView whenever its adapter has no items, so
        // updateEmtpyViewState changes only what it shows, not whether it is visible.
        mListView.setEmptyView(emptyLinear);
        
        mMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.ptr_container);
        mMoreListViewContainer.loadMoreFinish(false, true);
        
        initPtrFrameLayout();
        setLoadMore();
        bRefreshEnable = true;
        
    }
    
    
    /**
     * Loading state removes the placeholder's click listener so a tap cannot start a second
     * refresh; the other states add it back so a tap retries.
     */
    private void updateEmtpyViewState(boolean isLoading,int drawableId,int strId){
    	updateEmtpyViewState(isLoading, drawableId, getResources().getString(strId));
    }
    
    private void updateEmtpyViewState(boolean isLoading,int drawableId,String str){
    	if(isLoading){
    		emptyLinear.setOnClickListener(null);
     		emptyImageView.setImageResource(drawableId);
     		emptyTextView.setText(str);
    	}else{
    		emptyLinear.setOnClickListener(this);
    		emptyImageView.setImageResource(drawableId);
     		emptyTextView.setText(str);
    	}
    }
    
    private void initPtrFrameLayout() {
        setMaterialHeader(); 

        setDurationToClose(200);

        setResistance(3F); //阻尼比
        // With ratio 1.2 the header must be pulled down 1.2 times its own height before a release
        // starts a refresh.
        setRatioOfHeaderHeightToRefresh(1.2f);  //number of Header to drag down for refreshing 
        setDurationToCloseHeader(500);
        setPullToRefresh(true);  
        // A refresh stays visible for at least 500 ms even if the data comes back sooner.
        setLoadingMinTime(500);
        setKeepHeaderWhenRefresh(true);
        disableWhenHorizontalMove(true);
    }    

    private void setMaterialHeader(){
        // Using default header.
        mHeader = new MaterialHeader(getContext());
        int[] colors = getResources().getIntArray(R.array.ptr_list_colors);
        mHeader.setColorSchemeColors(colors);
        mHeader.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
        		LayoutParams.MATCH_PARENT));
        mHeader.setPadding(0, Utils.dipToPx(getContext(), 15), 0, Utils.dipToPx(getContext(), 10));
        mHeader.setPtrFrameLayout(this);
        setHeaderView(mHeader);
        addPtrUIHandler(mHeader);
    }
    
    private void setLoadMore(){
    	footerView = new LoadMoreDefaultFooterView(getContext());
    	footerView.setVisibility(View.GONE);
        mMoreListViewContainer.setLoadMoreView(footerView);
        mMoreListViewContainer.setLoadMoreUIHandler(footerView);
        // The footer starts hidden, and with auto-load the container asks for more data when the
        // list is scrolled to its end.
        mMoreListViewContainer.setAutoLoadMore(true);
    }
    
    public void addFooterView(View view){
    	// The default footer is taken off the list, the caller's view is added, and then
    	// footerView is registered with the container again.
    	mListView.removeFooterView(footerView);
    	mListView.addFooterView(view);
    	mMoreListViewContainer.setLoadMoreView(footerView);
    }
    
    private PtrHandler rootPtrHandler = new PtrHandler() { 	

		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
			// Refresh is allowed only when enabled and the list cannot scroll further up. For
			// example, with the first row half scrolled off the top, the list can still scroll up,
			// so the pull scrolls the list instead of refreshing.
			return bRefreshEnable && !checkContentCanBePulledDown(frame, getListView(), header);
		}

		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
		    // Each refresh resets the placeholder to loading before the caller's handler runs.
		    updateEmtpyViewState(true,drawableId_loading,stringId_loading);
			if(childPtrHandlers != null){
				childPtrHandlers.onRefreshBegin(frame);
			}
		}
	};
    
    
    @SuppressLint("NewApi")
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
		// Below API 14 the position is worked out by hand: a list can scroll up if the first
		// visible item is past index 0 or the first child's top is above the top padding; any
		// other view checks whether its scrollY is above 0.
		if (android.os.Build.VERSION.SDK_INT < 14) {
		    if (content instanceof AbsListView) {
		        final AbsListView absListView = (AbsListView) content;
		        return absListView.getChildCount() > 0
		                && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
		                        .getTop() < absListView.getPaddingTop());
		    } else {
		        return content.getScrollY() > 0;
		    }
		} else {
		    return content.canScrollVertically(-1);
		}
    }
    

    public void loadMoreFinish(boolean emptyResult,boolean hasMore) {
        mMoreListViewContainer.loadMoreFinish(emptyResult, hasMore);
    }
    
    public void loadMoreError(final int errorCode, final String errorMessage){
    	mMoreListViewContainer.loadMoreError(errorCode,errorMessage);
    }
     
    public void loadMoreError(){
    	// Reports a generic load-more error with code 1 and an empty message.
    	mMoreListViewContainer.loadMoreError(1,"");
    }
    
    
    /**
     * Calls autoRefresh 200 ms after being posted, not right away.
     */
    public void autoRefreshDelayed() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                autoRefresh();
            }
        }, 200);
    }
    
    public void setLoadMoreHandler(LoadMoreHandler loadMoreHandler){
    	mMoreListViewContainer.setLoadMoreHandler(loadMoreHandler);
    }
    
    public void setRefreshEnable(boolean bRefreshEnable){
    	this.bRefreshEnable = bRefreshEnable;
    }
    
    public void setEmptyHit(String emptyHit){
    	string_empty = emptyHit;
    }
    
    public void setEmptyHit(int resId){
    	string_empty = getResources().getString(resId);
    }
    
    /**
     * Always ends the frame's refresh first. On an error with the network still connected, the
     * empty image and text are shown with no button; with the network down, the offline image and
     * text are shown with the Wi-Fi button. On success the placeholder changes only if the adapter
     * exists and is empty.
     */
    public void refreshComplete(boolean isNetError){
    	super.refreshComplete();
    	if(isNetError){
    		if(NetWorkUtil.isNetworkConnected(getContext())){
    			updateEmtpyViewState(false,drawableId_enmtpy,string_empty);
    			emptyButton.setVisibility(View.GONE);
    		}else{
	    		updateEmtpyViewState(false,drawableId_neterror,stringId_neterror);
	        	emptyButton.setVisibility(View.VISIBLE);
    		}
    	}else{
    		emptyButton.setVisibility(View.GONE);
    		ListAdapter listAdapter = mListView.getAdapter();
    		if(listAdapter!=null&&listAdapter.isEmpty())
    			updateEmtpyViewState(false,drawableId_enmtpy,string_empty);
    	}
    }
    
    @Override
    public void refreshComplete(){
    	refreshComplete(false);
    }
    
    public void setXYPtrHandler(XYPtrHandler ptrHandler){
    	// rootPtrHandler is installed only here, so without this call the frame has no handler. It
    	// also replaces any handler set earlier with setLoadMoreHandler, and a later
    	// setLoadMoreHandler call cuts off the forwarding to childPtrHandlers.
    	super.setPtrHandler(rootPtrHandler);
    	this.childPtrHandlers = ptrHandler;
    	if(mMoreListViewContainer!=null)
    		mMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
				@Override
				public void onLoadMore(LoadMoreContainer loadMoreContainer) {
					if(childPtrHandlers != null){
						childPtrHandlers.onLoadMore(loadMoreContainer);
					}
				}
			});
    	
    }
    
    
    public void doLoadMore(){
    	try {
			// Looks up tryToPerformLoadMore on the container's superclass through reflection and
			// calls it; any exception from the lookup or the call is printed and ignored.
			Method method = mMoreListViewContainer.getClass().getSuperclass().getDeclaredMethod("tryToPerformLoadMore");
			if(method!=null){
				method.setAccessible(true);
				method.invoke(mMoreListViewContainer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public void setDevider(Drawable divider){
    	mListView.setDivider(divider);
    }
    
    public void setDeviderHeight(int heightInPix){
    	mListView.setDividerHeight(heightInPix); 
    }
    
    public void enablePullToRefresh(boolean enabled){
    	// Turns the whole frame on or off; setRefreshEnable only blocks new pulls through
    	// checkCanDoRefresh.
    	setEnabled(enabled);
    }
    
    public ListView getListView() {  
        return mListView;  
    }
    
    
    
    public interface XYPtrHandler {
    	public void onRefreshBegin(PtrFrameLayout frame);
    	public void onLoadMore(LoadMoreContainer loadMoreContainer);
    }

	@Override
	public void onClick(View v) {
		
		// Retrying from the placeholder hides the Wi-Fi button and starts a refresh.
		if(v==emptyLinear){
			emptyButton.setVisibility(View.GONE);
			autoRefresh();
		}
			
		if(v==emptyButton){
			// NEW_TASK is set because the view's Context may not be an Activity.
			Intent wifiSettingsIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
			wifiSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(wifiSettingsIntent);
		}
	}
	
	public void setOnScrollListener(AbsListView.OnScrollListener l){
		// The scroll listener is handed to the load-more container, not set directly on mListView.
		mMoreListViewContainer.setOnScrollListener(l);
	}
	
}
