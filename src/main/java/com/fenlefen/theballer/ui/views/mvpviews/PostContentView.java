/*
 * Post screen callbacks: the inherited share result, plus article creation success.
 */
package com.fenlefen.theballer.ui.views.mvpviews;

public interface PostContentView extends SettingView {
  void onCreateArticleSuccess();

}
