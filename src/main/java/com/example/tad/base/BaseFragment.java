/*
 * Base fragment that wraps the subclass layout in a MultipleStatusView and loads its data lazily.
 * lazyLoad runs once per view lifetime, as soon as the view has been created and the fragment is
 * visible to the user, whichever of onCreateView or setUserVisibleHint comes last. After that
 * first load, stopLoad is called instead. onDestroyView resets the flags, so a recreated view
 * loads again.
 */
package com.example.tad.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ToastUtils;
import com.example.tad.R;
import com.example.tad.view.MultipleStatusView;

public abstract class BaseFragment extends Fragment implements BaseView {
    /**
     * Built on first use by showProgress; unlike the activity version it is left cancelable.
     */
    protected ProgressDialog progress;
    //fragment是否初始化完毕
    protected boolean isInit = false;
    //fragment是否数据加载完
    protected boolean isLoad = false;
    //fragment第一次加载
    protected boolean isFirst = true;
    public MultipleStatusView statusView;
    public View view;
    Unbinder binder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_base, container, false);
        statusView = view.findViewById(R.id.status_view);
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
        binder = ButterKnife.bind(this, view);//初始化ButterKnife
        // isInit must be set before isCanLoadData, which ignores calls until the view exists,
        // because setUserVisibleHint can arrive before onCreateView.
        isInit = true;
        isCanLoadData();
        return view;
    }

    protected abstract int setContentView();

    public void getData() {
    }

    protected abstract void lazyLoad();

    public void goTo(Class cla) {
        startActivity(new Intent(getActivity(), cla));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    private void isCanLoadData() {
        if (!isInit) {
            return;
        }
        // Example: the first check with the hint visible runs lazyLoad and clears isFirst, so
        // every later call, visible or not, reaches the else branch and calls stopLoad, since
        // isLoad stays true.
        if (getUserVisibleHint() && isFirst) {
            lazyLoad();
            isLoad = true;
            isFirst = false;
        } else {
            if (isLoad) {
                stopLoad();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting these flags means a recreated view triggers lazyLoad again the next time it is
        // visible.
        isInit = false;
        isLoad = false;
        isFirst = true;
        if (binder != null) {
            binder.unbind();
        }
        if (progress != null) {
            progress.dismiss();
        }
    }

    protected void stopLoad() {
    }

    @Override
    public void showProgress() {
        if (progress == null) {
            progress = new ProgressDialog(getActivity());
            progress.setMessage("正在加载...");
        }
        progress.show();
    }

    @Override
    public void hideProgress() {
        if (progress != null && progress.isShowing()) {
            progress.hide();
        }
    }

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
}
