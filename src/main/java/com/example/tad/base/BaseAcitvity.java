/*
 * Base screen that locks portrait, tints the status bar and wraps each subclass layout inside a
 * MultipleStatusView whose retry click calls getData. onCreate configures the status view first,
 * then binds ButterKnife, warns when no network is available, and calls initView last, so
 * subclasses can use bound views there. onDestroy unbinds, dismisses any progress dialog and
 * cancels the OkGo requests tagged with this activity.
 */
package com.example.tad.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ToastUtils;
import com.example.tad.R;
import com.example.tad.utils.StatusBarUtil;
import com.example.tad.view.MultipleStatusView;
import com.lzy.okgo.OkGo;

/**
 * activity的基类
 */

public abstract class BaseAcitvity extends AppCompatActivity implements BaseView {
    /**
     * Created on the first showProgress call and reused after that; it is non-cancelable, so back
     * or outside taps cannot close it.
     */
    protected ProgressDialog progress;
    protected Activity activity;
    Unbinder binder;
    public MultipleStatusView statusView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//锁定页面为竖屏
        setContentView(R.layout.activity_base);
        StatusBarUtil.setColor(this, Color.parseColor("#232326"), 0);
        statusView = findViewById(R.id.status_view);
        // The id returned by the subclass's setContentView() becomes the content view; retry
        // clicks reported by the status view call getData, which does nothing unless a subclass
        // overrides it.
        statusView.setmContentViewResId(setContentView())
                .setmEmptyViewResId(R.layout.custom_empty_view)
                .setmErrorViewResId(R.layout.custom_error_view)
                .setmNoNetworkViewResId(R.layout.custom_no_network_view)
                .setOnRetryClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                })
                .showContent();
        // Bound after the status view is configured and showing content, and before initView, so
        // bound fields are ready when initView runs.
        binder = ButterKnife.bind(this);

        if (!isConnect()) {
            toast("设备无连接，请连接网络");
        }

        initView();
    }


    protected abstract int setContentView();

    protected abstract void initView();

    public void getData() {
    }

    public void goTo(Class cla) {
        startActivity(new Intent(this, cla));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes this activity and consumes the event; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 判断是否连接网络
     */
    private boolean isConnect() {
        // Returns false when there is no active network; otherwise it reports whether that network
        // is available.
        ConnectivityManager conManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }
        return false;
    }

    /**
     * 显示等待
     */
    @Override
    public void showProgress() {
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setMessage("正在加载...");
            progress.setCancelable(false);
        }
        progress.show();
    }

    /**
     * 隐藏等待
     */
    @Override
    public void hideProgress() {
        // hide keeps the dialog instance for the next showProgress; dismiss only happens in
        // onDestroy.
        if (progress != null && progress.isShowing()) {
            progress.hide();
        }
    }

    /**
     * 弹出消息提示
     */
    @Override
    public void toast(String msg) {
        ToastUtils.showLong(msg);
    }

    @Override
    public void showEmptyLayout() {

    }

    @Override
    public void showErrorLayout() {

    }


    @Override
    protected void onDestroy() {
        if (binder != null) {
            binder.unbind();
        }
        if (progress != null) {
            progress.dismiss();
        }
        // Cancels pending OkGo requests that were tagged with this activity instance.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
