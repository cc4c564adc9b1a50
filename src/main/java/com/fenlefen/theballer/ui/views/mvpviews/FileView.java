/*
 * Screen callback receiving the path of a finished upload.
 */
package com.fenlefen.theballer.ui.views.mvpviews;

public interface FileView extends BaseView{
    void onUploadSuccess(String path);
}
