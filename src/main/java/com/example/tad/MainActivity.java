/*
 * Supplies the launch screen's layout to the base activity and does no extra view setup.
 */
package com.example.tad;

import com.example.tad.base.BaseAcitvity;

/**
 * 启动页：在状态布局里显示应用名
 */
public class MainActivity extends BaseAcitvity {

    @Override
    protected int setContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
    }
}
