/*
 * Base for the app's activities, running a fixed sequence of setup hooks from onCreate. The order
 * is: read intent extras, create the progress dialog, register HTTP callbacks, set the layout,
 * find views, attach listeners, then the remaining setup. Each activity is pushed onto the
 * application's activity stack when created and popped when destroyed. The class also provides a
 * back handler, resource-string lookup and a navigation-title setter.
 */
package com.dalretra.tecp.ui.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalretra.tecp.app.BaseApplication;
import com.dalretra.tecp.ui.R;
import com.dalretra.tecp.ui.widgets.CustomProDialog;

/**
 * Activity基类
 */
public abstract class BaseActivity extends FragmentActivity {

    public CustomProDialog proDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before any subclass hook runs, because Android only honours window features
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        BaseApplication.getInstance().pushActivity(this);
        // Subclasses override getIntentExtra to read extras before any view or callback is set up;
        // by default it does nothing.
        getIntentExtra(getIntent());
        // The dialog exists before the subclass hooks run, so any of them may use proDialog.
        initProDialog();
        initHttpCallBack();
        setLayout();
        findView();
        setListener();
        proCreate();
    }

    public void getIntentExtra(Intent intent) {

    }

    public abstract void initHttpCallBack();

    public abstract void setLayout();

    public abstract void findView();

    public abstract void setListener();

    public abstract void proCreate();

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pops this activity from the application's stack to match the push in onCreate, then
        // cancels the dialog so it is not left attached to a finished window.
        BaseApplication.getInstance().popActivity(this);
        if (proDialog != null) {
            proDialog.cancel();
        }
    }

    private void initProDialog() {
        proDialog = new CustomProDialog(BaseActivity.this);
    }

    protected View makeView(int resId) {
        return LayoutInflater.from(this).inflate(resId, null);
    }

    /**
     * Static, so one dialog instance is shared across all activities; later calls re-show it
     * instead of building a new one.
     */
    private static AlertDialog reactivateSessionDialog = null;

    /**
     * 重新激活session会弹出的dialog
     */
    private void popupReactivateSession() {
        // Skipped for an activity that is finishing, so the dialog is not shown on a window that
        // is going away.
        if (this.isFinishing()) {
            return;
        }
        if (null == reactivateSessionDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("会话超时");
            builder.setMessage("与服务器连接断开，需要重新激活!");
            builder.setCancelable(false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            reactivateSessionDialog = builder.create();
            reactivateSessionDialog.show();
        } else {
            if (!reactivateSessionDialog.isShowing()) {
                reactivateSessionDialog.hide();
            }
            reactivateSessionDialog.show();
        }
    }

    /**
     * 设置返回事件
     *
     * @param view 相应控件
     */
    public void onBack(View view) {
        finish();
    }

    public String getResString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Sets the text of tv_navigation_title in the current layout. If the lookup or cast fails, for
     * example because the layout has no such view, the exception is printed instead of crashing.
     */
    public void setPagerTitle(CharSequence text){
    	try {
			((TextView)this.findViewById(R.id.tv_navigation_title)).setText(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

}
