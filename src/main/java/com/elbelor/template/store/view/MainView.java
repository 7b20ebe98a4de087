/*
 * Lists what MainPresenter calls on the main screen: progress, splash, content, error and
 * recreate.
 */
package com.elbelor.template.store.view;

/**
 * The main screen as MainPresenter drives it.
 */
public interface MainView {

    void showProgress();

    void hideProgress();

    void setSplash(String splashScreenPath);

    void hideSplash();

    void loadContent();

    void showError();

    void recreateView();
}
