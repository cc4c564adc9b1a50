/*
 * Uploads one local photo file for a FileView and uses threadIsRunning to refuse overlapping
 * uploads. When the upload succeeds, it hands the raw response body to onUploadSuccess.
 */
package com.fenlefen.theballer.presenter;

import com.fenlefen.theballer.entities.SimplePhotoEntity;
import com.fenlefen.theballer.network.BaseNetworkTask;
import com.fenlefen.theballer.network.HttpClient;
import com.fenlefen.theballer.network.HttpResponse;
import com.fenlefen.theballer.ui.views.mvpviews.FileView;
import com.fenlefen.theballer.utils.DebugUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilePresenterImp implements FilePresenter {
    private FileView mFileView;
    private boolean threadIsRunning;// 当前线程运行的标识

    public FilePresenterImp(FileView fileView) {
        mFileView = fileView;
    }

    @Override
    public void upload(final SimplePhotoEntity entity) {

        // While an upload is pending, further calls get showError("", 4) and send nothing.
        if (threadIsRunning) {
            mFileView.showError("", 4);
        } else {
            threadIsRunning = true;
            new BaseNetworkTask(mFileView, true) {
                @Override
                protected HttpResponse onWorking() {
                    List<File> list = new ArrayList<>();
                    // entity.path is used as a local file path, and the file is sent as a
                    // one-element list with no extra parameters.
                    File temp = new File(entity.path);
                    list.add(temp);

                    Map<String, String> params = new HashMap<>();
                    return HttpClient.postHttpWithFiles("http://www.sportsapp.example/index.php/api/file/upload", params, null, list, 0);
                }

                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    // The flag is reset on both success and failure, so a failed upload can be
                    // tried again.
                    threadIsRunning = false;
                    if (success) {
                        DebugUtil.e(response.response);
                        // The view receives the body unparsed.
                        mFileView.onUploadSuccess(response.response);
                    }
                }

            }.execute();
        }
    }
}
