/*
 * Provides a base Activity for the pay screens: onCreate installs a shared layout with a header
 * and back image, and subclasses place their own content into its content frame through
 * setContentView. Subclasses then run their initData, initViews, bindListeners and hideBackButton
 * hooks in that order. Every created screen is recorded in the static activityStack so finishAll
 * can close the whole flow at once. runWithLoading shows one reusable progress dialog, hands a
 * LoadTask to the shared TaskExecutor and remembers the task in pendingTasks, which
 * onActivityResult replays when another screen returns.
 */
package com.welmebex.mp.lib.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welmebex.mp.lib.request.PayRequest;
import com.welmebex.mp.lib.utils.TaskExecutor;
import com.welmebex.mp.pay.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public abstract class BaseUI extends Activity implements View.OnClickListener {
    public static final String className = BaseUI.class.getName();
    /**
     * 数据目录名
     */
    private static String dataDirName = "/.huigush/";
    /**
     * 数据目录路径
     */
    private static String dataDirPath = "/.huigush/";
    /**
     * 全局的Activity集合
     */
    public static LinkedList<Activity> activityStack = new LinkedList<Activity>();
    /**
     * Calls finish on every screen still held in activityStack; entries are removed only in each
     * screen's own onDestroy.
     */
    public static void finishAll() {  
        for (Activity activity : activityStack) {  
        	activity.finish();  
		}
    }

    protected static void noOp() {}
 
    /**
     * 上下文Context
     */
    protected Context context;
 
    protected ImageView backImage;
    /**
     * 屏幕宽度
     */
    private int screenWidth;
 
    /**
     * 屏幕高度
     */
    private int screenHeight;
 
    private LinearLayout contentFrame;
    private LinearLayout headLayout;
    private BackClickListener backClickListener;
    private View contentView;
    ProgressDialog progressDialog;
    boolean loading;
    List pendingTasks = new Vector();
    private TaskExecutor taskExecutor = TaskExecutor.getInstance();
    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#setContentView(int)
     */
    @Override
    public void setContentView(int layoutResID) {
        // Inflates with no parent so the View overload below can add the root to contentFrame; the
        // inflated root is kept in contentView.
        contentView = getLayoutInflater().inflate(layoutResID, null);
        setContentView(contentView);
    }
 
    @Override
    public void setContentView(View view) {
        // Clears the frame first, so the base header stays and only the content area is replaced;
        // contentFrame is assigned in onCreate before initData runs, so subclasses may call this
        // from initData onward.
        contentFrame.removeAllViews();
        contentFrame.addView(view);
 
    }
 
    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses super because the overridden setContentView would try to place the base layout
        // inside contentFrame, which is not yet assigned.
        super.setContentView(R.layout.payease_ui_mp_base);
        backClickListener = new BackClickListener();
        contentFrame = (LinearLayout) super.findViewById(R.id.frame_content);
        headLayout = (LinearLayout) super.findViewById(R.id.head_layout);
        backImage =  (ImageView) super.findViewById(R.id.tbarImgBack);
        backImage.setOnClickListener(backClickListener);
        context = this.getApplicationContext();
        // initData is expected to set the content layout, so the views that initViews and
        // bindListeners look up already exist when they run.
        initData();
        initViews();
        bindListeners();
        hideBackButton();
        // Registering here lets finishAll reach this screen until onDestroy removes it.
        activityStack.add(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
 
    }
    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this screen from the shared stack and discards any load tasks it queued, so later
        // results cannot replay them.
        activityStack.remove(this);
        pendingTasks.clear();
        pendingTasks = null;
        context = null;
		taskExecutor = null;
		contentFrame = null;
		contentView = null;
		headLayout = null;
		backClickListener = null;
		// Dismisses a dialog still showing from runWithLoading before releasing it.
		if(progressDialog != null)
        {
			progressDialog.dismiss();
			progressDialog = null;
        }
    }
    /**
     * 覆写监听事件
     */
    private class BackClickListener implements View.OnClickListener {
 
 
        private BackClickListener() {
        }
 
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.tbarImgBack:
                BaseUI.this.finish();
                // Called right after finish so the closing screen slides out to the right.
                overridePendingTransition(R.anim.anim_push_right_in,R.anim.anim_push_right_out);
                break;
            }
        }
    }
    /**
     * 初始化页面控件
     */
    protected abstract void initViews();
    /*
     * protected abstract void bindListeners() 此方法用于注册事件
     */
    protected abstract void bindListeners();
    /**
     * 初始化数据
     */
    protected abstract void initData();
    /**
     * 隐藏后退按钮
     */
    protected abstract void hideBackButton();
    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With tasks recorded by runWithLoading, each is handed to the executor again; with none,
        // any returning request except code 101 closes this screen.
        int taskCount = pendingTasks.size();
        if (taskCount > 0) {
            for (int k = 0; k < taskCount; k++)
                taskExecutor.execute((Runnable) pendingTasks.get(k));
 
        } else {
            if (requestCode != 101 ) finish();
        }
    }
    /**
     * 显示提示文字
     * @param tipMsg 提示文字
     */
    protected final void showToast(String tipMsg) {
        Toast.makeText(context, tipMsg, Toast.LENGTH_LONG).show();
    }
    protected final void runWithLoading(PayRequest request, ResultListener listener, boolean loading) {
        this.loading = loading;
        // A single dialog per screen is reused across calls; setCancelable(false) keeps the back
        // key from dismissing it while the request runs.
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.loadTitle));
        progressDialog.setMessage(getString(R.string.LoadContent));
        progressDialog.setCancelable(false);
        // Skips showing the dialog when the screen is already finishing.
        if (!isFinishing()) progressDialog.show();
        LoadCallback loadCallback = new LoadCallback(this, this, listener, request);
        LoadTask loadTask = new LoadTask(this, this, request, loadCallback);
        // Recorded before execution so onActivityResult can replay the same task later.
        pendingTasks.add(loadTask);
        taskExecutor.execute(loadTask);
    }
}
