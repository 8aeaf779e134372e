/*
 * Progress, toast and status-layout operations shared by activity and fragment base classes.
 */
package com.example.tad.base;

/**
 * activity和fragment基类实现的视图接口
 */

public interface BaseView {
    void showProgress();
    void hideProgress();
    void toast(String msg);
    void showEmptyLayout();
    void showErrorLayout();
}
